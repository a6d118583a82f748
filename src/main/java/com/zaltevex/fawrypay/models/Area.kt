package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An area of a city, with its streets; Serializable as a part of ShippingAddress.
 */
class Area : Serializable {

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
     * Named streetDataModels in JSON, and left null rather than empty when the answer has no
     * streets.
     */
    @SerializedName("streetDataModels")
    var streets: ArrayList<Street>? = null
}
