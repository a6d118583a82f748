/*
 * Stand-in for the payment server of the STC / card SDK com.lannotix.fortpaymentsdk (the real one
 * can't be had here). It serves the paths FortDataSourceImpl posts to, under /FortAPI/sdk/, on
 * 127.0.0.1 at an ephemeral port: pass [FortServer.baseUrl] as the SDK's "environment".
 * Answers are built only from what this run stored in it: the requests it got, the OTPs it sent,
 * the customer accounts and payments a test registered. Billing rule: nothing is paid until the
 * test calls [FortServer.markPaid] for that merchant_reference.
 */
package stubs.fort

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FortServer : Closeable {
    private val gson = Gson()
    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val random = SecureRandom()

    /** The paths posted to, in order (e.g. "stc/generateOtp"). */
    val received: MutableList<String> = CopyOnWriteArrayList()
    private val accounts = ConcurrentHashMap<String, String>()          // token_name -> mobile number
    private val smsInbox = ConcurrentHashMap<String, String>()          // mobile number -> last OTP sent
    private val otps = ConcurrentHashMap<String, String>()              // "reference|phone_number as sent" -> OTP
    private val paid: MutableSet<String> = ConcurrentHashMap.newKeySet() // merchant_reference
    private val payments = ConcurrentHashMap<String, Map<String, Any?>>() // response_token -> pay request

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** A known STC customer, found by the merchant request's token_name. */
    fun addCustomerAccount(tokenName: String, mobileNumber: String) {
        accounts[tokenName] = mobileNumber
    }

    /** What the customer would read in the SMS. */
    fun lastOtpSentTo(mobileNumber: String): String? = smsInbox[mobileNumber]

    fun markPaid(merchantReference: String) {
        paid += merchantReference
    }

    init {
        server.createContext("/FortAPI/sdk/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/FortAPI/sdk/")
        if (exchange.requestMethod == "GET" && path == "3ds") {
            // The card issuer's 3-D Secure page: it sends the browser back to the return URL.
            val token = exchange.requestURI.query.orEmpty().removePrefix("token=")
            if (!payments.containsKey(token)) return send(exchange, 404, "unknown token")
            exchange.responseHeaders.add("Location", "${baseUrl}FortAPI/sdk/process3DsMobile?response_token=$token")
            return send(exchange, 302, "")
        }
        if (exchange.requestMethod != "POST") return send(exchange, 405, "")
        val request: Map<String, Any?> = try {
            gson.fromJson(exchange.requestBody.reader().readText(), mapType) ?: emptyMap()
        } catch (e: Exception) {
            return send(exchange, 400, "malformed JSON")
        }
        received += path
        val answer = when (path) {
            "validate" -> missing(request, "merchant_reference", "amount", "currency", "sdk_token") ?: ok(request)
            "validateCardNumber" -> if (luhn(request["card_number"]?.toString().orEmpty())) ok(request)
                else answer(request, "00007", "Invalid card number")
            "pay" -> missing(request, "merchant_reference", "amount", "currency", "sdk_token", "card_number") ?: run {
                val token = UUID.randomUUID().toString()
                payments[token] = request
                answer(request, "00008", "3-D Secure check required") + ("3ds_url" to "${baseUrl}FortAPI/sdk/3ds?token=$token")
            }
            "complete3ds" -> {
                val payment = payments[request["response_token"]]
                when {
                    payment == null || payment["sdk_token"] != request["sdk_token"] ->
                        answer(request, "00006", "Unknown response token")
                    payment["merchant_reference"] in paid -> ok(payment)
                    else -> answer(payment, "00005", "Not paid")
                }
            }
            "stc/customerAccounts" -> accounts[request["token_name"]]?.let { ok(request) + ("masked_phone_number" to mask(it)) }
                ?: answer(request, "00002", "No STC account for this customer")
            "stc/generateOtp" -> generateOtp(request)
            "stc/purchase" -> {
                val key = "${request["merchant_reference"]}|${request["phone_number"]}"
                when {
                    otps[key] == null || otps[key] != request["otp"]?.toString() -> answer(request, "00004", "Invalid OTP")
                    request["merchant_reference"] !in paid -> answer(request, "00005", "Not paid")
                    else -> {
                        otps.remove(key)
                        ok(request)
                    }
                }
            }
            else -> return send(exchange, 404, "no such call")
        }
        send(exchange, 200, gson.toJson(answer))
    }

    private fun generateOtp(request: Map<String, Any?>): Map<String, Any?> {
        val sentNumber = request["phone_number"]?.toString() ?: return answer(request, "00001", "Missing parameter: phone_number")
        // A masked number stands for the account of the request's token_name.
        val mobileNumber = if ('*' in sentNumber) accounts[request["token_name"]]?.takeIf { mask(it) == sentNumber }
            else sentNumber
        mobileNumber ?: return answer(request, "00003", "Unknown mobile number")
        val otp = "%04d".format(random.nextInt(10000))
        otps["${request["merchant_reference"]}|$sentNumber"] = otp
        smsInbox[mobileNumber] = otp
        return ok(request)
    }

    private fun missing(request: Map<String, Any?>, vararg keys: String): Map<String, Any?>? =
        keys.firstOrNull { request[it] == null }?.let { answer(request, "00001", "Missing parameter: $it") }

    /** The request's own fields echoed back (never the OTP or card number) with the outcome. */
    private fun answer(request: Map<String, Any?>, code: String, message: String) =
        request - "otp" - "card_number" + mapOf("response_code" to code, "response_message" to message)

    private fun ok(request: Map<String, Any?>) = answer(request, "00000", "Success")

    private fun mask(number: String) = number.take(3) + "*".repeat(number.length - 5) + number.takeLast(2)

    private fun luhn(number: String): Boolean = number.length >= 12 && number.all { it.isDigit() } &&
        number.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }
            .sum() % 10 == 0

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}
