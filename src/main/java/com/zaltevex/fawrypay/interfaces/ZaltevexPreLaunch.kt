package com.zaltevex.fawrypay.interfaces

/**
 * Handed to ZaltevexSdkCallbacks.onPreLaunch: the host calls onContinue to open the SDK, or onStop
 * to drop the launch.
 */
interface ZaltevexPreLaunch {

    /**
     * The host calls either onContinue or onStop, not both.
     */
    fun onContinue()

    fun onStop()
}
