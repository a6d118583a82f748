package com.lannotix.fortpaymentsdk.utils

import android.content.Intent
import com.lannotix.fortpaymentsdk.constants.Constants

/**
 * Returns an empty string when the extra is missing.
 */
object CommonServiceUtil {
    /** The server's base URL the host activity was started with. */
    fun getEnvironment(intent: Intent): String =
        intent.getStringExtra(Constants.EXTRAS.ENVIRONMENT).orEmpty()
}
