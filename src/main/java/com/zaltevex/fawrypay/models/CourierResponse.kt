package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * A courier from the couriers service, with the delivery options it offers.
 */
data class CourierResponse(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("deliveryDataModels")
    val deliveryDataModels: ArrayList<DeliveryDataModel>? = null
)
