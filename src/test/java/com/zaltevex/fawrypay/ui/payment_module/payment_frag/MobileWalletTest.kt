package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.zaltevex.fawrypay.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J8: a mobile wallet payment by request to pay, from the checkout to the receipt that checks it. */
@RunWith(RobolectricTestRunner::class)
class MobileWalletTest {
    private val run = CheckoutRun("extras-guest.json")
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun walletPaymentByMobileNumberReachesTheReceiptWhichChecksItsStatus() {
        app.click(app.viewWithText("Mobile wallet"))
        app.click("tvNotifications")
        app.type("edMobileNumber", "01098765432")
        app.click("btnConfirm")

        val charge = run.charges().single()
        assertEquals("MWALLET", charge.get("paymentMethod").asString)
        assertEquals("01098765432", charge.get("debitMobileWalletNo").asString)
        val reference = run.server.store.payments.values.single().reference
        assertEquals("ReceiptActivity", app.activity.javaClass.simpleName)
        assertEquals(reference, app.text("tvOrderNumber"))
        assertEquals("${run.string(R.string.payment_status)} : ${run.string(R.string.unpaid)}", app.text("paymentStatus"))

        // Not paid yet: Verify asks the platform and the receipt stays unpaid.
        app.click("btnDone")
        assertEquals("Not paid", run.toast)
        assertEquals("${run.string(R.string.payment_status)} : ${run.string(R.string.unpaid)}", app.text("paymentStatus"))

        run.server.store.markPaid(reference)
        app.click("btnDone")
        assertEquals("${run.string(R.string.payment_status)} : ${run.string(R.string.paid)}", app.text("paymentStatus"))
        app.click("btnDone")

        assertEquals(listOf(app.main), app.activities)
        assertEquals(2, app.events.size)
        assertTrue(app.events[0], app.events[0].contains("\"statusCode\":\"102\"") && app.events[0].contains(reference))
        assertTrue(app.events[1], app.events[1].contains("\"statusCode\":\"100\"") && app.events[1].contains(reference))
    }
}
