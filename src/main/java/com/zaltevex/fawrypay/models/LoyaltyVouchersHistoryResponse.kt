package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * One page of the customer's vouchers history; totalElements is the total number of items.
 */
data class LoyaltyVouchersHistoryResponse(
    @SerializedName("totalElements")
    val totalElements: Int? = null,

    @SerializedName("vouchers")
    val vouchersList: ArrayList<LoyaltyVouchersHistoryItem>? = null
)
