/*
 * Runs the customer-code payment. The code goes out in a first charge, the test reads the OTP the
 * server store generated for that merchant and code, and a second charge carries the OTP. The
 * payment is recorded unpaid even after the success toast.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ValU, from the customer code to the plans request, the OTP and the ValU payment. */
@RunWith(RobolectricTestRunner::class)
class ValuTest {
    private val run = CheckoutRun("extras-guest.json")
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun customerCodeLeadsToTheOtpAndTheValuPayment() {
        app.click(app.viewWithText("ValU"))
        app.type("edCustomerCode", "VC-7001")
        app.click("ivConfirm")
        assertEquals("VC-7001", run.charges().single().get("valuCustomerCode").asString)
        // Keyed by merchant and customer code; getValue throws if the first charge stored no OTP.
        val otp = run.server.store.extras.valuOtps.getValue("M-3001" to "VC-7001")

        app.click("btnConfirm")
        app.type("editText", otp)
        app.click("tvOkay")

        val payment = run.charges().last()
        assertEquals("VALU", payment.get("paymentMethod").asString)
        assertEquals(otp, payment.getAsJsonObject("valUBillData").get("otpValue").asString)
        assertEquals("Success", run.toast)
        val recorded = run.server.store.payments.values.single()
        assertEquals("VALU" to false, recorded.method to recorded.paid)
    }
}
