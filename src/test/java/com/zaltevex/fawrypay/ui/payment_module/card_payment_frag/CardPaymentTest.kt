/*
 * Drives a guest checkout whose card row leads to CardPaymentFragment. A valid new card is charged
 * with 3-D Secure: the test submits the authentication page taken from the activity's intent and
 * sends the WebView to the URL returned. The receipt, the stored payment and the statuses are then
 * checked. One test strips the zaltevexFees parameter from that return and still expects the
 * receipt. Another types wrong fields, expects a toast for each and no charge, and checks that
 * back returns to the checkout.
 */
package com.zaltevex.fawrypay.ui.payment_module.card_payment_frag

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.activities.MigsAuthenticationActivity
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.CardEndpoints

/** A guest pays with a new card on CardPaymentFragment, reached from the checkout's card row. */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {
    /**
     * A new run per test instance, with the guest fixture and the card merchants model.
     */
    private val run = CheckoutRun("card-guest.json", "examples/models/card-merchants.json")
    private val server = run.server
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun aNewCardIsPaidAfterItsThreeDSecureCheck() {
        // Only approved card numbers are charged successfully.
        server.store.checkoutCards.approved += "4242424242424242"
        app.click(app.viewWithText("Credit card"))
        app.type("etCardNumber", "4242424242424242")
        app.type("etExpiryDate", "1230")
        app.type("etCvv", "123")
        app.type("etConfirmCvv", "123")
        app.click("btnConfirmPayment")

        val charge = run.charges().single()
        // The expiry "1230" is sent split into month 12 and year 30, with 3-D Secure requested.
        assertEquals(listOf("4242424242424242", "12", "30", "123", "true"),
            listOf("cardNumber", "cardExpiryMonth", "cardExpiryYear", "cvv", "enable3DS").map { charge.get(it).asString })
        // Computed by the store's signature over merchant, order, method, amount, card number,
        // year, month, CVV and secret, in that order. It must equal the signature the app sent.
        assertEquals(server.store.cards.signature("M-1001", "order-1001", "CARD", "130.0", "4242424242424242", "30", "12", "123", "secret-1001"),
            charge.get("signature").asString)
        val page = app.activity.intent
        val returned = CardEndpoints.visit(page.getStringExtra(MigsAuthenticationActivity.REQUEST_URL) + "?",
            @Suppress("UNCHECKED_CAST") (page.getSerializableExtra(MigsAuthenticationActivity.REQUEST_BODY_MAP) as Map<String, String>))!!
        app.navigate("webViewMigs", returned)

        val payment = server.store.payments.values.single()
        assertTrue(payment.paid)
        assertEquals(payment.reference, app.text("tvOrderNumber"))
        // 139.6 is 9.6 above the 130.0 signed in the charge.
        assertEquals("139.6 EGP", app.text("tvTotal"))
        app.click("btnDone")
        assertEquals(listOf("100"), run.statuses())
        assertEquals(listOf(app.main), app.activities)
    }

    @Test
    fun aThreeDSecureReturnWithoutFeesStillShowsTheReceipt() {
        server.store.checkoutCards.approved += "4242424242424242"
        app.click(app.viewWithText("Credit card"))
        listOf("etCardNumber" to "4242424242424242", "etExpiryDate" to "1230", "etCvv" to "123", "etConfirmCvv" to "123").forEach { (id, text) -> app.type(id, text) }
        app.click("btnConfirmPayment")
        val page = app.activity.intent
        val returned = CardEndpoints.visit(page.getStringExtra(MigsAuthenticationActivity.REQUEST_URL) + "?",
            @Suppress("UNCHECKED_CAST") (page.getSerializableExtra(MigsAuthenticationActivity.REQUEST_BODY_MAP) as Map<String, String>))!!
        // Removes the zaltevexFees parameter, with its trailing "&" if present, from the return
        // URL.
        app.navigate("webViewMigs", returned.replace(Regex("zaltevexFees=[^&]*&?"), ""))

        assertEquals(server.store.payments.values.single().reference, app.text("tvOrderNumber"))
    }

    @Test
    fun wrongCardFieldsAreRefusedWithTheirMessagesAndNothingIsSent() {
        app.click(app.viewWithText("Credit card"))
        // A short number, month 13, a two-digit expiry, a two-digit CVV and two CVVs that differ.
        // The last three share one message.
        val refusals = listOf(
            listOf("424242424242", "1230", "123", "123") to R.string.error_valid_card,
            listOf("4242424242424242", "1330", "123", "123") to R.string.error_valid_expiry_date,
            listOf("4242424242424242", "12", "123", "123") to R.string.error_valid_expiry_date,
            listOf("4242424242424242", "1230", "12", "12") to R.string.error_valid_card_pin,
            listOf("4242424242424242", "1230", "123", "321") to R.string.error_valid_card_pin
        )
        for ((fields, message) in refusals) {
            listOf("etCardNumber", "etExpiryDate", "etCvv", "etConfirmCvv").zip(fields).forEach { (id, text) -> app.type(id, text) }
            app.click("btnConfirmPayment")
            assertEquals(fields.toString(), run.string(message), run.toast)
        }
        // The expiry field formats month 13 the same as any other, so the month is only refused on
        // confirm.
        app.type("etExpiryDate", "1330")
        assertEquals("13/30", app.text("etExpiryDate"))
        // None of the refused attempts sent a charge.
        assertEquals(emptyList<Any>(), run.charges())

        app.back()
        app.view("btnConfirm")
        // Back from the card form shows the checkout again: its confirm button and card row,
        // without the form's confirm-CVV field.
        assertTrue(app.screen().contains("Credit card") && !app.screen().contains("etConfirmCvv"))
    }
}
