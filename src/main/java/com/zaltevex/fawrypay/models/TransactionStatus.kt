/*
 * Gson-parsed transaction status with nullable fields; unlike Status, its name keys are read as
 * nameAr and nameEn.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

data class TransactionStatus(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("nameAr") val nameAr: String? = null,
    @SerializedName("nameEn") val nameEn: String? = null
)
