package com.lannotix.fortpaymentsdk

import android.os.Looper
import androidx.fragment.app.Fragment
import com.lannotix.fortpaymentsdk.constants.Constants
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.presentation.stc.StcActivity
import com.lannotix.fortpaymentsdk.presentation.stc.generate_otp.StcGenerateOtpFragment
import com.lannotix.fortpaymentsdk.presentation.stc.pay.StcPayFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.fort.FortServer

/**
 * Pays an order with STC Pay through StcActivity, against the stand-in server, and prints the result
 * (the stand-in bills: the purchase stays unpaid, as no test marked it paid).
 */
@RunWith(RobolectricTestRunner::class)
class StcExample {
    @Test
    fun payWithStc() = FortServer().use { server ->
        val request = FortRequest().apply {
            // There is no token_name key, so StcActivity starts the flow at the OTP request screen
            // rather than the repeat screen.
            requestMap = mapOf("merchant_reference" to "order-1001", "amount" to "149.5", "currency" to "SAR",
                "language" to "en", "sdk_token" to "example-sdk-token")
        }
        val intent = StcActivity.newIntent(RuntimeEnvironment.getApplication(), server.baseUrl, request)
        val activity = Robolectric.buildActivity(StcActivity::class.java, intent).setup().get()

        // The customer types a mobile number, then the OTP the server sent to it.
        val numberScreen = await { activity.screen<StcGenerateOtpFragment>() }.binding
        // The number fits the pattern "05" plus eight digits.
        numberScreen.etMobileNumber.setText("0501234567")
        // takeIf yields null while the button is disabled, so await keeps polling until it is
        // enabled.
        await { numberScreen.btnContinue.takeIf { it.isEnabled } }.performClick()
        val otpScreen = await { activity.screen<StcPayFragment>() }.binding
        otpScreen.etOtp.setText(await { server.lastOtpSentTo("0501234567") })
        otpScreen.btnContinue.performClick()

        // finish() is called once the view model reports Success or Failure, and isFinishing only
        // turns true after that.
        await { activity.isFinishing.takeIf { it } }
        val result = shadowOf(activity)
        println("resultCode=${result.resultCode} (RESULT_OK=-1)")
        println("response=${result.resultIntent.getSerializableExtra(Constants.EXTRAS.RESPONSE)}")
    }

    /**
     * Searches the children of the primary navigation fragment, which is the NavHostFragment that
     * StcActivity installs. It returns null until the fragment's view exists, and await reads that
     * null as not ready.
     */
    private inline fun <reified T : Fragment> StcActivity.screen(): T? =
        supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments
            ?.filterIsInstance<T>()?.lastOrNull()?.takeIf { it.view != null }

    /**
     * Runs up to 1000 rounds of idling the main looper, checking, then sleeping 10 ms, which is
     * about ten seconds before it gives up.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
