package com.zaltevex.fawrypay.models

/**
 * The item that an amount entered by the customer is charged as (AVL launch).
 */
data class MerchantData(
    val itemCode: String? = null,
    val itemDescription: String? = null
)
