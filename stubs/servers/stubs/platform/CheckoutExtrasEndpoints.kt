// Stand-in of the platform's other checkout requests: mobile wallet charges (request to pay, QR and
// the wallet's authentication page), ValU plans and payments (with the OTP the platform sends the
// customer), coupon validation and the customer's wallet/loyalty accounts by customer token.
// What they answer comes from the merchant's entry (merchants.json or what a test puts in
// PlatformStore.merchants): "coupons" {code: {discountAmount, giftDescription}}, "customers"
// {customer token: customer data with its walletAccounts}, "valuCustomers" {customer code:
// {"tenures": [months]}}. Payments follow the billing rule: unpaid until a test marks them paid.
package stubs.platform

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

/** What these requests leave on the platform: ValU OTPs sent, wallet authentications pending. */
class CheckoutExtrasStore {
    /** The OTP last sent to a ValU customer, by merchant and customer code (what the customer's phone got). */
    val valuOtps = mutableMapOf<Pair<String, String>, String>()

    /** Wallet numbers whose wallet asks the payer to authenticate on its page before paying. */
    val walletsWithAuthentication = mutableSetOf<String>()

    /** Wallet authentications not done yet: page id to the answer that told of the payment. */
    val walletAuthentications = mutableMapOf<String, JsonObject>()
}

object CheckoutExtrasEndpoints {
    const val COUPONS = "fawrypay-api/api/merchant/promo/coupons/validate"
    const val CUSTOMER = "fawrypay-api/api/customers/auth-data"
    const val WALLET_PAGE = "fawrypay-api/api/mobile-wallet/3ds/"

    fun install(server: PlatformServer) {
        val store = server.store.extras

        // A coupon of the merchant's promotion: its discount (never more than the amount). An
        // unknown code is refused as the platform does, with an HTTP error.
        server.on("POST", COUPONS) { call ->
            if (call.body.isBlank()) return@on null
            val merchant = server.store.merchants[call.query["merchantAccNo"]]
                ?: return@on PlatformServer.Reply(404, Endpoints.failed(404, "Unknown merchant ${call.query["merchantAccNo"]}").body)
            val code = call.json.get("couponCode")?.takeIf { !it.isJsonNull }?.asString
            val coupon = merchant.getAsJsonObject("coupons")?.getAsJsonObject(code)
                ?: return@on PlatformServer.Reply(400, Endpoints.failed(400, "Invalid coupon code $code").body)
            val amount = call.json.get("amount")?.asDouble ?: 0.0
            PlatformServer.Reply(200, JsonObject().apply {
                addProperty("discountAmount", coupon.get("discountAmount").asDouble.coerceAtMost(amount))
                addProperty("giftDescription", coupon.get("giftDescription")?.asString)
            })
        }

        // The customer the bearer token was issued to, with the wallet and loyalty accounts.
        server.on("GET", CUSTOMER) { call ->
            val token = call.headers["authorization"]?.removePrefix("Bearer ")?.trim()
            customer(server, token)?.let { PlatformServer.Reply(200, it.deepCopy()) }
                ?: PlatformServer.Reply(401, Endpoints.failed(401, "Unknown customer token").body)
        }

        // A wallet payment: with a wallet number the platform asks that wallet to pay (request to
        // pay); without one it gives the QR code the payer scans with a wallet app. A wallet that
        // wants the payer to authenticate first gets its page as the next action.
        Endpoints.charge(server, setOf("MWALLET")) { call ->
            val body = call.json
            val (payment, answer) = payment(server, body) ?: return@charge Endpoints.failed(404, "Unknown merchant ${body.get("merchantCode")?.asString}")
            val wallet = body.get("debitMobileWalletNo")?.takeIf { !it.isJsonNull }?.asString
            if (wallet != null && !Regex("01\\d{9}").matches(wallet)) return@charge Endpoints.failed(400, "Invalid wallet number $wallet")
            if (wallet == null) answer.addProperty("walletQr", "data:image/png;base64," + picture(payment.reference))
            if (wallet in store.walletsWithAuthentication) {
                val id = UUID.randomUUID().toString()
                store.walletAuthentications[id] = answer.deepCopy()
                answer.add("nextAction", JsonObject().apply {
                    addProperty("type", "REDIRECT")
                    addProperty("redirectUrl", server.baseUrl + WALLET_PAGE + id)
                })
            }
            Endpoints.ok(answer)
        }

        // The wallet's authentication page: the browser posts the return URL (vpc_ReturnURL); the
        // page then goes to it with the payment (still unpaid: the payer pays in the wallet).
        server.on("POST", "$WALLET_PAGE*") { call ->
            val id = call.path.removePrefix(WALLET_PAGE).trimEnd('/')
            val form = call.body.split("&").filter { it.contains("=") }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val answer = store.walletAuthentications.remove(id) ?: return@on Endpoints.failed(404, "Unknown authentication $id")
            val payment = server.store.payments.getValue(answer.get("referenceNumber").asString)
            val returnUrl = form["vpc_ReturnURL"] ?: return@on Endpoints.failed(400, "No return URL")
            val result = mapOf(
                "statusCode" to "200", "referenceNumber" to payment.reference, "paymentMethod" to payment.method,
                "orderStatus" to if (payment.paid) "PAID" else "UNPAID", "orderAmount" to answer.get("orderAmount").asString,
                "zaltevexFees" to answer.get("zaltevexFees").asString, "paymentAmount" to payment.paymentAmount.toString()
            ).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            val href = (returnUrl + (if (returnUrl.contains("?")) "&" else "?") + result).replace("&", "&amp;")
            PlatformServer.Reply(200, "<html><head><meta http-equiv=\"refresh\" content=\"0;url=$href\"></head>" +
                "<body><a id=\"return\" href=\"$href\">Continue</a></body></html>")
        }

        // ValU: a request without the bill data asks for the customer's plans, and the platform
        // sends the customer an OTP; the payment (valUBillData) must carry that OTP.
        Endpoints.charge(server, setOf("VALU")) { call ->
            val body = call.json
            val code = body.get("merchantCode")?.asString.orEmpty()
            val merchant = server.store.merchants[code] ?: return@charge Endpoints.failed(404, "Unknown merchant $code")
            val customerCode = body.get("valuCustomerCode")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            val customer = merchant.getAsJsonObject("valuCustomers")?.getAsJsonObject(customerCode)
                ?: return@charge Endpoints.failed(404, "Unknown ValU customer $customerCode")
            val bill = body.getAsJsonObject("valUBillData")
            if (bill == null) {
                store.valuOtps[code to customerCode] = (1..6).joinToString("") { Random.nextInt(10).toString() }
                val amount = body.get("amount").asString.toDouble()
                return@charge Endpoints.ok(JsonObject().apply {
                    add("plans", JsonArray().apply {
                        customer.getAsJsonArray("tenures")?.forEach { months ->
                            add(JsonObject().apply {
                                addProperty("tenure", months.asInt)
                                addProperty("monthlyAmount", round(amount / months.asInt))
                            })
                        }
                    })
                })
            }
            val otp = store.valuOtps[code to customerCode]
            if (otp == null || bill.get("otpValue")?.asString != otp) return@charge Endpoints.failed(401, "Invalid OTP")
            store.valuOtps.remove(code to customerCode)
            val (_, answer) = payment(server, body)!!
            Endpoints.ok(answer)
        }
    }

