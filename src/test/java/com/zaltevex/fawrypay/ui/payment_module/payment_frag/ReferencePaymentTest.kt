package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.BRIDEDOR.eds.AppDriver
import com.google.gson.JsonParser
import com.zaltevex.fawrypay.ui.activities.receipt_activity.ReceiptActivity
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.PlatformServer
import java.io.File

/** J5: paying by reference, with the receipt and the events the host gets. */
@RunWith(RobolectricTestRunner::class)
class ReferencePaymentTest {
    private val server = PlatformServer().apply { store.loadMerchants(File("../stubs/servers/data/merchants.json")); start() }
    private val model = File("../examples/models/guest.json").readText()

    @Before
    fun forgetMerchant() {
        MerchantRepository.merchantInfo = null
    }

    @After
    fun stop() = server.stop()

    /** The JSON details of an event: "event {...,"details":"<json>"}". */
    private fun details(event: String) = JsonParser.parseString(
        JsonParser.parseString(event.removePrefix("event ")).asJsonObject.get("details").asString).asJsonObject

    private fun amount(text: String) = text.removeSuffix("EGP").trim().toDouble()

    @Test
    fun kioskPaymentGivesAReferenceTheReceiptShowsThenSucceeds() {
        val app = AppDriver()
        app.init(model, server.baseUrl)
        app.click(app.viewWithText("Pay at Zaltevex"))
        val checkoutTotal = app.text("tvTotal")
        app.click("btnConfirm")

        val completed = details(app.events.single())
        val reference = completed.get("referenceNumber").asString
        assertEquals("102", JsonParser.parseString(app.events.single().removePrefix("event ")).asJsonObject.get("statusCode").asString)
        assertTrue(app.activity is ReceiptActivity)
        assertEquals(reference, app.text("tvOrderNumber"))
        assertEquals(amount(checkoutTotal), amount(app.text("tvTotal")), 0.001)
        assertTrue(app.text("tvPayBefore").startsWith("Pay your order using the Zaltevex order number before"))

        app.click("btnDone")
        assertEquals("100", JsonParser.parseString(app.events.last().removePrefix("event ")).asJsonObject.get("statusCode").asString)
        assertEquals(reference, details(app.events.last()).get("referenceNumber").asString)
        assertEquals(listOf(app.main), app.activities)
    }

    @Test
    fun skipReceiptEndsWithoutTheReceipt() {
        val app = AppDriver()
        app.init(model.replace("\"skipLogin\": true", "\"skipLogin\": true, \"skipReceipt\": true"), server.baseUrl)
        app.click(app.viewWithText("Pay in store"))
        app.click("btnConfirm")
        assertEquals(listOf("102", "100"), app.events.map { JsonParser.parseString(it.removePrefix("event ")).asJsonObject.get("statusCode").asString })
        assertEquals(listOf(app.main), app.activities)
    }
}
