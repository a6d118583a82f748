package com.zaltevex.fawrypay

import android.app.Activity
import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.interfaces.ZaltevexPreLaunch
import com.zaltevex.fawrypay.interfaces.ZaltevexSdkCallbacks
import com.zaltevex.fawrypay.models.LaunchCustomerModel
import com.zaltevex.fawrypay.models.LaunchMerchantModel
import com.zaltevex.fawrypay.models.ZaltevexLaunchModel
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
    private val callback = object : ZaltevexSdkCallbacks {
        override fun onInit() = println("callback: onInit")
        override fun onPreLaunch(launch: ZaltevexPreLaunch) = launch.onContinue()
        override fun onSuccess(message: String, data: Any?) = println("callback: onSuccess $message $data")
        override fun onFailure(message: String) = println("callback: onFailure $message")
        override fun onPaymentCompleted(message: String, data: Any?) = println("callback: onPaymentCompleted $message $data")
    }

    @Test
    fun manageAndTokenizeCards() {
        val server = PlatformServer().start()
        server.store.cards.secretCodes["M-1001"] = "s3cret"
        server.store.cards.add("M-1001", "C-7", "4111111111111111", "01", "29")
        server.store.cards.add("M-1001", "C-7", "5555555555554444", "02", "31")
        val model = ZaltevexLaunchModel(
            LaunchCustomerModel("Mona Adel", "01012345678", "C-7", "mona@example.com"),
            LaunchMerchantModel("M-1001", secretCode = "s3cret")
        )
        try {
            val app = AppDriver()
            val mine = app.open(Activity::class.java)
            fun show(step: String) {
                println("> $step")
                ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
                ShadowToast.reset()
                println("[${app.activities.joinToString(" > ") { it.javaClass.simpleName }}]\n${app.screen()}")
            }

            ZaltevexSdk.launchCardManager(mine, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, model, callback)
            app.idle()
            show("launchCardManager")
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

            ZaltevexSdk.launchCardTokenization(mine, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, model, callback)
            app.idle()
            app.type("etCardNumber", "5200828282828210")
            app.type("etExpiryDate", "0731")
            app.type("etCvv", "456")
            app.type("etConfirmCvv", "456")
            app.click("ivAgree")
            show("launchCardTokenization, a card typed")
            app.click("btnConfirmPayment")
            show("save")
            println("the stand-in holds: " + server.store.cards.of("M-1001", "C-7").joinToString { "${it.brand} ${it.lastFourDigits} ${it.token}" })
        } finally {
            server.stop()
        }
    }
}
