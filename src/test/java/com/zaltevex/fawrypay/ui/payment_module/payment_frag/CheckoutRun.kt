package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.platform.PlatformServer
import stubs.platform.PlatformStore
import java.io.File

/**
 * A checkout on the platform's stand-in with the merchants of stubs/servers/data/merchants.json
 * (M-3001 offers the wallet, ValU, loyalty, cash account and Beanos rows), started from the
 * plugin's `init` with a launch model of examples/models.
 */
class CheckoutRun(model: String) {
    val server = PlatformServer(0, PlatformStore().loadMerchants(file("stubs/servers/data/merchants.json"))).start()
    val app: AppDriver

    init {
        // The merchant info is cached app-wide: each run loads its own merchant.
        MerchantRepository.merchantInfo = null
        app = try {
            AppDriver().apply { init(file("examples/models/$model").readText(), server.baseUrl) }
        } catch (e: Throwable) {
            server.stop()
            throw e
        }
    }

    /** Closes the screens still open (as leaving the app would), then the platform. */
    fun stop() {
        try {
            app.activities.drop(1).reversed().forEach { it.finish() }
            app.idle()
        } finally {
            server.stop()
        }
    }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    val toast: String? get() = ShadowToast.getTextOfLatestToast()

    /** The requests that reached the platform on this path (relative to the base URL). */
    fun calls(path: String) = server.calls.filter { it.path == path }

    private fun file(path: String) = File(path).takeIf { it.exists() } ?: File("..", path)
}
