package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * The terms of an instalment plan: the interest rate in percent and the number of months.
 */
class InstallmentPlan {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("rate")
    var rate: Double? = null

    /**
     * A primitive defaulting to 0, so a missing value reads as zero months.
     */
    @SerializedName("noOfMonths")
    var noOfMonths: Int = 0
}
