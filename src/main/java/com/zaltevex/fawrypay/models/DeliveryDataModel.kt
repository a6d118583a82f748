package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * One delivery option of a courier, with its fees and tax. courierName is not in the couriers
 * answer: the screens copy the chosen courier's name onto the option they pass on.
 */
data class DeliveryDataModel(
    @SerializedName("code")
    val code: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("shippingFees")
    val shippingFees: Double? = null,

    @SerializedName("tax")
    val tax: Double? = null,

    @SerializedName("courierName")
    var courierName: String? = null
)
