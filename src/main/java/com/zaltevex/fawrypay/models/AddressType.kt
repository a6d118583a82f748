/*
 * Holds a Gson-mapped address type whose fields are all nullable; the secondary constructors set
 * only code, or id and code.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddressType() : Serializable {
    constructor(code:String):this() {
        this.code = code
    }
    constructor(id: String, code:String):this() {
        this.id = id
        this.code = code
    }

    @SerializedName("namePrimaryLang")
    var namePrimaryLang : String? = null

    @SerializedName("nameSecondaryLang")
    var nameSecondaryLang : String? = null

    @SerializedName("code")
    var code : String? = null

    @SerializedName("id")
    var id : String? = null

    /**
     * These are ordinary vals, not const, so Java code reads them through getters.
     */
    companion object {
        val home = "HOME"
        val work = "WORK"
        val other = "OTHER"
    }
}
