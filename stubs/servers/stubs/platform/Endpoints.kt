// Stand-in routes of the payment platform's server (see PlatformServer), one group per area.
package stubs.platform

import com.google.gson.JsonObject

object Endpoints {
    fun install(server: PlatformServer) {
        merchant(server)
    }

    fun ok(body: JsonObject = JsonObject()) = PlatformServer.Reply(200, body.apply {
        addProperty("statusCode", 200)
    })

    fun failed(code: Int, description: String) = PlatformServer.Reply(200, JsonObject().apply {
        addProperty("statusCode", code)
        addProperty("statusDescription", description)
    })

    /** The service/ path carries several requests; each is told apart by its messagCode. */
    fun service(server: PlatformServer, messageCode: String, handler: (PlatformServer.Call) -> PlatformServer.Reply) =
        server.on("POST", "fawrypay-api/api/service/") { call ->
            if (call.json.get("messagCode")?.asString == messageCode) handler(call) else null
        }

    private fun merchant(server: PlatformServer) {
        service(server, "GetMerchantInfoRq") { call ->
            val code = call.json.getAsJsonObject("merchant")?.get("accountNumber")?.asString
            server.store.merchants[code]?.let { ok(it.deepCopy()) } ?: failed(404, "Unknown merchant $code")
        }
        server.on("POST", "fawrypay-api/api/payments/init") { call ->
            val code = call.json.get("merchantCode")?.asString
            if (server.store.merchants.containsKey(code)) PlatformServer.Reply(200, "\"${call.json.get("merchantRefNum")?.asString}\"")
            else PlatformServer.Reply(400, failed(400, "Unknown merchant $code").body)
        }
    }
}
