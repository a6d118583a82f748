// Stand-in routes of the payment platform's server (see PlatformServer), one group per area.
package stubs.platform

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

object Endpoints {
    fun install(server: PlatformServer) {
        merchant(server)
        CardEndpoints.install(server)
        CheckoutCardEndpoints.install(server)
        ShippingEndpoints.install(server)
        CheckoutExtrasEndpoints.install(server)
        payments(server)
    }

    fun ok(body: JsonObject = JsonObject()) = PlatformServer.Reply(200, body.apply {
        addProperty("statusCode", 200)
    })

    fun failed(code: Int, description: String) = PlatformServer.Reply(200, JsonObject().apply {
        addProperty("statusCode", code)
        addProperty("statusDescription", description)
    })

    /** The same failure as an HTTP error of that code. */
    fun refused(code: Int, description: String) = PlatformServer.Reply(code, failed(code, description).body)

    /** The service/ path carries several requests; each is told apart by its messagCode. */
    fun service(server: PlatformServer, messageCode: String, handler: (PlatformServer.Call) -> PlatformServer.Reply) =
        server.on("POST", "fawrypay-api/api/service/") { call ->
            if (call.json.get("messagCode")?.asString == messageCode) handler(call) else null
        }

    /** The payments/charge path carries every payment; each handler takes the methods it knows. */
    fun charge(server: PlatformServer, methods: Set<String>, handler: (PlatformServer.Call) -> PlatformServer.Reply) =
        server.on("POST", "fawrypay-api/api/payments/charge") { call ->
            if (call.json.get("paymentMethod")?.asString in methods) handler(call) else null
        }

    /**
     * What the platform charges for a payment of `amount` by `method`: the method's fixed fee plus its
     * percentage of the amount kept within its min and max (from the first "CAF" tier holding the
     * amount when the method has tiers).
     */
    fun fees(merchant: JsonObject, method: String, amount: Double): Double {
        val pm = merchant.getAsJsonArray("paymentMethods").map { it.asJsonObject }.firstOrNull { it.get("code").asString == method } ?: return 0.0
        fun JsonObject.num(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        val tiers = pm.getAsJsonArray("paymentMethodExtraFees")?.map { it.asJsonObject }
        val rule = if (tiers.isNullOrEmpty()) pm else tiers.firstOrNull {
            it.get("feesTypeLookup")?.asString == "CAF" && amount >= it.num("minTierAmount") && amount <= it.num("maxTierAmount")
        } ?: return 0.0
        return rule.num("fixedFees") + (amount * rule.num("percentageFees") / 100).coerceAtMost(rule.num("maxPercentageFees")).coerceAtLeast(rule.num("minPercentageFees"))
    }

    /** Item taxes come from the merchant's catalogue on the platform ("itemTaxes": item id to tax). */
    fun taxes(merchant: JsonObject, chargeItems: JsonArray?): Double = chargeItems.orEmpty().sumOf { item ->
        val o = item.asJsonObject
        (merchant.getAsJsonObject("itemTaxes")?.get(o.get("itemId")?.asString)?.asDouble ?: 0.0) * (o.get("quantity")?.asString?.toDouble() ?: 0.0)
    }

    private fun JsonArray?.orEmpty() = this?.toList() ?: emptyList()

    fun round(value: Double) = Math.round(value * 100) / 100.0

    /**
     * Records an unpaid payment for a charge request (its amount plus the method's fees, the items'
     * taxes and the shipping, less the deductions) and gives the answer that tells of it; null for
     * a merchant the platform doesn't know.
     */
    fun payment(server: PlatformServer, body: JsonObject): Pair<PlatformStore.Payment, JsonObject>? {
        val code = body.get("merchantCode")?.asString
        val merchant = server.store.merchants[code] ?: return null
        val method = body.get("paymentMethod").asString
        val amount = body.get("amount").asString.toDouble()
        val fees = round(fees(merchant, method, amount))
        val taxes = round(taxes(merchant, body.getAsJsonArray("chargeItems")))
        val shipping = body.getAsJsonObject("selectedDeliveryType")?.get("shippingFees")?.asDouble ?: 0.0
        val payment = PlatformStore.Payment(server.store.nextReference(), code!!, method,
            round(amount + fees + taxes + shipping - CheckoutExtrasEndpoints.deductions(server, body)))
        server.store.payments[payment.reference] = payment
        return payment to JsonObject().apply {
            addProperty("referenceNumber", payment.reference)
            addProperty("merchantRefNumber", body.get("merchantRefNum")?.asString)
            addProperty("paymentMethod", method)
            addProperty("orderStatus", "UNPAID")
            addProperty("orderAmount", amount)
            addProperty("zaltevexFees", fees)
            addProperty("taxes", taxes)
            addProperty("paymentAmount", payment.paymentAmount)
        }
    }

    /**
     * A page a browser posts a form to (a 3-D Secure check): `next` gets the id in the page's URL
     * and the form, and answers with [redirect] (or a refusal).
     */
    fun page(server: PlatformServer, path: String, next: (id: String, form: Map<String, String>) -> PlatformServer.Reply) =
        server.on("POST", "$path*") { call ->
            next(call.path.removePrefix(path).trimEnd('/'), call.body.split("&").filter { it.contains("=") }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            })
        }

