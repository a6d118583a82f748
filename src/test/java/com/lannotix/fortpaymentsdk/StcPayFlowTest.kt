/*
 * Runs StcActivity's screens under Robolectric against FortServer. It covers the new-number path
 * (number, OTP request, OTP entry and purchase), the repeat path from a stored token, the OTP
 * screen's navigation args, and RepeatStcViewModel's cleanup when its store is cleared. Each flow
 * launches a fresh activity built from request(), sets text on fragment bindings directly, and
 * reads the result the activity finished with. screen and waitFor poll the main looper because
 * server answers arrive off the main thread and fragments appear only after navigation.
 */
package com.lannotix.fortpaymentsdk

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.lannotix.fortpaymentsdk.constants.Constants
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GenerateOtpUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GetCustomerAccountUseCase
import com.lannotix.fortpaymentsdk.presentation.stc.StcActivity
import com.lannotix.fortpaymentsdk.presentation.stc.generate_otp.StcGenerateOtpFragment
import com.lannotix.fortpaymentsdk.presentation.stc.generate_otp.StcGenerateOtpFragmentArgs
import com.lannotix.fortpaymentsdk.presentation.stc.pay.StcPayFragment
import com.lannotix.fortpaymentsdk.presentation.stc.stc_token.RepeatStcFragment
import com.lannotix.fortpaymentsdk.presentation.stc.stc_token.RepeatStcViewModel
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.fort.FortServer

