/*
 * Applies, rejects and removes coupons on the row labelled R.string.zaltevex_pay at the guest
 * extras checkout. The tests check the validate calls the server recorded and the totals shown on
 * the checkout and on the receipt.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.zaltevex.fawrypay.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The voucher field of the checkout, validated by the platform, and the totals it changes. */
@RunWith(RobolectricTestRunner::class)
class VoucherTest {
    private val run = CheckoutRun("extras-guest.json")
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun aKnownCouponLowersTheTotalAndThePayment() {
        app.click(app.viewWithText(run.string(R.string.zaltevex_pay)))
        // The row's total before a coupon is 105.00, and SAVE15 takes 15 off: 105.00 − 15.0 =
        // 90.00.
        assertEquals("105.00 EGP", app.text("tvTotal"))
        app.type("etVoucher", "SAVE15")
        app.click("imageView")

        // The code is sent once, as couponCode in the validate body.
        assertEquals("SAVE15", run.calls("fawrypay-api/api/merchant/promo/coupons/validate").single().json.get("couponCode").asString)
        assertEquals("15 EGP off your order", app.text("tvAppliedVoucher"))
        assertEquals("15.0 EGP", app.text("tvDiscountValue"))
        assertEquals("90.00 EGP", app.text("tvTotal"))

        app.click("btnConfirm")
        assertEquals("ReceiptActivity", app.activity.javaClass.simpleName)
        // The receipt keeps the discounted total and the discount.
        assertEquals("90.0 EGP", app.text("tvTotal"))
        assertEquals("15.0 EGP", app.text("tvDiscountValue"))
    }

    @Test
    fun voucherRules() {
        app.click(app.viewWithText(run.string(R.string.zaltevex_pay)))

        // No code: only the message, nothing asked.
        app.click("imageView")
        assertEquals(run.string(R.string.error_empty_coupon_code), run.toast)
        // With no validate call recorded, the empty code was refused before any request.
        assertEquals(0, run.calls("fawrypay-api/api/merchant/promo/coupons/validate").size)

        // A code the platform doesn't know: refused, totals unchanged.
        app.type("etVoucher", "NOPE")
        app.click("imageView")
        assertEquals(run.string(R.string.invalid_coupon_code), run.toast)
        assertEquals("105.00 EGP", app.text("tvTotal"))

        // Removing an applied coupon restores the totals and the input.
        app.type("etVoucher", "SAVE15")
        app.click("imageView")
        assertEquals("90.00 EGP", app.text("tvTotal"))
        app.click("ivDeleteVoucher")
        assertEquals("105.00 EGP", app.text("tvTotal"))
        // After removal exactly one etVoucher view exists, so the input is back and not
        // duplicated.
        assertEquals(listOf("etVoucher"), app.views("etVoucher").map { it.resources.getResourceEntryName(it.id) })
    }
}
