package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * A fee tier of a payment method: the fees apply to totals from minTierAmount to maxTierAmount.
 * FeesUtils reads only the tiers whose feesTypeLookup is "CAF".
 */
data class PaymentMethodExtraFees(
    @SerializedName("feesTypeLookup")
    val feesTypeLookup: String? = null,

    @SerializedName("minTierAmount")
    val minTierAmount: Double? = null,

    @SerializedName("maxTierAmount")
    val maxTierAmount: Double? = null,

    @SerializedName("fixedFees")
    val fixedFees: Double? = null,

    @SerializedName("percentageFees")
    val percentageFees: Double? = null,

    @SerializedName("minPercentageFees")
    val minPercentageFees: Double? = null,

    @SerializedName("maxPercentageFees")
    val maxPercentageFees: Double? = null
)
