/*
 * Models a request's lifecycle; Loading and Failure are typed Nothing, so covariance lets them fit
 * any ResponseState<T>.
 */
package com.lannotix.fortpaymentsdk.domain.model

sealed class ResponseState<out T> {
    object Loading : ResponseState<Nothing>()
    data class Success<out T>(val item: T) : ResponseState<T>()
    data class Failure(val response: SdkResponse) : ResponseState<Nothing>()
}
