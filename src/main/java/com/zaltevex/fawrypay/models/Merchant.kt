package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

/**
 * The Merchant class will represent the meta data sent by merchant
 */
class Merchant() {
    /**
     * Marked transient so these constants are never written to or read from the JSON payload.
     */
    @Transient
    val NO_SHIPMENT = "No_Shippment"
    @Transient
    val MANDATORY = "Mandatory"

    /**
     * Stays null when the no-argument constructor is used.
     */
    @SerializedName("accountNumber")
    var accountNumber: String? = null


    /**
     * Address of the biller
     */
    @SerializedName("merchantAddress")
    var merchantAddress: MerchantAddress? = null

    /**
     * Sets only the account number; merchantAddress stays null.
     */
    constructor(accountNo: String) : this() {
        accountNumber = accountNo
    }
}
