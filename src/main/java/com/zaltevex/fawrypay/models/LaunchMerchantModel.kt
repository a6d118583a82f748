/*
 * Holds merchant details; merchantCode is required, and only secretCode can be reassigned later.
 */
package com.zaltevex.fawrypay.models

data class LaunchMerchantModel(
    val merchantCode: String,
    val merchantRefNum: String? = null,
    var secretCode: String? = null,
)
