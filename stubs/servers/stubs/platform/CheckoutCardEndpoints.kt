// Stand-in of the platform's card charges at checkout: payments/charge with paymentMethod "CARD"
// (a new card's number, or a saved card's token from CardStore, with its CVV and maybe an instalment
// plan), the 3-D Secure page such a charge is sent to when the client asks for it (enable3DS), and the
// merchant's instalment plans. Billing rule: a charge is declined unless the run approved its card
// (CheckoutCardStore.approved); every charge is recorded in PlatformStore.payments.
package stubs.platform

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** What the run tells the platform about card charges at checkout. */
class CheckoutCardStore {
    /** Card numbers and saved-card tokens whose charges the run approves; any other card is declined. */
    val approved = mutableSetOf<String>()

    /** A charge waiting for its 3-D Secure check, with the answer the platform will give it. */
    class Authentication(val answer: JsonObject, val returnUrl: String?)

    /** 3-D Secure checks not finished yet, by the id in their page's URL. */
    val authentications = mutableMapOf<String, Authentication>()
}

object CheckoutCardEndpoints {
    const val PAGE = "fawrypay-api/api/payments/3ds/"

    /** The merchant's payment method whose fees a card charge pays. */
    private const val CARD_METHOD = "PayUsingCC"

    fun install(server: PlatformServer) {
        val store = server.store.checkoutCards

        // The merchant's plans are part of what the run gives for the merchant ("installmentPlans").
        server.on("GET", "fawrypay-api/api/merchant/installment-plans") { call ->
            val code = call.query["accountNumber"]
            val merchant = server.store.merchants[code] ?: return@on Endpoints.failed(404, "Unknown merchant $code")
            PlatformServer.Reply(200, merchant.getAsJsonArray("installmentPlans") ?: JsonArray())
        }

        Endpoints.charge(server, setOf("CARD")) { call ->
            val body = call.json
            fun field(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
            val code = field("merchantCode")
            val merchant = server.store.merchants[code] ?: return@charge Endpoints.failed(404, "Unknown merchant $code")
            // A saved card is known by its token among the customer's cards; a new card by its number.
            val token = field("cardToken")
            val card = if (token != null) {
                server.store.cards.of(code!!, field("customerProfileId").orEmpty()).firstOrNull { it.token == token }?.token
                    ?: return@charge Endpoints.failed(404, "Unknown card $token")
            } else field("cardNumber") ?: return@charge Endpoints.failed(400, "No card")
            if (field("cvv").isNullOrEmpty() && token == null) return@charge Endpoints.failed(400, "No CVV")

            val amount = field("amount")!!.toDouble()
            val fees = Endpoints.round(Endpoints.fees(merchant, CARD_METHOD, amount))
            val taxes = Endpoints.round(Endpoints.taxes(merchant, body.getAsJsonArray("chargeItems")))
            val shipping = body.getAsJsonObject("selectedDeliveryType")?.get("shippingFees")?.asDouble ?: 0.0
            // An instalment plan adds its yearly rate for its months.
            val interest = field("installmentPlanId")?.let { id ->
                val plan = merchant.getAsJsonArray("installmentPlans")?.map { it.asJsonObject.getAsJsonObject("installmentPlan") }
                    ?.firstOrNull { it.get("id").asString == id } ?: return@charge Endpoints.failed(404, "Unknown instalment plan $id")
                Endpoints.round(amount * plan.get("rate").asDouble * plan.get("noOfMonths").asInt / 12 / 100)
            } ?: 0.0
            val payment = PlatformStore.Payment(server.store.nextReference(), code!!, "CARD", Endpoints.round(amount + fees + taxes + shipping + interest))
            server.store.payments[payment.reference] = payment
            val paid = card in store.approved
            // The run approved this card, so its charge is paid.
            if (paid) server.store.markPaid(payment.reference)
            // The answer: the receipt of a paid charge, or why it was declined.
            val answer = JsonObject().apply {
                addProperty("statusCode", if (paid) 200 else 402)
                if (!paid) addProperty("statusDescription", "Card declined")
                addProperty("referenceNumber", payment.reference)
                addProperty("paymentMethod", CARD_METHOD)
                addProperty("orderStatus", if (paid) "PAID" else "UNPAID")
                addProperty("orderAmount", amount)
                addProperty("zaltevexFees", fees)
                addProperty("taxes", taxes)
                addProperty("paymentAmount", payment.paymentAmount)
                addProperty("paymentTime", System.currentTimeMillis())
            }

            if (body.get("enable3DS")?.asBoolean == true) {
                Endpoints.threeDSecure(server, PAGE, store.authentications, CheckoutCardStore.Authentication(answer, field("returnUrl")))
            } else PlatformServer.Reply(200, answer)
        }

        // The 3-D Secure page: the browser posts the return URL (vpc_ReturnURL) to it; it goes to the
        // return URL with the charge's result in the query.
        Endpoints.page(server, PAGE) { id, form ->
            val authentication = store.authentications.remove(id) ?: return@page Endpoints.failed(404, "Unknown authentication $id")
            val returnUrl = form["vpc_ReturnURL"] ?: authentication.returnUrl ?: return@page Endpoints.failed(400, "No return URL")
            Endpoints.redirect(returnUrl, authentication.answer.entrySet().associate { it.key to it.value.asString })
        }
    }
}
