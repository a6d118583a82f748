/*
 * Drives the guest contact screen of a checkout run started from the guest-contact model: one test
 * submits contact details until both pass, the other presses back. Continue shows one toast for
 * each rejected attempt, and only a valid pair opens the checkout and is written into the SDK's
 * launch customer.
 */
package com.zaltevex.fawrypay.ui.payment_module.login_anonym_frag

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The guest's contact step before the checkout. */
@RunWith(RobolectricTestRunner::class)
class LoginAnonymousFragmentTest {
    private val run = CheckoutRun("guest-contact.json")
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun contactIsCheckedThenReplacesTheCustomerAndOpensTheCheckout() {
        app.type("mobileEt", "0100")
        app.type("emailEt", "nour@example.com")
        app.click("btnContinue")
        app.type("mobileEt", "01098765432")
        app.type("emailEt", "nour@example")
        app.click("btnContinue")
        // The first attempt fails on the four-digit mobile number although its email is valid; the
        // second fails only on the email's missing domain suffix.
        assertEquals(listOf("Please enter a correct mobile number", "Please enter a correct email address"), app.toasts)

        app.type("emailEt", "nour@example.com")
        app.click("btnContinue")
        assertEquals("134.50 EGP", app.text("tvTotal"))
        val customer = ZaltevexSdk.zaltevexLaunchModel!!.launchCustomerModel!!
        assertEquals("01098765432" to "nour@example.com", customer.customerMobile to customer.customerEmail)
    }

    @Test
    fun backCancelsTheLaunch() {
        app.back()
        assertEquals(listOf("event {\"statusCode\":\"101\",\"message\":\"Cancelled\"}", "error 1 Cancelled"), app.events)
        // Cancelling closes every SDK screen, leaving only the host's main activity.
        assertEquals(listOf(app.main), app.activities)
    }
}
