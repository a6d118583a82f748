/*
 * Response naming the next action's type, with an optional redirect URL.
 */
package com.zaltevex.fawrypay.models

data class NextActionResponse(
    val type: String,
    val redirectUrl: String?
)
