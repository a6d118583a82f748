package com.zaltevex.fawrypay.models

import com.zaltevex.fawrypay.ZaltevexSdk
import com.google.gson.annotations.SerializedName

/**
 * Base class for a web service request
 * @property merchant Merchant
 * @property type String
 * @property messageCode The code for an operation type
 * @property language The language of the UI
 * @constructor
 * @param accountNo The number of the account connected to the web service call
 * @param messageCode The code for an operation type
 */
open class BaseRequest {

    constructor()
    constructor(accountNo: String, messageCode: String) {
        this.merchant = Merchant(accountNo)
        // Each request built with an account number carries this fixed type tag.
        this.type = "BillRequestDataModel"
        this.messageCode = messageCode
        // Every language other than ENGLISH falls back to "ar-gb".
        this.language = if (ZaltevexSdk.language == ZaltevexSdk.Languages.ENGLISH) "en-gb" else "ar-gb"
    }

    /**
     * The wire key is spelled "recieverCode", so the JSON name differs from the property.
     */
    @SerializedName("recieverCode")
    var receiverCode : String? = null

    @SerializedName("senderCode")
    var senderCode : String? = null

    @SerializedName("merchant")
    var merchant : Merchant? = null

    @SerializedName("type")
    var type : String? = null

    /**
     * The wire key is spelled "messagCode"; renaming it changes the JSON sent.
     */
    @SerializedName("messagCode")
    var messageCode : String? = null

    @SerializedName("language")
    var language : String? = null
}
