package com.BRIDEDOR.eds

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.zaltevex.fawrypay.utils.AppConstants
import stubs.platform.GeocoderStandIn
import stubs.platform.PlatformServer
import stubs.platform.ShippingEndpoints
import java.io.File
import java.net.URL

/**
 * The start command (README): launches MainActivity under Robolectric; the Flutter stand-in plays
 * the Dart side: it listens on the event channel, then calls `init` with the launch model file and
 * the base URL given, and the steps given are done on the screens that open. Every event the plugin
 * sends and every screen that opens is printed. When the base URL is http://127.0.0.1:<port>/, the
 * payment platform's stand-in serves it, with the merchants of -Dmerchants and the shipping data
 * (lookups, couriers, addresses, places) of -Dshipping, and the place search and geocoder are
 * pointed at it.
 *
 * -Dmodel=<launch model JSON file>  -DbaseUrl=<URL>  -Dlang=ENGLISH|ARABIC  -Dmethod=init
 * -Dsteps="screen; tap <id>[#n]; tap '<text>'; type <id>[#n] <text>; back"
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val baseUrl = System.getProperty("baseUrl", "http://127.0.0.1:8765/")
        val server = runCatching { URL(baseUrl) }.getOrNull()?.takeIf { it.host == "127.0.0.1" }?.let { url ->
            PlatformServer(url.port).apply {
                store.loadMerchants(file(System.getProperty("merchants", "stubs/servers/data/merchants.json")))
                store.shipping.load(file(System.getProperty("shipping", "stubs/servers/data/shipping.json")))
                start()
                // The place search URL ends in "?input=", so the query text is appended directly.
                AppConstants.PLACES_URL = this.baseUrl + ShippingEndpoints.PLACES + "?input="
                GeocoderStandIn.url = this.baseUrl + ShippingEndpoints.GEOCODE
            }
        }
        try {
            val app = AppDriver()
            val engine = app.main.flutterEngine
            println("opened ${app.main.javaClass.simpleName}; plugins attached to the engine and ${engine.activity.javaClass.simpleName}: " +
                engine.plugins.all.joinToString { it.javaClass.simpleName })
            // seen and toasts count the events and toasts already printed, so each report prints
            // only the new ones.
            var seen = 0
            var toasts = 0
            fun report() {
                app.events.drop(seen).forEach { println(it) }
                seen = app.events.size
                app.toasts.drop(toasts).forEach { println("toast: $it") }
                toasts = app.toasts.size
                println("screen: ${app.activities.joinToString(" > ") { it.javaClass.simpleName }}")
            }
            val model = System.getProperty("model")?.let { file(it).readText() }
            val method = System.getProperty("method", "init")
            // Any other method gets the model and base URL under launchModelJson and baseURL, and
            // -Dlang is not sent. model is null without -Dmodel.
            val answer = if (method == "init") app.init(model, baseUrl, System.getProperty("lang", "ENGLISH"))
            else app.invoke(method, mapOf("launchModelJson" to model, "baseURL" to baseUrl))
            if (answer != "no answer") println("$method: $answer")
            report()
            // Steps are split on ";" and blank ones are dropped, so a trailing ";" is harmless.
            for (step in System.getProperty("steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
                println("> $step")
                // limit 3 keeps the text of "type <id> <text>" whole, spaces included.
                val words = step.split(" ", limit = 3)
                // "id#2" gives ("id", 2), and a bare id gives index 0. A non-numeric suffix throws
                // NumberFormatException.
                fun target(word: String) = word.substringBefore("#") to (word.substringAfter("#", "0").toInt())
                // A tap with a quote matches the text between the first and the last quote.
                when (words[0]) {
                    "screen" -> println(app.screen())
                    "back" -> app.back()
                    "tap" -> if (step.contains("'")) app.click(app.viewWithText(step.substringAfter("'").substringBeforeLast("'")))
                        else target(words[1]).let { (id, n) -> app.click(id, n) }
                    "type" -> target(words[1]).let { (id, n) -> app.type(id, words.getOrElse(2) { "" }, n) }
                    else -> println("unknown step")
                }
                report()
            }
        } finally {
            // Stopped in finally so the port is freed even when a step throws.
            server?.stop()
        }
    }

    /** Paths are taken from the repository's root (Maven runs this in app/). */
    private fun file(path: String) = File(path).takeIf { it.isAbsolute || it.exists() } ?: File("..", path)
}
