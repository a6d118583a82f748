/*
 * Carries a result's status, a status code, optional data and, for errors, a message. The
 * factories fix the status and message for each case.
 */
package com.zaltevex.fawrypay.utils

data class Resource<out T>(val status: Status, val statusCode: Int, val data: T?, val message: String?) {

    companion object {

        fun <T> success(statusCode: Int, data: T?): Resource<T> {
            return Resource(Status.SUCCESS, statusCode, data, null)
        }

        fun <T> error(statusCode: Int, message: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, statusCode, data, message)
        }

        fun <T> loading(data: T?): Resource<T> {
            // A loading state has no response yet, so its status code is 0.
            return Resource(Status.LOADING, 0, data, null)
        }
    }
}
