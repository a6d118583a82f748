/*
 * Exercises loyalty points and balances at checkout with the customer and guest extras models.
 * Each test makes its own CheckoutRun and stores it, so stop shuts down whichever run exists. The
 * checks cover the bearer token on the auth-data call, paying the whole amount in points, the
 * card-link row for a guest, repeated history requests and the limits on redeeming.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.loyalty_points.loyality.LoyaltyViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A customer's loyalty points and wallet accounts at the checkout; the Beanos card link. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {
    /**
     * Nullable because each test picks its model; stop does nothing if the constructor threw
     * before a run was stored.
     */
    private var run: CheckoutRun? = null

    @After
    fun stop() { run?.stop() }

    @Test
    fun customerPaysTheFullAmountWithPointsByReference() {
        val run = CheckoutRun("extras-customer.json").also { run = it }
        val app = run.app
        assertEquals("Bearer tok-mona", run.calls("fawrypay-api/api/customers/auth-data").single().headers["authorization"])
        app.click(app.viewWithText("Loyalty points"))
        // Redeeming the full balance leaves nothing to pay, so the total reads 0.0.
        assertEquals("0.0 EGP", app.text("tvTotal"))

        app.click("btnConfirm")
        val charge = run.charges().single()
        assertEquals("Loyalty", charge.get("paymentMethod").asString)
        // 1000 points are worth 100.0 EGP, the same 10 points per pound used in redeemRules.
        assertEquals(1000.0, charge.get("loyaltyPoints").asDouble, 0.0)
        assertEquals(100.0, charge.get("loyaltyPointsMonetary").asDouble, 0.0)
        assertEquals("ReceiptActivity", app.activity.javaClass.simpleName)
        assertEquals("0.0 EGP", app.text("tvTotal"))
        assertEquals("100.0 EGP", app.text("tvRedeemedValue"))
        assertTrue(app.events.single(), app.events.single().contains("\"statusCode\":\"102\""))
    }

    @Test
    fun beanosRowWithoutAnAccountLinksACard() {
        val run = CheckoutRun("extras-guest.json").also { run = it }
        val app = run.app
        app.click(app.viewWithText("Beanos card"))
        app.click("btn_link_beanos_card")
        app.view("etCardNumber")
    }

    @Test
    fun aHistoryPageThatFailedIsAskedForAgain() {
        val run = CheckoutRun("extras-customer.json").also { run = it }
        val loyalty = LoyaltyViewModel()
        // Both rounds record page 0 on the server, so the page is requested again instead of the
        // next one.
        repeat(2) {
            loyalty.getLoyaltyPoints()
            loyalty.getLoyaltyVouchers()
            run.app.idle()
        }
        assertEquals(listOf("0", "0"), run.calls("fawrypay-api/api/merchant/promo/customer-points").map { it.query["page"] })
        assertEquals(listOf("0", "0"), run.calls("fawrypay-api/api/merchant/promo/customer-vouchers").map { it.query["page"] })
    }

    @Test
    fun redeemRules() {
        val run = CheckoutRun("extras-customer.json").also { run = it }
        val app = run.app
        app.click(app.viewWithText(run.string(R.string.beanos_balance)))
        assertEquals("100.00 EGP", app.text("tvTotal"))

        // 1000 points are worth 100 EGP; at least 100 points (10 EGP) are redeemed.
        assertEquals("Minimum to redeem: 100.0 points = 10.0 EGP", app.text("minRedeemPoints"))
        // The field takes pounds: 5 EGP is 50 points, below the 10 EGP minimum.
        app.type("etPoints", "5")
        assertEquals(run.string(R.string.please_enter_correct_amount_min), app.text("tvRedeemError"))
        // More than the balance is worth: cut down to the whole balance.
        app.type("etPoints", "150")
        // 150 EGP is more than the 100 EGP balance, so the input is replaced by 100.0, shown as
        // 1000.0 points.
        assertEquals("100.0", app.text("etPoints"))
        assertEquals("1000.0 ${run.string(R.string.points)}", app.text("tvEgpValue"))
        assertEquals(run.string(R.string.you_entered_max), app.text("tvRedeemError"))
        app.type("etPoints", "20")
        assertEquals("200.00 ${run.string(R.string.points)}", app.text("tvEgpValue"))
        app.click("ivApplyReddem")
        assertEquals("20.00 EGP", app.text("tvPointsValue"))
        // 20 EGP is 200 points, and applying it gives 100.00 − 20.00 = 80.00.
        assertEquals("80.00 EGP", app.text("tvTotal"))
    }
}
