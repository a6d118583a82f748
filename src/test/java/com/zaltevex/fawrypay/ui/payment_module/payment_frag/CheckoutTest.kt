package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.PlatformServer
import java.io.File

/** J3: the guest checkout opens with the merchant's methods and the price breakdown. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private val server = PlatformServer().apply { store.loadMerchants(File("../stubs/servers/data/merchants.json")); start() }

    @Before
    fun forgetMerchant() {
        MerchantRepository.merchantInfo = null
    }

    @After
    fun stop() = server.stop()

    @Test
    fun checkoutListsTheMerchantsMethodsAndTotalsTheItemsTaxesAndFees() {
        val app = AppDriver()
        app.init(File("../examples/models/guest.json").readText(), server.baseUrl)
        assertEquals(listOf("Pay at Zaltevex", "Credit card", "Pay in store", "Mobile wallet"), app.views("textView4").map { (it as android.widget.TextView).text.toString() })
        assertEquals("130.00 EGP", app.text("tvSubTotal"))
        assertEquals("4.5 EGP", app.text("tvItemTaxValue"))
        assertEquals("134.50 EGP", app.text("tvTotal"))

        app.click(app.viewWithText("Pay in store"))
        assertEquals("10.00 EGP", app.text("tvTaxValue"))
        assertEquals("144.50 EGP", app.text("tvTotal"))
    }
}
