package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A governorate from the governorates lookup, with its cities; Serializable as a part of
 * ShippingAddress.
 */
class Governorate : Serializable {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("code")
    var code: String? = null

    /**
     * Unlike City and Area there is no plain name field, only the two language names.
     */
    @SerializedName("namePrimaryLang")
    var namePrimaryLang: String? = null

    @SerializedName("nameSecondaryLang")
    var nameSecondaryLang: String? = null

    @SerializedName("cityDataModels")
    var cities: ArrayList<City>? = null
}
