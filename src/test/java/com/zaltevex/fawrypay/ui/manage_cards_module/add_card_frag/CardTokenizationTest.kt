/*
 * Launches card tokenization through the SDK and follows the caller's reported events. A first
 * launch is cancelled with back. A second one saves a card that needs 3-D Secure: the test reads
 * the authentication page's URL and body from the activity's intent and submits them through
 * CardEndpoints.visit. It then sends the WebView to the URL that comes back, after which the card
 * is stored and reported. A second test saves a card whose BIN takes no CVV and checks that the
 * save switch makes it the default.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag

import com.BRIDEDOR.eds.AppDriver
import com.google.gson.JsonParser
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.ui.activities.MigsAuthenticationActivity
import com.zaltevex.fawrypay.Caller
import com.zaltevex.fawrypay.Caller.Companion.CUSTOMER
import com.zaltevex.fawrypay.Caller.Companion.MERCHANT
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.CardEndpoints
import stubs.platform.PlatformServer

/** Card tokenization, from ZaltevexSdk.launchCardTokenization, with the card's 3-D Secure check. */
@RunWith(RobolectricTestRunner::class)
class CardTokenizationTest {
    private val server = PlatformServer().start()

    @After
    fun stop() = server.stop()

    @Test
    fun backCancelsAndASavedCardIsReportedAfterItsThreeDSecureCheck() {
        // Marks this card number as one the server sends through 3-D Secure before saving.
        server.store.cards.threeDSecure += "5123450000000008"
        val app = AppDriver()
        val caller = Caller()
        ZaltevexSdk.launchCardTokenization(app.main, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
        app.idle()
        app.back()
        // Back reports the init and then a cancelled failure, and returns to the main activity
        // alone.
        assertEquals(listOf("onInit", "onFailure cancelled"), caller.reported)
        assertEquals(listOf(app.main), app.activities)

        caller.reported.clear()
        ZaltevexSdk.launchCardTokenization(app.main, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
        app.idle()
        app.type("etCardNumber", "5123450000000008")
        app.type("etExpiryDate", "0530")
        app.type("etCvv", "321")
        app.type("etConfirmCvv", "321")
        app.click("ivAgree")
        app.click("btnConfirmPayment")
        // The intent of the authentication activity that the confirm started.
        val page = app.activity.intent
        // Builds the page's submit from its URL, with "?" so the body map becomes the query, and
        // gets the URL the flow returns to.
        val returned = CardEndpoints.visit(page.getStringExtra(MigsAuthenticationActivity.REQUEST_URL) + "?",
            @Suppress("UNCHECKED_CAST") (page.getSerializableExtra(MigsAuthenticationActivity.REQUEST_BODY_MAP) as Map<String, String>))!!
        app.navigate("webViewMigs", returned)

        // Exactly one card is stored for this merchant and customer after the return.
        val saved = server.store.cards.of(MERCHANT, CUSTOMER).single()
        assertEquals("Mona Adel", saved.alias)
        assertEquals("onInit", caller.reported[0])
        // The second report carries the result JSON after its "onSuccess success " prefix.
        val result = JsonParser.parseString(caller.reported[1].removePrefix("onSuccess success ")).asJsonObject
        assertEquals(200, result.get("statusCode").asInt)
        assertEquals(saved.token, result.getAsJsonObject("card").get("token").asString)
        assertEquals("0008", result.getAsJsonObject("card").get("lastFourDigits").asString)
        // Nothing is reported after the success.
        assertEquals(2, caller.reported.size)
        assertEquals(listOf(app.main), app.activities)
    }

    @Test
    fun aCardOfTheBinWithoutCvvIsSavedAndTheSaveSwitchMakesItTheDefault() {
        val app = AppDriver()
        val caller = Caller()
        ZaltevexSdk.launchCardTokenization(app.main, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
        app.idle()
        // A number whose BIN needs no CVV, so neither CVV field is filled.
        app.type("etCardNumber", "9818001234567890")
        // Clicked directly on the view, before the expiry is typed.
        app.view("switchSave").performClick()
        app.type("etExpiryDate", "0530")
        app.click("ivAgree")
        app.click("btnConfirmPayment")
        val saved = server.store.cards.of(MERCHANT, CUSTOMER).single()
        assertEquals("7890", saved.lastFourDigits)
        assertTrue(saved.isDefault)
        assertEquals(listOf(app.main), app.activities)
    }
}
