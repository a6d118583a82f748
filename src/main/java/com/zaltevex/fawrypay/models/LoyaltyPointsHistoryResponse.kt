package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * One page of the customer's points history; resultCount is the total number of items.
 */
data class LoyaltyPointsHistoryResponse(
    @SerializedName("resultCount")
    val resultCount: Int? = null,

    @SerializedName("loyaltyTransactionModels")
    val pointsList: ArrayList<LoyaltyPointsHistoryItem>? = null
)