    /** Keeps a 3-D Secure check under a new id and sends the client to its page (path + id). */
    fun <T> threeDSecure(server: PlatformServer, path: String, pending: MutableMap<String, T>, check: T): PlatformServer.Reply {
        val id = UUID.randomUUID().toString()
        pending[id] = check
        return ok(JsonObject().apply {
            add("nextAction", JsonObject().apply {
                addProperty("type", "THREE_D_SECURE")
                addProperty("redirectUrl", server.baseUrl + path + id)
            })
        })
    }

    /** The page that sends the browser on to the return URL with these results in its query. */
    fun redirect(returnUrl: String, results: Map<String, String>): PlatformServer.Reply {
        val query = results.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val href = (returnUrl + (if (returnUrl.contains("?")) "&" else "?") + query).replace("&", "&amp;")
        return PlatformServer.Reply(200, "<html><head><meta http-equiv=\"refresh\" content=\"0;url=$href\"></head>" +
            "<body><a id=\"return\" href=\"$href\">Continue</a></body></html>")
    }

    private fun payments(server: PlatformServer) {
        // A reference payment (kiosk, on delivery, cash account, loyalty) is paid later against its
        // reference number, which the platform gives with the amounts and the date it expires.
        charge(server, setOf("PayAtZaltevex", "CashOnDelivery", "CashAccount", "Loyalty")) { call ->
            val (_, answer) = payment(server, call.json) ?: return@charge failed(404, "Unknown merchant ${call.json.get("merchantCode")?.asString}")
            ok(answer.apply { addProperty("expirationTime", (System.currentTimeMillis() + REFERENCE_VALIDITY_MS).toString()) })
        }
        // The status of a payment: 200 once it is paid, else its unpaid state.
        server.on("POST", "fawrypay-api/api/mobile-wallet/check-payment") { call ->
            val reference = call.json.get("orderRefNo")?.asString
            val payment = server.store.payments[reference]
            when {
                payment == null || payment.merchantCode != call.json.get("merchantAccount")?.asString -> failed(404, "Unknown reference $reference")
                payment.paid -> ok(status(payment, "PAID"))
                else -> PlatformServer.Reply(200, status(payment, "UNPAID").apply {
                    addProperty("statusCode", 402)
                    addProperty("statusDescription", "Not paid")
                })
            }
        }
    }

    private fun status(payment: PlatformStore.Payment, orderStatus: String) = JsonObject().apply {
        addProperty("referenceNumber", payment.reference)
        addProperty("paymentMethod", payment.method)
        addProperty("orderStatus", orderStatus)
        addProperty("paymentAmount", payment.paymentAmount)
    }

    /** How long a reference number can be paid at a kiosk. */
    private const val REFERENCE_VALIDITY_MS = 48 * 3600 * 1000L

    private fun merchant(server: PlatformServer) {
        service(server, "GetMerchantInfoRq") { call ->
            val code = call.json.getAsJsonObject("merchant")?.get("accountNumber")?.asString
            server.store.merchants[code]?.let { ok(it.deepCopy()) } ?: failed(404, "Unknown merchant $code")
        }
        server.on("POST", "fawrypay-api/api/payments/init") { call ->
            val code = call.json.get("merchantCode")?.asString
            if (server.store.merchants.containsKey(code)) PlatformServer.Reply(200, "\"${call.json.get("merchantRefNum")?.asString}\"")
            else refused(400, "Unknown merchant $code")
        }
    }
}
