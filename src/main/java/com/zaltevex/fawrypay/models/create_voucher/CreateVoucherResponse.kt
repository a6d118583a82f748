package com.zaltevex.fawrypay.models.create_voucher

import com.google.gson.annotations.SerializedName

/**
 * Answer to buying a voucher. pmtInfoValDataModel is a val so that a null check on it
 * smart-casts.
 */
data class CreateVoucherResponse(
    @SerializedName("pmtInfoValDataModel")
    val pmtInfoValDataModel: PmtInfoValDataModel? = null
)
