package com.lannotix.fortpaymentsdk.constants

object Constants {
    /**
     * Intent extra keys shared by the host activity and its screens.
     */
    object EXTRAS {
        /** The server's base URL, e.g. "https://host/"; the intent extra read by every screen. */
        const val ENVIRONMENT = "environment"
        /**
         * Holds the Serializable FortRequest; StcActivity reads it back through
         * StcGenerateOtpFragmentArgs.
         */
        const val MERCHANT_REQ = "merchantReq"
        /** The result intent's extra: the final response map, as a HashMap. */
        const val RESPONSE = "response"
        /** A merchant request holding this key is a known STC customer: the flow starts at the repeat screen. */
        const val TOKEN_NAME = "token_name"

        /** Saudi mobile numbers: 05XXXXXXXX, 5XXXXXXXX, 9665XXXXXXXX, +9665XXXXXXXX or 009665XXXXXXXX. */
        val SAUDI_NUMBERS_REGEX = Regex("^(\\+9665|009665|9665|05|5)[0-9]{8}$")
    }
}
