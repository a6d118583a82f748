/*
 * Checks the guest checkout's method list and price breakdown, the bill upload request built under
 * an Arabic default locale, and how costs add up in FinancialTrxRepository. Only the first test
 * reads the screen. The others call the repositories directly and rely on the run only for the
 * state its constructor resets.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.models.BillUploadRequest
import com.zaltevex.fawrypay.models.Cost
import com.zaltevex.fawrypay.ui.common.FinancialTrxRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The guest checkout opens with the merchant's methods and the price breakdown. */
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
        // The subtotal of 130.00 plus 4.5 in item taxes gives 134.50.
        assertEquals("134.50 EGP", app.text("tvTotal"))

        app.click(app.viewWithText("Pay in store"))
        assertEquals("10.00 EGP", app.text("tvTaxValue"))
        // Pay in store adds a 10.00 fee to the same total: 134.50 + 10.00 = 144.50.
        assertEquals("144.50 EGP", app.text("tvTotal"))
    }

    @Test
    fun billTotalIsSentWithLatinDigitsOnAnArabicDevice() {
        val before = Locale.getDefault()
        // The locale is restored in finally, so a failed assertion cannot leave Arabic formatting
        // for later tests in this JVM.
        Locale.setDefault(Locale("ar", "EG"))
        try {
            val request = RepositoriesModule.financialTrx.getUploadBillReq("BillUploadRq") as BillUploadRequest
            assertEquals("130.00", request.bill!!.totalAmount)
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun collectedCostsAreKeptWhenAnotherIsAdded() {
        // totalCost is shared static state, and clearing it makes 130 + 10 = 140 independent of
        // earlier tests.
        FinancialTrxRepository.totalCost = null
        FinancialTrxRepository.addCost(Cost(R.string.cost_order_amount, Cost.ORDER_AMOUNT, 130.0))
        FinancialTrxRepository.addCost(Cost("Shipping", Cost.SHIPPING_FEES, 10.0))
        assertEquals(140.0, FinancialTrxRepository.totalCost!!.getTotalValue(), 0.0)
    }
}
