package com.zaltevex.zaltevex_sdk

import com.google.gson.Gson

/**
 * The payload of every event the plugin sends to the Dart side, as a JSON string.
 */
data class ResponseStatus(
    val statusCode: String,
    val message: String,
    val details: String? = null
) {
    /**
     * A null details is left out of the JSON, because Gson skips nulls by default.
     */
    fun toJson(): String = Gson().toJson(this)
}
