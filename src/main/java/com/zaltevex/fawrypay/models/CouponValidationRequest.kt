package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * Body of a coupon validation; once the coupon is valid the same request goes along with the
 * payment. lang is "EN" or "AR".
 */
data class CouponValidationRequest(
    @SerializedName("lang")
    val lang: String,

    @SerializedName("couponCode")
    val couponCode: String?,

    @SerializedName("promoId")
    val promoId: String?,

    @SerializedName("chargeItems")
    val chargeItems: ArrayList<BillItems>,

    @SerializedName("amount")
    val amount: Double
)
