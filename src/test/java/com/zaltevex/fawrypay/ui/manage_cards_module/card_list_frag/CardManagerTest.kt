/*
 * Seeds two saved cards, launches the card manager through the SDK and checks its list against the
 * card store. A swipe reveals the delete sheet, and confirming it removes the card from both.
 * Adding a card from the same screen appends it to both. Back ends the manager with a failure
 * report and returns to the main activity.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.Caller
import com.zaltevex.fawrypay.Caller.Companion.CUSTOMER
import com.zaltevex.fawrypay.Caller.Companion.MERCHANT
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.PlatformServer

/** The card manager, from ZaltevexSdk.launchCardManager, against the platform's stand-in. */
@RunWith(RobolectricTestRunner::class)
class CardManagerTest {
    private val server = PlatformServer().start()
    private val cards = server.store.cards

    @After
    fun stop() = server.stop()

    @Test
    fun listsDeletesAndAddsTheCustomersCards() {
        // The merchant's secret is set to the caller's, before its cards are added.
        cards.secretCodes[MERCHANT] = Caller.SECRET
        cards.add(MERCHANT, CUSTOMER, "4111111111111111")
        cards.add(MERCHANT, CUSTOMER, "5555555555554444")
        val app = AppDriver()
        val caller = Caller()
        ZaltevexSdk.launchCardManager(app.main, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
        app.idle()
        assertEquals(listOf("xxx-1111", "xxx-4444"), app.texts("tvCardNumber"))

        // A leftward swipe of 250 pixels on the first card row opens its delete sheet.
        app.swipe(app.view("tvCardNumber"), -250f)
        assertEquals("XXXX - 1111", app.text("tvDescription"))
        app.click("tvConfirm")
        // Confirming deletes the swiped card from the store as well as the list.
        assertEquals(listOf("4444"), cards.of(MERCHANT, CUSTOMER).map { it.lastFourDigits })
        assertEquals(listOf("xxx-4444"), app.texts("tvCardNumber"))

        // Opens the add-card screen from the manager.
        app.click("btnConfirm")
        app.type("etCardNumber", "4242424242424242")
        app.type("etExpiryDate", "1230")
        app.type("etCvv", "123")
        app.type("etConfirmCvv", "123")
        app.click("ivAgree")
        app.click("btnConfirmPayment")
        // The new card is appended after the remaining one, in the store and on screen.
        assertEquals(listOf("4444", "4242"), cards.of(MERCHANT, CUSTOMER).map { it.lastFourDigits })
        assertEquals(listOf("xxx-4444", "xxx-4242"), app.texts("tvCardNumber"))

        app.back()
        // Leaving the manager with back reports "Finished" as a failure, after the init.
        assertEquals(listOf("onInit", "onFailure Finished"), caller.reported)
        assertEquals(listOf(app.main), app.activities)
    }
}
