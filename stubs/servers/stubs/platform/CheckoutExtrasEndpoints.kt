// Stand-in of the platform's other checkout requests: mobile wallet charges (request to pay or QR),
// ValU plans and payments (with the OTP the platform sends the customer), coupon validation and the
// customer's wallet/loyalty accounts by customer token.
// What they answer comes from the merchant's entry (merchants.json or what a test puts in
// PlatformStore.merchants): "coupons" {code: {discountAmount, giftDescription}}, "customers"
// {customer token: customer data with its walletAccounts}, "valuCustomers" {customer code:
// {"tenures": [months]}}. Payments follow the billing rule: unpaid until a test marks them paid.
package stubs.platform

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.random.Random

/** What these requests leave on the platform: the ValU OTPs sent. */
class CheckoutExtrasStore {
    /** The OTP last sent to a ValU customer, by merchant and customer code (what the customer's phone got). */
    val valuOtps = mutableMapOf<Pair<String, String>, String>()
}

object CheckoutExtrasEndpoints {
    const val COUPONS = "fawrypay-api/api/merchant/promo/coupons/validate"
    const val CUSTOMER = "fawrypay-api/api/customers/auth-data"

    fun install(server: PlatformServer) {
        val store = server.store.extras

        // A coupon of the merchant's promotion: its discount (never more than the amount). An
        // unknown code is refused as the platform does, with an HTTP error.
        server.on("POST", COUPONS) { call ->
            if (call.body.isBlank()) return@on null
            val merchant = server.store.merchants[call.query["merchantAccNo"]]
                ?: return@on Endpoints.refused(404, "Unknown merchant ${call.query["merchantAccNo"]}")
            val code = call.json.get("couponCode")?.takeIf { !it.isJsonNull }?.asString
            val coupon = merchant.getAsJsonObject("coupons")?.getAsJsonObject(code)
                ?: return@on Endpoints.refused(400, "Invalid coupon code $code")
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
                ?: Endpoints.refused(401, "Unknown customer token")
        }

        // A wallet payment: with a wallet number the platform asks that wallet to pay (request to
        // pay); without one it gives the QR code the payer scans with a wallet app.
        Endpoints.charge(server, setOf("MWALLET")) { call ->
            val body = call.json
            val (payment, answer) = Endpoints.payment(server, body) ?: return@charge Endpoints.failed(404, "Unknown merchant ${body.get("merchantCode")?.asString}")
            val wallet = body.get("debitMobileWalletNo")?.takeIf { !it.isJsonNull }?.asString
            if (wallet != null && !Regex("01\\d{9}").matches(wallet)) return@charge Endpoints.failed(400, "Invalid wallet number $wallet")
            if (wallet == null) answer.addProperty("walletQr", "data:image/png;base64," + picture(payment.reference))
            Endpoints.ok(answer)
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
                                addProperty("monthlyAmount", Endpoints.round(amount / months.asInt))
                            })
                        }
                    })
                })
            }
            val otp = store.valuOtps[code to customerCode]
            if (otp == null || bill.get("otpValue")?.asString != otp) return@charge Endpoints.failed(401, "Invalid OTP")
            store.valuOtps.remove(code to customerCode)
            val (_, answer) = Endpoints.payment(server, body)!!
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
}
