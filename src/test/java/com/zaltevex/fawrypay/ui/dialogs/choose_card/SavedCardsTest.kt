/*
 * Seeds the card store with saved cards for merchant M-1001 and customer C-7 and opens the
 * saved-cards sheet from the checkout's card row. The sheet lists the cards masked by their last
 * four digits, and one is picked with Done. One test pays with the picked card's token after a CVV
 * dialog and checks the charge body, the stored payment, the receipt and the statuses reported.
 * Another checks the radio drawables after a second pick. The last shows four bottom sheets on a
 * bare FragmentActivity, recreates it and expects none of them to come back.
 */
package com.zaltevex.fawrypay.ui.dialogs.choose_card

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CardDetailsModel
import com.zaltevex.fawrypay.models.create_voucher.CreateVoucherResponse
import com.zaltevex.fawrypay.ui.common.DeleteBottomSheet
import com.zaltevex.fawrypay.ui.dialog_card_details.CardDetailsBS
import com.zaltevex.fawrypay.ui.loyalty_points.CreateVoucherCodeBS
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A guest with a customer profile pays at checkout with one of the saved cards, after its CVV. */
@RunWith(RobolectricTestRunner::class)
class SavedCardsTest {
    /**
     * A new run per test instance. The server, its card store and the app driver below all come
     * from it.
     */
    private val run = CheckoutRun("card-customer.json", "examples/models/card-merchants.json")
    private val server = run.server
    private val cards = server.store.cards
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun aSavedCardIsPaidWithItsTokenAfterItsCvv() {
        // The store's secret code for this merchant, set before any card is added under it.
        cards.secretCodes["M-1001"] = "secret-1001"
        cards.add("M-1001", "C-7", "4111111111111111")
        // Cards list in the order they are added, so this second card is row 1 in the sheet.
        val picked = cards.add("M-1001", "C-7", "5555555555554444")
        // Only tokens in the approved set are charged successfully by the checkout card endpoint.
        server.store.checkoutCards.approved += picked.token
        app.click(app.viewWithText("Credit card"))
        app.frames()
        // Each saved card appears as "xxx-" and its last four digits.
        assertEquals(listOf("xxx-1111", "xxx-4444"), app.texts("tvCardNumber"))
        app.click("tvCardNumber", 1)
        app.click("tvChooseCardDone")
        app.frames()
        assertEquals("XXXX XXXX XXXX 4444", app.text("tvCardNumber"))
        assertEquals(listOf("Pay the full amount", "6 months", "12 months"), app.texts("tvDuration"))
        // The amounts are per instalment: 22.75 × 6 = 136.50 and 12.14 × 12 = 145.68, each above
        // the full 130.00.
        assertEquals(listOf("130.00 EGP", "22.75 EGP", "12.14 EGP"), app.texts("tvAmount"))

        app.click("btnConfirm")
        // The CVV is typed into the dialog that confirm opens, then sent with the token.
        app.type("editText", "321")
        app.click("tvOkay")
        val charge = run.charges().single()
        // The charge carries the saved card's token, not its number, with the CVV typed and the
        // customer profile id.
        assertEquals(listOf(picked.token, "321", "C-7"), listOf("cardToken", "cvv", "customerProfileId").map { charge.get(it).asString })
        val payment = server.store.payments.values.single()
        assertTrue(payment.paid)
        assertEquals(payment.reference, app.text("tvOrderNumber"))
        // A single status is reported for this payment.
        assertEquals(listOf("102"), run.statuses())
    }

    @Test
    fun theCardTappedKeepsTheCheckmarkWhenAnotherCardWasPreselected() {
        cards.secretCodes["M-1001"] = "secret-1001"
        cards.add("M-1001", "C-7", "4111111111111111")
        cards.add("M-1001", "C-7", "5555555555554444")
        app.click(app.viewWithText("Credit card"))
        app.frames()
        // Preselects the second card so that reopening the sheet starts with it checked.
        app.click("tvCardNumber", 1)
        app.click("tvChooseCardDone")
        app.frames()
        app.click(app.viewWithText("Credit card"))
        app.frames()
        app.click("tvCardNumber", 0)
        app.frames()
        // After tapping row 0 only that row shows the checked drawable, so the preselected row
        // lost its mark.
        assertEquals(listOf(R.drawable.ic_checked_mark, R.drawable.ic_radio_unchecked_black),
            app.views("ivRadioCheck").map { shadowOf(it.background).createdFromResId })
    }

    @Test
    fun sheetsShownWhenTheirScreenIsRecreatedCloseInsteadOfCrashing() {
        // A bare activity, so each sheet is shown on the platform's own FragmentActivity rather
        // than the checkout.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = screen.get()
        listOf(
            ChooseCardBS(activity, arrayListOf(), object : ChooseCardBS.ChooseCardBSCallback {
                override fun onCardSelected(card: CardDetail) {}
                override fun onNewCard() {}
            }),
            CardDetailsBS(object : CardDetailsBS.CardDetailsBSCallback {
                override fun onCardSaved(cardDetailsModel: CardDetailsModel) {}
                override fun payWithCardDetails(cardDetailsModel: CardDetailsModel) {}
            }),
            DeleteBottomSheet(activity, "Delete?", "XXXX - 1111", object : DeleteBottomSheet.DeleteCallback {
                override fun onDeleteClicked() {}
            }),
            CreateVoucherCodeBS(activity, CreateVoucherResponse(), object : CreateVoucherCodeBS.CreateVoucherCodeBSCallback {
                override fun onClipBoardClick(voucherCode: String) {}
            })
        ).forEach { it.show(activity.supportFragmentManager, it.javaClass.simpleName) }
        shadowOf(Looper.getMainLooper()).idle()
        // All four sheets are attached before the recreate.
        assertEquals(4, activity.supportFragmentManager.fragments.size)
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the fragment manager holds none of them: each sheet closes rather than
        // being restored.
        assertEquals(emptyList<Fragment>(), screen.get().supportFragmentManager.fragments)
        // Ends the controller's lifecycle so the activity does not outlive the test.
        screen.pause().stop().destroy()
    }
}
