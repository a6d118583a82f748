package com.zaltevex.fawrypay

import android.app.Activity
import com.BRIDEDOR.eds.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.platform.PlatformServer

/**
 * A caller of the SDK's card calls, from a screen of its own: the card manager (list, delete by
 * swiping, add) and card tokenization, against the platform's stand-in, printing every screen and
 * what its callback is told.
 */
@RunWith(RobolectricTestRunner::class)
class CardsExample {
    @Test
    fun manageAndTokenizeCards() {
        val server = PlatformServer().start()
        val caller = Caller()
        server.store.cards.secretCodes[Caller.MERCHANT] = Caller.SECRET
        server.store.cards.add(Caller.MERCHANT, Caller.CUSTOMER, "4111111111111111")
        server.store.cards.add(Caller.MERCHANT, Caller.CUSTOMER, "5555555555554444")
        try {
            val app = AppDriver()
            val mine = app.open(Activity::class.java)
            // Counts the reports already printed; show prints the rest and then moves the count
            // up.
            var told = 0
            fun show(step: String) {
                caller.reported.drop(told).forEach { println("callback: $it") }
                told = caller.reported.size
                println("> $step")
                ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
                // Cleared so that the next step does not print the same toast again.
                ShadowToast.reset()
                println("[${app.activities.joinToString(" > ") { it.javaClass.simpleName }}]\n${app.screen()}")
            }

            ZaltevexSdk.launchCardManager(mine, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
            app.idle()
            show("launchCardManager")
            // A horizontal drag of -250, to the left, on the card number view that app.view finds.
            app.swipe(app.view("tvCardNumber"), -250f)
            show("swipe the first card")
            app.click("tvConfirm")
            show("confirm")
            app.click("btnConfirm")
            app.type("etCardNumber", "4242424242424242")
            app.type("etExpiryDate", "1230")
            app.type("etCvv", "123")
            app.type("etConfirmCvv", "123")
            app.click("ivAgree")
            show("add a card")
            app.click("btnConfirmPayment")
            show("save")
            app.back()
            show("back")

            ZaltevexSdk.launchCardTokenization(mine, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller)
            app.idle()
            app.type("etCardNumber", "5200828282828210")
            app.type("etExpiryDate", "0731")
            app.type("etCvv", "456")
            app.type("etConfirmCvv", "456")
            app.click("ivAgree")
            show("launchCardTokenization, a card typed")
            app.click("btnConfirmPayment")
            show("save")
            println("the stand-in holds: " + server.store.cards.of(Caller.MERCHANT, Caller.CUSTOMER).joinToString { "${it.brand} ${it.lastFourDigits} ${it.token}" })
        } finally {
            server.stop()
        }
    }
}
