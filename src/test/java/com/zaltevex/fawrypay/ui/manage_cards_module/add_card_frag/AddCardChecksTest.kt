/*
 * Launches the card tokenization screen through the SDK and checks each field rule by the toast it
 * shows. No check lets a card through, and close asserts that no POST reached the server in either
 * test. The screen's own checks leave the card screen open over the main one. The view model's two
 * checks close the flow, so the loop reopens the screen when only the main activity is left. A
 * separate test opens the guest card screen directly and confirms with nothing typed.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag

import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.Caller
import org.junit.After
import com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.platform.PlatformServer

/**
 * The add-card screen's checks, each with the message it shows; a card that fails one is not sent.
 * The screen's own checks keep it open; the view model's (month, CVV length) end the flow.
 */
@RunWith(RobolectricTestRunner::class)
class AddCardChecksTest {
    /**
     * Started when the class is built, so each test gets its own server. close stops it.
     */
    private val server = PlatformServer().start()
    private val app = AppDriver()
    private val caller = Caller()

    private fun open() {
        ZaltevexSdk.launchCardTokenization(app.main, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
        app.idle()
    }

    @After
    fun close() {
        // No card is ever sent, whatever check refused it.
        assertEquals(0, server.calls.count { it.method == "POST" })
        // Closes the card screen if a test left it open, so only the main activity remains before
        // the server stops.
        if (app.activities.size > 1) app.back()
        server.stop()
    }

    @Test
    fun eachCheckShowsItsMessage() {
        open()
        fill("4242424242424242", "1230", "123", "123")
        assertEquals("4242 4242 4242 4242", app.text("etCardNumber"))
        // Terms are checked before any field, so valid fields still get this message until ivAgree
        // is clicked.
        assertEquals(message(R.string.please_accept_terms), save())

        app.click("ivAgree")
        app.type("etExpiryDate", "123")
        // The slash is added after two digits, even with only one digit after it.
        assertEquals("12/3", app.text("etExpiryDate"))
        val screenChecks = listOf(
            listOf("424242424242424", "1230", "123", "123") to R.string.error_valid_card,
            listOf("4242424242424242", "123", "123", "123") to R.string.error_valid_expiry_date,
            listOf("4242424242424242", "1230", "", "") to R.string.enter_cvv,
            listOf("4242424242424242", "1230", "123", "124") to R.string.cvv_mismatch
        )
        for ((fields, id) in screenChecks) {
            fill(fields[0], fields[1], fields[2], fields[3])
            assertEquals(fields.toString(), message(id), save())
        }
        // Still the main activity and the card screen: none of these checks closed the flow.
        assertEquals(2, app.activities.size)

        val viewModelChecks = listOf(
            listOf("4242424242424242", "1330", "123", "123") to R.string.error_valid_expiry_date,
            listOf("4242424242424242", "1230", "12", "12") to R.string.error_valid_card_pin
        )
        for ((fields, id) in viewModelChecks) {
            // On the first pass the screen is still open. After a view model refusal only the main
            // activity is left, so it is reopened and the terms agreed again.
            if (app.activities.size == 1) {
                open()
                app.click("ivAgree")
            }
            fill(fields[0], fields[1], fields[2], fields[3])
            assertEquals(fields.toString(), message(id), save())
            // A view model refusal ends the flow, leaving the main activity alone.
            assertEquals(listOf(app.main), app.activities)
        }
    }

    @Test
    fun theCardScreenOfAGuestReturnsNoCardBeforeOneIsTyped() {
        val screen = app.open(AddAnonymousCardActivity::class.java)
        // Cleared so that the toast read is the one this click raises.
        ShadowToast.reset()
        app.click("btnConfirm")
        assertEquals(message(R.string.error_valid_card), ShadowToast.getTextOfLatestToast())
        // The guest screen stays open after refusing an empty card.
        assertFalse(screen.isFinishing)
    }

    private fun fill(number: String, expiry: String, cvv: String, confirmCvv: String) {
        app.type("etCardNumber", number)
        app.type("etExpiryDate", expiry)
        app.type("etCvv", cvv)
        app.type("etConfirmCvv", confirmCvv)
    }

    private fun save(): String {
        // Cleared before each click, so a check that raised no toast cannot pass on an earlier
        // one.
        ShadowToast.reset()
        app.click("btnConfirmPayment")
        return ShadowToast.getTextOfLatestToast()
    }

    private fun message(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
