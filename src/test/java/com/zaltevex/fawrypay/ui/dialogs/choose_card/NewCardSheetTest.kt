package com.zaltevex.fawrypay.ui.dialogs.choose_card

import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.MERCHANT
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.charges
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.frames
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.platform.PlatformServer

/** The new-card sheet (CardDetailsBS) the saved-cards sheet offers: its field checks, then a card paid and saved. */
@RunWith(RobolectricTestRunner::class)
class NewCardSheetTest {
    private val server = PlatformServer().start()

    @Before
    fun open() {
        CardCheckout.open(server)
    }

    private lateinit var app: AppDriver

    @After
    fun stop() {
        if (::app.isInitialized) CardCheckout.close(app)
        server.stop()
    }

    @Test
    fun wrongFieldsAreRefusedAndAGoodCardIsPaidAndSaved() {
        app = AppDriver()
        app.init(CardCheckout.model("C-8"), server.baseUrl)
        app.click(app.viewWithText("Credit card"))
        app.frames()
        app.view("tvEmptyArr")
        app.click("tvConfirm")
        val refusals = listOf(
            listOf("4242 4242 4242", "1230", "123") to R.string.error_valid_card,
            listOf("4242424242424242", "123", "123") to R.string.error_valid_expiry_date,
            listOf("4242424242424242", "1230", " ") to R.string.enter_cvv
        )
        for ((fields, message) in refusals) {
            listOf("etCardNumber", "etExpiryDate", "etCvv").zip(fields).forEach { (id, text) -> app.type(id, text) }
            app.click("tvConfirm")
            assertEquals(fields.toString(), RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast())
        }
        assertEquals(emptyList<Any>(), charges(server))

        app.type("etCardNumber", "5123450000000008")
        assertEquals("5123 4500 0000 0008", app.text("etCardNumber"))
        app.type("etCvv", "456")
        app.click("cbSaveCard")
        app.click("tvConfirm")
        val charge = charges(server).single()
        assertEquals(listOf("5123450000000008", "12", "30", "456"),
            listOf("cardNumber", "cardExpiryMonth", "cardExpiryYear", "cvv").map { charge.get(it).asString })
        assertEquals(listOf("0008"), server.store.cards.of(MERCHANT, "C-8").map { it.lastFourDigits })
    }
}
