package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to a card payment charge. With a redirect URL in nextAction the card needs the 3-D
 * Secure step; otherwise its JSON goes to the receipt, which reads it back as a
 * CreatePayRefNoResponse.
 */
class CardPaymentResponse : CreatePayRefNoResponse() {

    /**
     * Not a field of CreatePayRefNoResponse, so it is dropped when the receipt reads this JSON
     * back.
     */
    @SerializedName("nextAction")
    var nextAction: NextActionResponse? = null
}
