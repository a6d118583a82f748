package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to a payment charge, and the receipt data: the screens also fill one by hand from a
 * wallet answer or from the 3-D Secure result and pass its JSON to the merchant and to the
 * receipt. expirationTime holds a timestamp in milliseconds as text.
 */
open class CreatePayRefNoResponse : BaseResponse() {

    @SerializedName("referenceNumber")
    var referenceNumber: String? = null

    /**
     * Amounts are text here but numbers in MWalletPaymentResponse, so copying between them needs a
     * conversion.
     */
    @SerializedName("orderAmount")
    var orderAmount: String? = null

    @SerializedName("paymentAmount")
    var paymentAmount: String? = null

    @SerializedName("zaltevexFees")
    var zaltevexFees: Double? = null

    @SerializedName("shippingFees")
    var shippingFees: Double? = null

    @SerializedName("taxes")
    var taxes: Double? = null

    @SerializedName("paymentMethod")
    var paymentMethod: String? = null

    @SerializedName("orderStatus")
    var orderStatus: String? = null

    /**
     * Text, not a number, so it must be parsed to a Long of milliseconds before use as a time.
     */
    @SerializedName("expirationTime")
    var expirationTime: String? = null

    @SerializedName("walletQr")
    var walletQr: String? = null
}
