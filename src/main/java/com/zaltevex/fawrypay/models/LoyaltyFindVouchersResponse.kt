package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * A voucher offer of a loyalty program: the gift it buys and its status. Its id and the
 * program's id go into the voucher purchase.
 */
data class LoyaltyFindVouchersResponse(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("gift")
    var gift: Gift? = null,

    @SerializedName("status")
    var status: Status? = null,

    @SerializedName("loyaltyProgram")
    var loyaltyProgram: LoyaltyProgram? = null
)
