package com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag

import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.ui.manage_cards_module.Caller
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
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
    private val server = PlatformServer().start()
    private lateinit var app: AppDriver
    private val caller = Caller()

    @Before
    fun open() {
        app = AppDriver()
        ZaltevexSdk.launchCardTokenization(app.main, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
        app.idle()
    }

    @After
    fun close() {
        assertEquals(0, server.calls.count { it.method == "POST" })
        if (app.activities.size > 1) app.back()
        server.stop()
    }

    @Test
    fun termsAndCardNumber() {
        fill("4242424242424242", "1230", "123", "123")
        assertEquals("4242 4242 4242 4242", app.text("etCardNumber"))
        assertEquals(message(R.string.please_accept_terms), save())

        app.click("ivAgree")
        app.type("etCardNumber", "424242424242424")
        assertEquals(message(R.string.error_valid_card), save())
    }

    @Test
    fun expiryDate() {
        app.click("ivAgree")
        fill("4242424242424242", "123", "123", "123")
        assertEquals("12/3", app.text("etExpiryDate"))
        assertEquals(message(R.string.error_valid_expiry_date), save())

        app.type("etExpiryDate", "1330")
        assertEquals(message(R.string.error_valid_expiry_date), save())
        assertEquals(listOf(app.main), app.activities)
    }

    @Test
    fun cvvAndItsConfirmation() {
        app.click("ivAgree")
        fill("4242424242424242", "1230", "", "")
        assertEquals(message(R.string.enter_cvv), save())

        fill("4242424242424242", "1230", "123", "124")
        assertEquals(message(R.string.cvv_mismatch), save())

        fill("4242424242424242", "1230", "12", "12")
        assertEquals(message(R.string.error_valid_card_pin), save())
        assertEquals(listOf(app.main), app.activities)
    }

    private fun fill(number: String, expiry: String, cvv: String, confirmCvv: String) {
        app.type("etCardNumber", number)
        app.type("etExpiryDate", expiry)
        app.type("etCvv", cvv)
        app.type("etConfirmCvv", confirmCvv)
    }

    private fun save(): String {
        ShadowToast.reset()
        app.click("btnConfirmPayment")
        return ShadowToast.getTextOfLatestToast()
    }

    private fun message(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
