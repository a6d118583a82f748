package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so Gson can build an item from JSON missing any
 * key; callers must null-check dates, amounts and branch.
 */
public data class LoyaltyPointsHistoryItem(
    @SerializedName("id")
    public var id: Int? = null,

    @SerializedName("transactionStatus")
    public var transactionStatus: TransactionStatus? = null,

    @SerializedName("transactionDate")
    public var transactionDate: Long? = null,

    @SerializedName("amount")
    public var amount: Double? = null,

    @SerializedName("points")
    public var points: Double? = null,

    @SerializedName("expiryDate")
    public var expiryDate: Long? = null,

    @SerializedName("readyToUseDate")
    public var readyToUseDate: Long? = null,

    @SerializedName("redemptionDate")
    public var redemptionDate: Long? = null,

    @SerializedName("branch")
    public var branch: Branch? = null
)
