package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * An instalment plan offered by the merchant. The payment screen adds one with id -1 for paying
 * the full amount.
 */
class InstallmentPlanModel {

    @SerializedName("id")
    var id: Int? = null

    /**
     * Null when the answer omits it, so its rate and months need safe calls.
     */
    @SerializedName("installmentPlan")
    var installmentPlan: InstallmentPlan? = null
}
