/*
 * Same Loading/Success/Failure shape as Result, but Success holds a plain String.
 */
package com.lannotix.fortpaymentsdk.domain.model

sealed class StringResult {
    object Loading : StringResult()
    data class Success(val response: String) : StringResult()
    data class Failure(val throwable: Throwable) : StringResult()
}
