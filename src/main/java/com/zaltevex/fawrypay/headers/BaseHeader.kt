package com.zaltevex.fawrypay.headers

/**
 * The default header map of requests that take one: JSON in English, as the other calls send.
 */
open class BaseHeader : HashMap<String, String>() {
    /**
     * A caller's later put with the same key replaces these defaults.
     */
    init {
        put("Accept", "application/json")
        put("Accept-Language", "en-gb")
    }
}
