package com.zaltevex.fawrypay.ui.dialogs.choose_card

import android.widget.TextView
import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.MERCHANT
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.SECRET
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.charges
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.frames
import com.zaltevex.fawrypay.ui.payment_module.card_payment_frag.CardCheckout.statuses
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.PlatformServer

/** J7: a guest with a customer profile pays at checkout with one of the saved cards, after its CVV. */
@RunWith(RobolectricTestRunner::class)
class SavedCardsTest {
    private val server = PlatformServer().start()
    private val cards = server.store.cards

    @Before
    fun open() {
        CardCheckout.open(server)
        cards.secretCodes[MERCHANT] = SECRET
    }

    private lateinit var app: AppDriver

    @After
    fun stop() {
        if (::app.isInitialized) CardCheckout.close(app)
        server.stop()
    }

    @Test
    fun aSavedCardIsPaidWithItsTokenAfterItsCvv() {
        cards.add(MERCHANT, "C-7", "4111111111111111", "01", "29")
        val picked = cards.add(MERCHANT, "C-7", "5555555555554444", "02", "31")
        server.store.checkoutCards.approved += picked.token
        app = AppDriver()
        app.init(CardCheckout.model("C-7"), server.baseUrl)
        app.click(app.viewWithText("Credit card"))
        app.frames()
        assertEquals(listOf("xxx-1111", "xxx-4444"), texts(app, "tvCardNumber"))
        app.click("tvCardNumber", 1)
        app.click("tvChooseCardDone")
        app.frames()
        assertEquals("XXXX XXXX XXXX 4444", app.text("tvCardNumber"))
        assertEquals(listOf("Pay the full amount", "6 months", "12 months"), texts(app, "tvDuration"))
        assertEquals(listOf("130.00 EGP", "22.75 EGP", "12.14 EGP"), texts(app, "tvAmount"))

        app.click("btnConfirm")
        app.type("editText", "321")
        app.click("tvOkay")
        val charge = charges(server).single()
        assertEquals(listOf(picked.token, "321", "C-7"), listOf("cardToken", "cvv", "customerProfileId").map { charge.get(it).asString })
        val payment = server.store.payments.values.single()
        assertTrue(payment.paid)
        assertEquals(payment.reference, app.text("tvOrderNumber"))
        assertEquals(listOf("102"), statuses(app))
    }

    private fun texts(app: AppDriver, id: String) = app.views(id).map { (it as TextView).text.toString() }
}
