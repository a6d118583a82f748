package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J3: the guest checkout opens with the merchant's methods and the price breakdown. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private val run = CheckoutRun("guest.json")
    private val app = run.app

    @After
    fun stop() = run.stop()

    @Test
    fun checkoutListsTheMerchantsMethodsAndTotalsTheItemsTaxesAndFees() {
        assertEquals(listOf("Pay at Zaltevex", "Credit card", "Pay in store", "Mobile wallet"), app.texts("textView4"))
        assertEquals("130.00 EGP", app.text("tvSubTotal"))
        assertEquals("4.5 EGP", app.text("tvItemTaxValue"))
        assertEquals("134.50 EGP", app.text("tvTotal"))

        app.click(app.viewWithText("Pay in store"))
        assertEquals("10.00 EGP", app.text("tvTaxValue"))
        assertEquals("144.50 EGP", app.text("tvTotal"))
    }
}
