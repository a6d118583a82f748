package com.zaltevex.fawrypay.models.create_voucher

import com.google.gson.annotations.SerializedName

/**
 * The bought voucher: its promo code, when it was created (milliseconds) and the text of what it
 * gives.
 */
data class PmtInfoValDataModel(
    @SerializedName("discountInfo")
    val discountInfo: DiscountInfo? = null,

    @SerializedName("transactionCreationDate")
    val transactionCreationDate: Long? = null,

    @SerializedName("extraBillInfo")
    val extraBillInfo: String? = null
)
