package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * The merchant's data in the merchant info answer; its promo partner id goes into coupon
 * validation requests.
 */
data class MerchantDataModel(
    @SerializedName("promoPartnerId")
    val promoPartnerId: String? = null
)
