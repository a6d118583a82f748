/*
 * Follows mobile wallet payments from one run on the guest extras model. One path is request to
 * pay with a mobile number, through a receipt that asks the platform again until the test marks
 * the payment paid. Another is a QR handed to a wallet app registered on the shadow package
 * manager. A further test checks that the number survives a second tap on the row. The last builds
 * ReceiptActivity directly from an intent to see how a wallet receipt with a status description is
 * shown.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.activities.receipt_activity.ReceiptActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A mobile wallet payment by request to pay, from the checkout to the receipt that checks it. */
@RunWith(RobolectricTestRunner::class)
class MobileWalletTest {
    private val run = CheckoutRun("extras-guest.json")
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun walletPaymentByMobileNumberReachesTheReceiptWhichChecksItsStatus() {
        app.click(app.viewWithText("Mobile wallet"))
        // This option, unlike tvQR, sends the typed number in the charge as debitMobileWalletNo.
        app.click("tvNotifications")
        app.type("edMobileNumber", "01098765432")
        app.click("btnConfirm")

        val charge = run.charges().single()
        assertEquals("MWALLET", charge.get("paymentMethod").asString)
        assertEquals("01098765432", charge.get("debitMobileWalletNo").asString)
        // The store holds exactly one payment, and its reference must appear on the receipt and in
        // both events.
        val reference = run.server.store.payments.values.single().reference
        assertEquals("ReceiptActivity", app.activity.javaClass.simpleName)
        assertEquals(reference, app.text("tvOrderNumber"))
        assertEquals("${run.string(R.string.payment_status)} : ${run.string(R.string.unpaid)}", app.text("paymentStatus"))

        // Not paid yet: Verify asks the platform and the receipt stays unpaid.
        app.click("btnDone")
        assertEquals("Not paid", run.toast)
        assertEquals("${run.string(R.string.payment_status)} : ${run.string(R.string.unpaid)}", app.text("paymentStatus"))

        // Once the store marks the payment paid, the next verify sees it and the status turns
        // paid; the following press closes the receipt.
        run.server.store.markPaid(reference)
        app.click("btnDone")
        assertEquals("${run.string(R.string.payment_status)} : ${run.string(R.string.paid)}", app.text("paymentStatus"))
        app.click("btnDone")

        assertEquals(listOf(app.main), app.activities)
        // Two events reach the host: 102 after the charge and 100 after the receipt confirmed
        // payment, both carrying the reference.
        assertEquals(2, app.events.size)
        assertTrue(app.events[0], app.events[0].contains("\"statusCode\":\"102\"") && app.events[0].contains(reference))
        assertTrue(app.events[1], app.events[1].contains("\"statusCode\":\"100\"") && app.events[1].contains(reference))
    }

    @Test
    fun walletNumberStaysWhenTheWalletRowIsTappedAgain() {
        app.click(app.viewWithText("Mobile wallet"))
        app.click("tvNotifications")
        app.type("edMobileNumber", "01098765432")
        app.click(app.viewWithText("Mobile wallet"))
        app.click("btnConfirm")

        assertEquals("01098765432", run.charges().single().get("debitMobileWalletNo").asString)
    }

    @Test
    fun walletQrIsShownAndHandedToTheChosenWalletApp() {
        // A wallet app on the device, as the QR screen looks them up (a launcher entry).
        val wallet = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.mwallet"
                name = "com.example.mwallet.Main"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.mwallet"; name = "Example Wallet" }
            }
        }
        // The wallet must be registered before the checkout reaches the QR screen, which looks up
        // launcher entries.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), wallet)
        app.click(app.viewWithText("Mobile wallet"))
        app.click("tvQR")
        app.click("btnConfirm")

        assertEquals("QrActivity", app.activity.javaClass.simpleName)
        val qr = app.activity.intent.getStringExtra("walletQr")!!
        assertTrue(qr, qr.startsWith("data:image/png;base64,"))
        assertNotNull((app.view("ivScan") as ImageView).drawable)
        (app.view("spinnerPaymentMethods") as Spinner).setSelection(1)
        // Running frames lets the spinner's selection take effect, which broadcasts the QR to the
        // chosen app's package.
        app.frames()
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals("com.example.mwallet", sent.component!!.packageName)
        assertEquals(qr, sent.getStringExtra("QR"))
    }

    @Test
    fun walletReceiptWithAStatusDescriptionStaysPendingNotFailed() {
        // A status description with statusCode 200 must still show the receipt as unpaid, with the
        // items card and order number visible.
        val data = """{"paymentMethod":"MWALLET","referenceNumber":"900000077","paymentAmount":"100.0","statusCode":200,"statusDescription":"Operation done successfully"}"""
        // Built outside the driver, so this activity is paused, stopped and destroyed in finally
        // rather than by run.stop.
        val receipt = Robolectric.buildActivity(ReceiptActivity::class.java, Intent(app.main, ReceiptActivity::class.java).putExtra("data", data)).setup()
        try {
            val activity = receipt.get()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.receipt_items_card_view).visibility)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvOrderNumber).visibility)
            assertEquals("${run.string(R.string.payment_status)} : ${run.string(R.string.unpaid)}",
                activity.findViewById<TextView>(R.id.paymentStatus).text.toString())
        } finally {
            receipt.pause().stop().destroy()
        }
    }
}
