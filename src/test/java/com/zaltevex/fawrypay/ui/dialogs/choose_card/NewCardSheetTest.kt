/*
 * Opens the saved-cards sheet for a customer with no saved cards and goes from it to the new-card
 * sheet. There it types a set of wrong fields, each refused with its toast and no charge sent.
 * Then it pays with a valid card and asks for it to be saved. The charge body and the store's
 * cards for merchant M-1001 and customer C-7 are checked.
 */
package com.zaltevex.fawrypay.ui.dialogs.choose_card

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The new-card sheet (CardDetailsBS) the saved-cards sheet offers: its field checks, then a card paid and saved. */
@RunWith(RobolectricTestRunner::class)
class NewCardSheetTest {
    /**
     * Built with the class, so JUnit's fresh instance per test gives each test its own run.
     */
    private val run = CheckoutRun("card-customer.json", "examples/models/card-merchants.json")
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun wrongFieldsAreRefusedAndAGoodCardIsPaidAndSaved() {
        app.click(app.viewWithText("Credit card"))
        app.frames()
        // The empty-list view must be present, since this customer has no saved cards yet.
        app.view("tvEmptyArr")
        app.click("tvConfirm")
        // Each row: card number, expiry, CVV, and the message expected. A twelve-digit number, a
        // three-digit expiry and a blank CVV each fail one check.
        val refusals = listOf(
            listOf("4242 4242 4242", "1230", "123") to R.string.error_valid_card,
            listOf("4242424242424242", "123", "123") to R.string.error_valid_expiry_date,
            listOf("4242424242424242", "1230", " ") to R.string.enter_cvv
        )
        for ((fields, message) in refusals) {
            listOf("etCardNumber", "etExpiryDate", "etCvv").zip(fields).forEach { (id, text) -> app.type(id, text) }
            app.click("tvConfirm")
            assertEquals(fields.toString(), run.string(message), run.toast)
        }
        // None of the refused attempts reached the charge endpoint.
        assertEquals(emptyList<Any>(), run.charges())

        app.type("etCardNumber", "5123450000000008")
        // The number field groups digits by four as it is typed.
        assertEquals("5123 4500 0000 0008", app.text("etCardNumber"))
        app.type("etCvv", "456")
        app.click("cbSaveCard")
        app.click("tvConfirm")
        // The expiry "1230" left from the last refusal is still in its field, so only the number
        // and CVV are retyped.
        val charge = run.charges().single()
        assertEquals(listOf("5123450000000008", "12", "30", "456"),
            listOf("cardNumber", "cardExpiryMonth", "cardExpiryYear", "cvv").map { charge.get(it).asString })
        // Ticking save stores the card under this merchant and customer, shown by its last four
        // digits.
        assertEquals(listOf("0008"), run.server.store.cards.of("M-1001", "C-7").map { it.lastFourDigits })
    }
}
