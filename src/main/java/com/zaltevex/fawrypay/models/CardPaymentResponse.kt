package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to a card payment charge. With a redirect URL in nextAction the card needs the 3-D
 * Secure step; otherwise its JSON goes to the receipt, which reads it back as a
 * CreatePayRefNoResponse, so it keeps the receipt fields under the same names.
 */
class CardPaymentResponse : BaseResponse() {

    @SerializedName("nextAction")
    var nextAction: NextActionResponse? = null

    @SerializedName("referenceNumber")
    var referenceNumber: String? = null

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

    @SerializedName("expirationTime")
    var expirationTime: String? = null
}