/** The STC screens, as StcActivity joins them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StcPayFlowTest {
    private val server = FortServer()

    @After
    fun stop() = server.close()

    @Test
    fun newNumberGetsAnOtpAndOnlyTheRightOtpCompletesThePurchase() {
        // A five-digit number is rejected on the spot: the layout shows an error, Continue is
        // disabled and no request reaches the server.
        val invalid = launch(request()).screen<StcGenerateOtpFragment>().binding
        assertEquals("100.00", invalid.tvAmount.text.toString())
        invalid.etMobileNumber.setText("12345")
        idle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pf_error_invalid_mobilenumber), invalid.mobileTextInputLayout.error)
        assertFalse(invalid.btnContinue.isEnabled)
        assertTrue(server.received.isEmpty())

        val wrong = launch(request())
        val otp = requestOtp(wrong, "0501234567")
        // The wrong OTP is the real one plus 1, wrapped at 10000 and padded to four digits, so
        // "0042" becomes "0043" and "9999" becomes "0000".
        val refused = payWith(wrong, ((otp.toInt() + 1) % 10000).toString().padStart(4, '0'))
        assertEquals(Activity.RESULT_CANCELED, refused.first)
        assertEquals("Invalid OTP", refused.second["response_message"])

        // The refused activity has already finished, so a new one is launched after the server is
        // told ref-1 is paid.
        server.markPaid("ref-1")
        val right = launch(request())
        val done = payWith(right, requestOtp(right, "0501234567"))
        assertEquals(Activity.RESULT_OK, done.first)
        assertEquals("ref-1", done.second["merchant_reference"])
        assertEquals("0501234567", done.second["phone_number"])
        // This exact list also shows that the five-digit entry sent nothing and that each attempt
        // made one OTP request and then one purchase.
        assertEquals(listOf("stc/generateOtp", "stc/purchase", "stc/generateOtp", "stc/purchase"), server.received)
    }

    @Test
    fun repeatFlowShowsTheStoredAccountMaskedAndPaysWithItsOtp() {
        // The token is linked to a stored number and ref-2 is marked paid, so the repeat screen
        // has an account to show and a payment to complete.
        server.addCustomerAccount("stc-token-1", "0559876543")
        server.markPaid("ref-2")
        val activity = launch(request("merchant_reference" to "ref-2", Constants.EXTRAS.TOKEN_NAME to "stc-token-1"))
        val repeat = activity.screen<RepeatStcFragment>().binding
        // Polls until the holder is visible, that is, until the account lookup has been shown.
        waitFor { repeat.holder.takeIf { it.visibility == View.VISIBLE } }
        // The mask keeps the first three and last two digits, so 0559876543 shows as 055*****43.
        assertEquals("055*****43", repeat.tvMobileNumber.text.toString())
        assertTrue(repeat.btnContinue.isEnabled)
        repeat.btnContinue.performClick()
        val pay = activity.screen<StcPayFragment>().binding
        assertEquals("055*****43", pay.etMobileNumber.text.toString())
        // The pay screen shows only the masked number, so the OTP is read from the server once it
        // records one sent to the stored number.
        val done = payWith(activity, waitFor { server.lastOtpSentTo("0559876543") })
        assertEquals(Activity.RESULT_OK, done.first)
        assertEquals("ref-2", done.second["merchant_reference"])
    }

    @Test
    fun otpScreenArgsBuiltFromTheTwoValuesAreNotFromRepeat() {
        // Built from just the base URL and the request, the args have isFromRepeat false and come
        // back unchanged from a Bundle round trip.
        val args = StcGenerateOtpFragmentArgs.Builder(server.baseUrl, request()).build()
        assertFalse(args.isFromRepeat)
        assertEquals(args, StcGenerateOtpFragmentArgs.fromBundle(args.toBundle()))
    }

    @Test
    fun leavingTheRepeatScreenDropsTheRequestStillRunning() {
        // One subject that never emits answers all three calls, so any request stays pending.
        val pending = PublishSubject.create<SdkResponse>()
        val stc = object : StcRepository {
            override fun getCustomerAccount(data: SdkRequest) = pending
            override fun generateOtp(data: SdkRequest) = pending
            override fun stcPurchase(data: SdkRequest) = pending
        }
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                RepeatStcViewModel(GetCustomerAccountUseCase(stc), GenerateOtpUseCase(stc)) as T
        })[RepeatStcViewModel::class.java]
        viewModel.getCustomerAccount(RuntimeEnvironment.getApplication(), request())
        // takeIf turns false into null, so waitFor keeps polling until the view model has
        // subscribed.
        waitFor { pending.hasObservers().takeIf { it } }
        // Clearing the store runs onCleared; the subscription must be disposed, leaving the
        // subject with no observers.
        store.clear()
        assertFalse(pending.hasObservers())
    }

    /**
     * Map plus keeps the right-hand value on a shared key, so passing merchant_reference "ref-2"
     * replaces "ref-1".
     */
    private fun request(vararg fields: Pair<String, Any>) = FortRequest().apply {
        requestMap = mapOf("merchant_reference" to "ref-1", "amount" to "100", "currency" to "SAR",
            "language" to "en", "sdk_token" to "sdk-1") + fields
    }

    /**
     * setup takes the activity through create, start, resume and visible, so the first screen can
     * be looked up right after.
     */
    private fun launch(request: FortRequest): StcActivity = Robolectric.buildActivity(StcActivity::class.java,
        StcActivity.newIntent(RuntimeEnvironment.getApplication(), server.baseUrl, request)).setup().get()

    private fun requestOtp(activity: StcActivity, mobileNumber: String): String {
        val screen = activity.screen<StcGenerateOtpFragment>().binding
        screen.etMobileNumber.setText(mobileNumber)
        idle()
        // A disabled button would ignore the click, so the test checks that Continue is enabled
        // before tapping it.
        assertTrue(screen.btnContinue.isEnabled)
        screen.btnContinue.performClick()
        // The pay screen must open with the entered number carried over.
        assertEquals(mobileNumber, activity.screen<StcPayFragment>().binding.etMobileNumber.text.toString())
        // Null would mean no OTP was sent to this number, and !! then fails the test.
        return server.lastOtpSentTo(mobileNumber)!!
    }

    /** Enters the OTP, continues, and returns the result StcActivity finished with. */
    private fun payWith(activity: StcActivity, otp: String): Pair<Int, Map<*, *>> {
        val screen = activity.screen<StcPayFragment>().binding
        screen.etOtp.setText(otp)
        assertTrue(screen.btnContinue.isEnabled)
        screen.btnContinue.performClick()
        // The purchase answer arrives off the main thread, so the test polls until the activity is
        // finishing.
        waitFor { activity.isFinishing.takeIf { it } }
        val result = shadowOf(activity)
        // The response map comes back as a Serializable extra under Constants.EXTRAS.RESPONSE.
        return result.resultCode to result.resultIntent.getSerializableExtra(Constants.EXTRAS.RESPONSE) as Map<*, *>
    }

    private inline fun <reified T : Fragment> StcActivity.screen(): T = waitFor {
        // The nav host is the primary navigation fragment, and its child manager holds the
        // screens. lastOrNull takes the newest screen of type T, and it must already have a view
        // because its binding is read next.
        supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<T>().lastOrNull()?.takeIf { it.view != null }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Tries up to 1000 times, 10 ms apart, running the main looper each time, and returns the
     * first non-null value; conditions turn false into null with takeIf.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(1000) {
            idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
