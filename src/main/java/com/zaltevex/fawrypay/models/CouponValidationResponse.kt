package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * A valid coupon: the discount it gives and the description shown to the customer.
 */
data class CouponValidationResponse(
    @SerializedName("discountAmount")
    val discountAmount: Double = 0.0,

    @SerializedName("giftDescription")
    val giftDescription: String? = null
)
