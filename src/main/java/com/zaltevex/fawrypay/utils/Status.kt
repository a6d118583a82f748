package com.zaltevex.fawrypay.utils

/**
 * The state a Resource is in.
 */
enum class Status {
    LOADING,
    SUCCESS,
    /**
     * Every when over a Status has to handle all three values.
     */
    ERROR
}
