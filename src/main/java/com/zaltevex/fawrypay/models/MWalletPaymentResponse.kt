package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to a mobile wallet payment or to its status check. A redirect URL in nextAction means
 * the wallet needs an authentication step first; walletQr is the QR payload of a scan-to-pay.
 */
class MWalletPaymentResponse : BaseResponse() {

    @SerializedName("nextAction")
    var nextAction: NextActionResponse? = null

    @SerializedName("referenceNumber")
    var referenceNumber: String? = null

    /**
     * Numbers here, while CreatePayRefNoResponse keeps its amounts as strings.
     */
    @SerializedName("orderAmount")
    var orderAmount: Double? = null

    @SerializedName("paymentAmount")
    var paymentAmount: Double? = null

    @SerializedName("zaltevexFees")
    var zaltevexFees: Double? = null

    @SerializedName("paymentMethod")
    var paymentMethod: String? = null

    @SerializedName("orderStatus")
    var orderStatus: String? = null

    /**
     * A Long here, while CreatePayRefNoResponse holds its time as text, so a copy must convert it.
     */
    @SerializedName("paymentTime")
    var paymentTime: Long? = null

    @SerializedName("walletQr")
    var walletQr: String? = null
}
