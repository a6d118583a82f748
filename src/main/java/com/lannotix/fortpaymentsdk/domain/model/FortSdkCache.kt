/*
 * Process-wide mutable language settings, both defaulting to "en", shared by every caller.
 */
package com.lannotix.fortpaymentsdk.domain.model

object FortSdkCache {
    @JvmStatic
    var REQUEST_LANGUAGE = "en"

    @JvmStatic
    var DEFAULT_SYSTEM_LANGUAGE = "en"
}
