package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * A charge line built from an amount that the customer enters, with the purpose of the transfer.
 */
data class ChargeItem(
    @SerializedName("itemId")
    val itemId: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("quantity")
    val quantity: Int,

    @SerializedName("price")
    val price: Double,

    @SerializedName("transactionPurpose")
    val transactionPurpose: String?
)
