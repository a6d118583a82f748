// Stand-in data of the payment platform's server (see PlatformServer): what the run gives it or
// what earlier calls stored in it.
package stubs.platform

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class PlatformStore {
    /** Merchant info by merchant code: the body the merchant-info request answers, less the status. */
    val merchants = mutableMapOf<String, JsonObject>()

    val cards = CardStore()

    val checkoutCards = CheckoutCardStore()

    val shipping = ShippingStore()

    val extras = CheckoutExtrasStore()

    /** A payment the platform was asked for, under its reference number; unpaid until markPaid. */
    class Payment(val reference: String, val merchantCode: String, val method: String, val paymentAmount: Double) {
        var paid = false
    }

    val payments = mutableMapOf<String, Payment>()
    private var references = 0

    fun nextReference() = (9_000_000_01 + references++).toString()

    /** Only a test's own call settles a payment: the stand-in never marks one paid by itself. */
    fun markPaid(reference: String) {
        payments.getValue(reference).paid = true
    }

    /** Loads merchants from a JSON file: an object of merchant code to merchant info. */
    fun loadMerchants(file: File) = apply {
        JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { merchants[it.key] = it.value.asJsonObject }
    }
}
