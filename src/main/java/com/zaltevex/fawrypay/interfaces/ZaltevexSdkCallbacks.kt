package com.zaltevex.fawrypay.interfaces

/**
 * Callbacks the SDK uses to report its lifecycle; onSuccess and onPaymentCompleted take an
 * optional untyped payload that defaults to null.
 */
interface ZaltevexSdkCallbacks {

    /**
     * A function that is called after the SDK is fully initialized
     */
    fun onInit()

    /**
     * A function that is called after user selects the payment type
     * @param launch
     */
    fun onPreLaunch(launch : ZaltevexPreLaunch)

    /**
     * A function that is called after an operation succeeds
     * @param message a String message to the user about the success
     */
    fun onSuccess(message: String, data: Any? = null)

    /**
     * A function that is called after an operation fails
     * @param message a String message to the user about the failure
     */
    fun onFailure(message: String )

    /**
     * A function that is called after a payment operation succeeds
     * @param message a String message to the user about the success
     */
    fun onPaymentCompleted(message: String, data: Any? = null)


}
