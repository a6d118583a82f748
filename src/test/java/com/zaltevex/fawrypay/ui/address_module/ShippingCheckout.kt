package com.zaltevex.fawrypay.ui.address_module

import android.widget.TextView
import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.ui.common.ShippingRepository
import com.zaltevex.fawrypay.utils.AppConstants
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.platform.GeocoderStandIn
import stubs.platform.PlatformServer
import stubs.platform.PlatformStore
import stubs.platform.ShippingEndpoints
import java.io.File

/**
 * A checkout of M-2001, a merchant that ships, on the platform's stand-in with the merchants of
 * stubs/servers/data/merchants.json and the shipping data (lookups, couriers, customers' addresses,
 * places) of stubs/servers/data/shipping.json, the place search and the geocoder pointed at it;
 * started from the plugin's `init` with a launch model of examples/models.
 */
class ShippingCheckout(model: String) {
    val server = PlatformServer(
        0,
        PlatformStore().loadMerchants(file("stubs/servers/data/merchants.json")).apply { shipping.load(file("stubs/servers/data/shipping.json")) }
    ).start()
    val app: AppDriver

    init {
        AppConstants.PLACES_URL = server.baseUrl + ShippingEndpoints.PLACES + "?input="
        GeocoderStandIn.url = server.baseUrl + ShippingEndpoints.GEOCODE
        // App-wide caches of an earlier checkout: the merchant info and the governorates.
        MerchantRepository.merchantInfo = null
        ShippingRepository.governorateList = null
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
            GeocoderStandIn.url = null
        }
    }

    /** Opens the list of a governorate/city/area/street field (PickerActivity) and picks an entry. */
    fun pick(field: String, entry: String) {
        app.click(field)
        app.click(app.viewWithText(entry))
        app.click("btnSelect")
    }

    fun texts(idName: String) = app.views(idName).map { (it as TextView).text.toString() }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    val toast: String? get() = ShadowToast.getTextOfLatestToast()

    private fun file(path: String) = File(path).takeIf { it.exists() } ?: File("..", path)
}
