/*
 * Non-generic outcome of an SdkResponse call; Failure carries the raised Throwable.
 */
package com.lannotix.fortpaymentsdk.domain.model

sealed class Result {
    object Loading : Result()
    data class Success(val response: SdkResponse) : Result()
    data class Failure(val throwable: Throwable) : Result()
}