    /**
     * What the platform takes off a payment: the discount of the coupon sent with it (when the
     * merchant knows it) and the money value of the loyalty points redeemed, which may not exceed
     * what the customer's loyalty account is worth.
     */
    fun deductions(server: PlatformServer, body: JsonObject): Double {
        val merchant = server.store.merchants[body.get("merchantCode")?.asString] ?: return 0.0
        val coupon = body.getAsJsonObject("couponValidationRequest")
        val discount = coupon?.let { request ->
            merchant.getAsJsonObject("coupons")?.getAsJsonObject(request.get("couponCode")?.asString)
                ?.get("discountAmount")?.asDouble?.coerceAtMost(request.get("amount")?.asDouble ?: 0.0)
        } ?: 0.0
        val points = body.get("loyaltyPointsMonetary")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        val account = body.getAsJsonObject("loyaltyAccount")?.get("accountNumber")?.asString
        val worth = merchant.getAsJsonObject("customers")?.entrySet().orEmpty()
            .flatMap { it.value.asJsonObject.getAsJsonArray("walletAccounts")?.map { a -> a.asJsonObject }.orEmpty() }
            .firstOrNull { it.get("accountNumber")?.asString == account }?.get("monetaryValue")?.asDouble ?: 0.0
        require(points <= worth) { "Not enough loyalty points" }
        return discount + points
    }

    /** The customer a token belongs to, among the merchants' customers. */
    private fun customer(server: PlatformServer, token: String?): JsonObject? =
        server.store.merchants.values.firstNotNullOfOrNull { it.getAsJsonObject("customers")?.getAsJsonObject(token) }

    /** Records an unpaid payment for this request and gives the answer that tells of it. */
    private fun payment(server: PlatformServer, body: JsonObject): Pair<PlatformStore.Payment, JsonObject>? {
        val code = body.get("merchantCode")?.asString
        val merchant = server.store.merchants[code] ?: return null
        val method = body.get("paymentMethod").asString
        val amount = body.get("amount").asString.toDouble()
        val fees = round(Endpoints.fees(merchant, method, amount))
        val taxes = round(Endpoints.taxes(merchant, body.getAsJsonArray("chargeItems")))
        val shipping = body.getAsJsonObject("selectedDeliveryType")?.get("shippingFees")?.asDouble ?: 0.0
        val payment = PlatformStore.Payment(server.store.nextReference(), code!!, method,
            round(amount + fees + taxes + shipping - deductions(server, body)))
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
     * The picture of a wallet QR payment (a PNG data of the reference's SHA-256 bits as a grid of
     * black and white cells: a stand-in, not a real QR code).
     */
    private fun picture(reference: String): String {
        val bits = MessageDigest.getInstance("SHA-256").digest(reference.toByteArray())
        val cell = 8
        val image = BufferedImage(16 * cell, 16 * cell, BufferedImage.TYPE_INT_RGB)
        for (i in 0 until 256) {
            val black = (bits[i / 8].toInt() shr (i % 8)) and 1 == 1
            for (x in 0 until cell) for (y in 0 until cell)
                image.setRGB((i % 16) * cell + x, (i / 16) * cell + y, if (black) 0x000000 else 0xFFFFFF)
        }
        return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    private fun round(value: Double) = Math.round(value * 100) / 100.0
}
