// Stand-in for the payment platform's HTTP API (ApiService's paths under the SDK's BASE_URL), which
// can't be had here. It runs on 127.0.0.1 and answers from what the run gives it (merchants, cards,
// addresses... in PlatformStore), never from fixed bodies. Payments follow the billing rule: not
// paid unless a test's own call marks them paid (PlatformStore.markPaid).
package stubs.platform

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class PlatformServer(port: Int = 0, val store: PlatformStore = PlatformStore()) {

    class Call(val method: String, val path: String, val query: Map<String, String>,
               val headers: Map<String, String>, val body: String) {
        val json: JsonObject by lazy { JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject }
    }

    class Reply(val code: Int, val body: Any?)

    private class Route(val method: String, val path: String, val handler: (Call) -> Reply?)

    private val routes = mutableListOf<Route>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val gson = Gson()
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Every request, in order, for tests that check what reached the server. */
    val calls = mutableListOf<Call>()

    init {
        server.createContext("/") { exchange -> answer(exchange) }
        Endpoints.install(this)
    }

    /**
     * Routes a method and path (relative to the base URL; a trailing "*" matches any rest). A handler
     * that returns null passes the call on to the next route, so several handlers can share one path
     * and pick their calls by body (the platform's service/ and payments/charge paths).
     */
    fun on(method: String, path: String, handler: (Call) -> Reply?) {
        routes += Route(method, path, handler)
    }

    fun start(): PlatformServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/")
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split("=", limit = 2) + "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val call = Call(exchange.requestMethod, path, query, headers, exchange.requestBody.reader().readText())
        synchronized(calls) { calls += call }
        val reply = try {
            routes.filter { it.method == call.method && matches(it.path, path) }
                .firstNotNullOfOrNull { it.handler(call) } ?: Reply(404, mapOf("statusCode" to 404, "statusDescription" to "No route for $path"))
        } catch (e: Exception) {
            Reply(400, mapOf("statusCode" to 400, "statusDescription" to e.toString()))
        }
        val bytes = (reply.body as? String ?: gson.toJson(reply.body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun matches(route: String, path: String) =
        if (route.endsWith("*")) path.startsWith(route.dropLast(1)) else path == route || path == "$route/"
}
