package com.zaltevex.fawrypay.models.create_voucher

import com.google.gson.annotations.SerializedName

/**
 * The promo code of a bought voucher; null or blank when no code is available.
 */
data class DiscountInfo(
    @SerializedName("promoCode")
    val promoCode: String? = null
)
