package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to the merchant info request: the merchant's payment methods, its shipping status
 * ("No_Shippment" when it ships nothing), its promo data and which account types it accepts.
 * paymentMethods is empty, not null, when the answer omits it.
 */
class MerchantResponse : BaseResponse() {

    @SerializedName("paymentMethods")
    val paymentMethods: ArrayList<PaymentMethod> = ArrayList()

    /**
     * Compared against the exact string "No_Shippment", spelling included; any other value, or
     * null, counts as shipping.
     */
    @SerializedName("shippingStatus")
    var shippingStatus: String? = null

    @SerializedName("merchantDataModel")
    var merchantDataModel: MerchantDataModel? = null

    @SerializedName("accTypesInfo")
    var accTypesInfo: AccTypesInfo? = null
}
