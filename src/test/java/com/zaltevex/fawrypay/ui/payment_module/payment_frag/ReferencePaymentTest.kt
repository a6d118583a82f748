/*
 * Pays by reference from the guest model, once through the receipt and once with skipReceipt added
 * through CheckoutRun's edit hook. Host events are parsed as JSON whose details field is itself a
 * JSON string, and statuses are read through run.statuses.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.google.gson.JsonParser
import com.zaltevex.fawrypay.ui.activities.receipt_activity.ReceiptActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paying by reference, with the receipt and the events the host gets. */
@RunWith(RobolectricTestRunner::class)
class ReferencePaymentTest {
    /**
     * Nullable so the second test can pass an edit to the constructor; stop ignores a run that was
     * never made.
     */
    private var run: CheckoutRun? = null

    @After
    fun stop() { run?.stop() }

    /** The JSON details of an event: "event {...,"details":"<json>"}". */
    private fun details(event: String) = JsonParser.parseString(
        JsonParser.parseString(event.removePrefix("event ")).asJsonObject.get("details").asString).asJsonObject

    /**
     * "134.50 EGP" becomes 134.5, so the checkout and receipt totals compare as numbers even when
     * their decimals differ.
     */
    private fun amount(text: String) = text.removeSuffix("EGP").trim().toDouble()

    @Test
    fun kioskPaymentGivesAReferenceTheReceiptShowsThenSucceeds() {
        val run = CheckoutRun("guest.json").also { run = it }
        val app = run.app
        app.click(app.viewWithText("Pay at Zaltevex"))
        val checkoutTotal = app.text("tvTotal")
        app.click("btnConfirm")

        val completed = details(app.events.single())
        val reference = completed.get("referenceNumber").asString
        // Only 102 is sent while the receipt is open; 100 follows after Done.
        assertEquals(listOf("102"), run.statuses())
        assertTrue(app.activity is ReceiptActivity)
        assertEquals(reference, app.text("tvOrderNumber"))
        assertEquals(amount(checkoutTotal), amount(app.text("tvTotal")), 0.001)
        assertTrue(app.text("tvPayBefore").startsWith("Pay your order using the Zaltevex order number before"))

        app.click("btnDone")
        assertEquals("100", run.statuses().last())
        assertEquals(reference, details(app.events.last()).get("referenceNumber").asString)
        assertEquals(listOf(app.main), app.activities)
    }

    @Test
    fun skipReceiptEndsWithoutTheReceipt() {
        // The edit only works if the model text contains exactly "\"skipLogin\": true", since
        // skipReceipt is inserted right after it.
        val run = CheckoutRun("guest.json") { it.replace("\"skipLogin\": true", "\"skipLogin\": true, \"skipReceipt\": true") }.also { run = it }
        val app = run.app
        app.click(app.viewWithText("Pay in store"))
        app.click("btnConfirm")
        assertEquals(listOf("102", "100"), run.statuses())
        assertEquals(listOf(app.main), app.activities)
    }
}
