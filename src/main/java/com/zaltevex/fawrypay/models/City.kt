package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A city of a governorate, with its areas; Serializable as a part of ShippingAddress.
 */
class City : Serializable {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("namePrimaryLang")
    var namePrimaryLang: String? = null

    @SerializedName("nameSecondaryLang")
    var nameSecondaryLang: String? = null

    /**
     * Named areaDataModels in JSON, and left null rather than empty when the answer has no areas.
     */
    @SerializedName("areaDataModels")
    var areas: ArrayList<Area>? = null
}
