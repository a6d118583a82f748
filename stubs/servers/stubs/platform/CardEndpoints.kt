// Stand-in of the platform's saved cards (card tokens): the list, add and delete requests of
// ApiService on fawrypay-api/api/cards/cardToken, and the 3-D Secure page a card the run marks gets
// sent to. Cards are kept per merchant and customer in CardStore (PlatformStore.cards).
package stubs.platform

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.UUID

/** Saved cards per merchant and customer, in memory. */
class CardStore {
    class Card(
        val token: String, val merchantCode: String, val customerProfileId: String, val number: String,
        val brand: String, val alias: String?, val isDefault: Boolean, val creationDate: Long
    ) {
        val lastFourDigits: String get() = number.takeLast(4)
    }

    /** A card waiting for its 3-D Secure check, and the return URL sent with it. */
    class Authentication(val card: Card, val returnUrl: String?)

    private val saved = mutableMapOf<Pair<String, String>, MutableList<Card>>()

    /** 3-D Secure checks not finished yet, by the id in their page's URL. */
    val authentications = mutableMapOf<String, Authentication>()

    /** Secret codes of the merchants the platform knows: their requests' signatures are checked. */
    val secretCodes = mutableMapOf<String, String>()

    /** Card numbers the run marks as needing 3-D Secure. */
    val threeDSecure = mutableSetOf<String>()

    /** The brand of a card by the first digits of its number (the longest match wins). */
    val brands = mutableMapOf("4" to "Visa Card", "5" to "MasterCard")

    fun of(merchantCode: String, customerProfileId: String): List<Card> =
        saved[merchantCode to customerProfileId].orEmpty().toList()

    /** A card for this merchant and customer, not saved yet. */
    fun card(merchantCode: String, customerProfileId: String, number: String, alias: String? = null, isDefault: Boolean = false) = Card(
        UUID.randomUUID().toString().replace("-", ""), merchantCode, customerProfileId, number,
        brands.filterKeys { number.startsWith(it) }.maxByOrNull { it.key.length }?.value ?: "Card",
        alias, isDefault, System.currentTimeMillis()
    )

    fun save(card: Card) = card.also { saved.getOrPut(card.merchantCode to card.customerProfileId) { mutableListOf() } += it }

    /** Saves a card (a run seeds the store this way too). */
    fun add(merchantCode: String, customerProfileId: String, number: String) = save(card(merchantCode, customerProfileId, number))

    fun delete(merchantCode: String, customerProfileId: String, token: String): Boolean =
        saved[merchantCode to customerProfileId]?.removeIf { it.token == token } == true

    /** The signature the client computes: SHA-256 (lowercase hex) of the parts and the merchant's secret code. */
    fun signature(vararg parts: String?): String =
        MessageDigest.getInstance("SHA-256").digest(parts.joinToString("").toByteArray())
            .joinToString("") { "%02x".format(it) }
}

object CardEndpoints {
    const val PATH = "fawrypay-api/api/cards/cardToken"
    const val PAGE = "fawrypay-api/api/cards/3ds/"

    fun install(server: PlatformServer) {
        val store = server.store.cards

        /** A request signed with a known merchant's secret must carry the right signature. */
        fun refused(call: PlatformServer.Call, vararg parts: String?): PlatformServer.Reply? {
            val secret = store.secretCodes[call.query["merchantCode"]] ?: return null
            return if (call.query["signature"] == store.signature(*parts, secret)) null
            else Endpoints.refused(403, "Invalid signature")
        }

        server.on("GET", PATH) { call ->
            val merchant = call.query["merchantCode"].orEmpty()
            val customer = call.query["customerProfileId"].orEmpty()
            refused(call, merchant, customer) ?: Endpoints.ok(JsonObject().apply {
                add("cards", JsonArray().apply { store.of(merchant, customer).forEach { add(json(it)) } })
            })
        }

        server.on("DELETE", PATH) { call ->
            val merchant = call.query["merchantCode"].orEmpty()
            val customer = call.query["customerProfileId"].orEmpty()
            val token = call.query["cardToken"].orEmpty()
            refused(call, merchant, customer, token) ?: if (store.delete(merchant, customer, token))
                Endpoints.ok(JsonObject().apply { addProperty("statusDescription", "Card deleted") })
            else Endpoints.failed(404, "Unknown card $token")
        }

        server.on("POST", PATH) { call ->
            val body = call.json
            fun field(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
            val card = store.card(
                field("merchantCode").orEmpty(), field("customerProfileId").orEmpty(), field("cardNumber")!!,
                field("cardAlias"), field("isDefault") == "true"
            )
            if (card.number in store.threeDSecure) {
                Endpoints.threeDSecure(server, PAGE, store.authentications, CardStore.Authentication(card, field("returnUrl")))
            } else Endpoints.ok(JsonObject().apply {
                addProperty("statusDescription", "Card saved")
                add("card", json(store.save(card)))
            })
        }

        // The 3-D Secure page: the browser posts the return URL (vpc_ReturnURL) to it; once the
        // check is done the card is saved and the page goes to the return URL with the result.
        Endpoints.page(server, PAGE) { id, form ->
            val authentication = store.authentications.remove(id) ?: return@page Endpoints.failed(404, "Unknown authentication $id")
            val returnUrl = form["vpc_ReturnURL"] ?: authentication.returnUrl ?: return@page Endpoints.failed(400, "No return URL")
            val card = store.save(authentication.card)
            Endpoints.redirect(returnUrl, mapOf(
                "statusCode" to "200", "statusDescription" to "Card saved", "token" to card.token,
                "lastFourDigits" to card.lastFourDigits, "creationDate" to card.creationDate.toString()
            ))
        }
    }

    /**
     * What a browser does with a 3-D Secure page of this stand-in: posts the form to the page's URL
     * and returns the URL the page then goes to.
     */
    fun visit(url: String, form: Map<String, String>): String? {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
        }
        val page = connection.inputStream.use { it.reader().readText() }
        return Regex("url=([^\"]*)\"").find(page)?.groupValues?.get(1)?.replace("&amp;", "&")
    }

    fun json(card: CardStore.Card) = JsonObject().apply {
        addProperty("token", card.token)
        addProperty("lastFourDigits", card.lastFourDigits)
        addProperty("creationDate", card.creationDate)
        addProperty("brand", card.brand)
        addProperty("isDefault", card.isDefault)
    }
}
