package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * The customer's saved cards; empty, not null, when the answer omits them.
 */
class CardsListResponse : BaseResponse() {

    /**
     * An explicit JSON null would still overwrite this empty default.
     */
    @SerializedName("cards")
    val cards: ArrayList<CardDetail> = ArrayList()
}
