package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * A product in the cart; the cart screen changes its quantity.
 */
data class CartItem(
    @SerializedName("productTitle")
    val productTitle: String? = null,

    @SerializedName("productDescription")
    val productDescription: String? = null,

    @SerializedName("quantity")
    var quantity: Int? = null,

    @SerializedName("price")
    val price: Double? = null
)
