/*
 * Drives a full checkout through CheckoutRun, with one fixture per kind of shopper, and checks its
 * shipping section: the courier, delivery type, date and total shown first, then what changing the
 * address shows, sends and stores. The guest test goes through the address form and then pays.
 * Both customer tests go through the saved-address list. The customer-picks test adds an address,
 * then picks a saved one and a courier for it. Each test sets run itself, so stop only works once
 * a test has got that far.
 */
package com.zaltevex.fawrypay.ui.address_module

import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Shipping at checkout. The checkout asks the couriers for the address, shows it with the
 * courier, delivery type and scheduled time, and its Change leads to the address form (guest) or
 * the customer's saved addresses, back to the checkout with the courier's fee in the total.
 */
@RunWith(RobolectricTestRunner::class)
class ShippingCheckoutTest {
    /**
     * Set first thing in each test because each test loads its own fixture. If a test throws
     * before setting it, stop throws as well.
     */
    private lateinit var run: CheckoutRun

    @After
    fun stop() = run.stop()

    @Test
    fun guestChangesTheAddressAndPaysItsCouriersFee() {
        run = CheckoutRun("shipping-guest.json")
        val app = run.app
        assertEquals("Bosta", app.text("tvCourierNameValue"))
        assertEquals("Standard", app.text("tvDeliveryTypeNameValue"))
        assertTrue(app.text("dateValue").contains("14 Mar 2027"))
        // 330.00 is the fixture's total with its first courier, before any address change.
        assertEquals("330.00 EGP", app.text("tvTotal"))

        app.click("tvChange")
        run.pick("etGovernorate", "Giza")
        run.pick("etCity", "Dokki")
        run.pick("etArea", "Mesaha")
        run.pick("etStreet", "Tahrir Street")
        app.type("etBuilding", "40")
        app.type("etFloor", "5")
        app.click("ivRadioHome")
        app.click("btnAddAddress")

        // Fields left blank keep their empty slot between the commas. The guest's name and phone
        // follow on a new line.
        assertEquals("40, 5, , \nSalma Nabil 01112223334", app.text("tvAddress"))
        // The couriers request made last must carry the code of the governorate just picked in the
        // form.
        assertEquals("GIZ", run.server.calls.last { it.path == "fawrypay-api/api/couriers/" }.json.get("governorateCode").asString)
        assertEquals("Mylerz", app.text("tvCourierNameValue"))
        assertEquals("40.00 EGP", app.text("tvDeliveryFeesValue"))
        // 340.00 is 10.00 above the first 330.00, now holding the new courier's 40.00 fee.
        assertEquals("340.00 EGP", app.text("tvTotal"))

        app.click(app.viewWithText("Pay at Zaltevex"))
        app.click("btnConfirm")
        // The stored amount is 5.00 above the 340.00 shown before this payment method was picked.
        assertEquals(345.0, run.server.store.payments.values.single().paymentAmount, 0.001)
    }

    @Test
    fun customerPicksASavedAddressAndItsCourier() {
        run = CheckoutRun("shipping-customer.json")
        val app = run.app
        app.click("tvChange")
        // The fixture's two saved addresses, in the order it holds them.
        assertEquals(listOf("12, 3, 7, Near the club", "40, 5, 12, "), app.texts("tvAddress"))

        app.click("btnAddAddress")
        run.pick("etGovernorate", "Giza")
        run.pick("etCity", "Dokki")
        run.pick("etArea", "Mesaha")
        run.pick("etStreet", "Tahrir Street")
        app.type("etBuilding", "8")
        app.click("ivRadioWork")
        app.click("btnAddAddress")
        val stored = run.server.store.shipping.addresses.getValue("tok-customer-1")
        // The new address is appended after the two the fixture held, so the store's list grows to
        // three.
        assertEquals(listOf("CAI", "GIZ", "GIZ"), stored.map { it.getAsJsonObject("governorate").get("code").asString })
        // Only the building was filled, so every other slot of the stored string is empty.
        assertEquals("8\$#!\$\$#!\$\$#!\$", stored.last().get("address").asString)

        // Index 0 is the first saved address, which the assertion below shows with its two
        // couriers.
        app.click("ivSelect", 0)
        assertEquals(listOf("Bosta", "Aramex"), app.texts("tvCourierName"))
        app.click(app.viewWithText("Aramex"))
        app.click(app.viewWithText("Next day"))
        app.click("btnPay")

        assertEquals("12, 3, 7, Near the club\nOmar Fathy 01098765432", app.text("tvAddress"))
        assertEquals("Aramex", app.text("tvCourierNameValue"))
        assertEquals("Next day", app.text("tvDeliveryTypeNameValue"))
        // The total changes with the courier and delivery type chosen here.
        assertEquals("345.00 EGP", app.text("tvTotal"))
    }

    @Test
    fun aSavedAddressWithASingleCourierShowsItsCourier() {
        run = CheckoutRun("shipping-customer.json")
        val app = run.app
        app.click("tvChange")
        app.click("ivSelect", 1)
        // The second saved address offers a single courier, and the courier list shows exactly
        // that one.
        assertEquals(listOf("Mylerz"), app.texts("tvCourierName"))
    }
}
