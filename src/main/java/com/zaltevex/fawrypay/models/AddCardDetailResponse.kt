package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to saving a card: the saved card, or a next action whose redirect URL leads to the 3-D
 * Secure check. Also built locally from the 3-D Secure result and handed to the merchant as JSON.
 */
class AddCardDetailResponse : BaseResponse() {

    /**
     * Its redirect URL, when present, leads to the 3-D Secure check instead of a saved card.
     */
    @SerializedName("nextAction")
    var nextAction: NextActionResponse? = null

    @SerializedName("card")
    var card: CardDetail? = null
}
