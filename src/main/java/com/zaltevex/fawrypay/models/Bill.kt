package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

class Bill {
    constructor()
    constructor(billItems : ArrayList<BillItems>){
        this.billItems = billItems
    }

    /**
     * Recomputed on every read. Sum of price times quantity per item, plus each addon's integer
     * quantity times its price; for example price "10" times quantity "2" plus one addon at
     * quantity 1 and price 5 gives 25.0.
     */
    val billItemsCost : Double get() {
        var cost : Double = 0.0
        billItems?.let { items ->
            for (item in items) {
                // A price or quantity that will not parse (an addon's quantity goes through toInt,
                // so "1.5" does not), or an addon without a quantity, throws to the caller; an
                // addon without a price adds nothing.
                val billPrice = "${item.zaltevexItemPrice}".toDouble()
                val billQuantity = "${item.zaltevexItemQuantity}".toDouble()
                cost += (billPrice * billQuantity)
                item.zaltevexItemAddons?.let { addons ->
                    if (addons.size > 0) {
                        for (addon in addons) {
                            cost += (addon.zaltevexItemQuantity!!.toInt() * (addon.zaltevexItemPrice?.toDouble() ?: 0.0))
                        }
                    }
                }
            }
        }
        // Returns 0.0 when billItems is null or empty; totalAmount is not used here.
        return cost
    }

    @SerializedName("merchantRefNum")
    var merchantRefNum : String? = null

    @SerializedName("currencyCode")
    var currencyCode : String? = null

    @SerializedName("deliveryType")
    var deliveryType : String? = null

    @SerializedName("totalAmount")
    var totalAmount : String? = null

    @SerializedName("walletAccount")
    var walletAccount : String? = null

    @SerializedName("paymentMethod")
    var paymentMethod : PaymentMethod? = null

    @SerializedName("billItems")
    var billItems : ArrayList<BillItems>? = null
}
