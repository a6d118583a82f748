package com.zaltevex.fawrypay.ui.address_module.add_address

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12: the address form a guest reaches from the checkout's Change. */
@RunWith(RobolectricTestRunner::class)
class AddAddressFormTest {
    private lateinit var run: CheckoutRun

    @Before
    fun openTheForm() {
        run = CheckoutRun("shipping-guest.json")
        run.app.click("tvChange")
    }

    @After
    fun stop() = run.stop()

    private fun save(): String? {
        run.app.click("btnAddAddress")
        return run.toast
    }

    @Test
    fun saveNamesTheFirstFieldMissingAndStaysOnTheForm() {
        val app = run.app
        app.type("etPhoneNumber", "0111222333")
        assertEquals(run.string(R.string.error_governorate), save())
        run.pick("etGovernorate", "Cairo")
        assertEquals(run.string(R.string.error_city), save())
        run.pick("etCity", "Maadi")
        assertEquals(run.string(R.string.error_area), save())
        run.pick("etArea", "Degla")
        assertEquals(run.string(R.string.error_address_type), save())
        app.click("ivRadioOther")
        assertEquals(run.string(R.string.please_enter_correct_phone_number), save())
        app.type("etPhoneNumber", "01112223334")
        assertEquals(run.string(R.string.error_street_name), save())
        run.pick("etStreet", "Road 9")
        assertEquals(run.string(R.string.error_building), save())
        app.type("etBuilding", "7")
        app.type("etFullName", "")
        assertEquals(run.string(R.string.error_full_name), save())
        assertEquals("Degla", app.text("etArea"))
    }

    @Test
    fun refineLocationFillsGovernorateAndCityFromThePlacePicked() {
        val app = run.app
        app.click("tvRefineLocation")
        app.type("edSearch", "Maadi")
        assertEquals(listOf("Maadi", "Maadi Degla"), app.texts("place_name"))

        app.click(app.viewWithText("Maadi Degla"))
        assertEquals("Cairo", app.text("etGovernorate"))
        assertEquals("Maadi", app.text("etCity"))
        run.pick("etArea", "Sarayat")
        assertEquals("Sarayat", app.text("etArea"))
    }
}
