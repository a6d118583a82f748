package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A customer's shipping address, from the addresses service, the launch model or the add address
 * screen. Serializable, with every part it holds, so it can go through a Bundle. address keeps
 * building, floor, apartment and landmark joined with "$#!$". selected is local list state.
 */
class ShippingAddress : Serializable {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("governorate")
    var governorate: Governorate? = null

    @SerializedName("city")
    var city: City? = null

    @SerializedName("area")
    var area: Area? = null

    @SerializedName("street")
    var street: Street? = null

    /**
     * Split on "$#!$" to get the building, floor, apartment and landmark back, so none of them may
     * contain that sequence.
     */
    @SerializedName("address")
    var address: String? = null

    @SerializedName("receiverName")
    var receiverName: String? = null

    @SerializedName("receiverMobile")
    var receiverMobile: String? = null

    @SerializedName("addressType")
    var addressType: AddressType? = null

    /**
     * It carries a SerializedName, so this local list state is also written to any JSON made from
     * the address.
     */
    @SerializedName("selected")
    var selected: Boolean = false
}
