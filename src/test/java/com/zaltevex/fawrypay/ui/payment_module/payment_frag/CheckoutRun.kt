package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.BRIDEDOR.eds.AppDriver
import com.google.gson.JsonParser
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.ui.common.ShippingRepository
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.platform.GeocoderStandIn
import stubs.platform.PlatformServer
import stubs.platform.PlatformStore
import stubs.platform.ShippingEndpoints
import java.io.File

/**
 * A checkout on the platform's stand-in, started from the plugin's `init` with a launch model of
 * examples/models (`edit` may change its text first). The platform holds the merchants of
 * stubs/servers/data/merchants.json (or of the file given: M-1001 with cards and instalments in
 * examples/models/card-merchants.json; M-2001 ships; M-3001 offers the wallet, ValU, loyalty, cash
 * account and Beanos rows) and the shipping data (lookups, couriers, customers' addresses, places) of
 * stubs/servers/data/shipping.json; the place search and the geocoder are pointed at it.
 */
class CheckoutRun(model: String, merchants: String = "stubs/servers/data/merchants.json", edit: (String) -> String = { it }) {
    // Started first, because the URLs set below and the app's init both need its base URL.
    val server = PlatformServer(
        0,
        PlatformStore().loadMerchants(file(merchants)).apply { shipping.load(file("stubs/servers/data/shipping.json")) }
    ).start()
    val app: AppDriver

    init {
        // The search text is appended after "?input=", so the URL must end with it.
        AppConstants.PLACES_URL = server.baseUrl + ShippingEndpoints.PLACES + "?input="
        GeocoderStandIn.url = server.baseUrl + ShippingEndpoints.GEOCODE
        // What an earlier checkout in this JVM left app-wide: the merchant info, the governorates,
        // the loader, and in the shared repositories the streams that still hold its last answers.
        MerchantRepository.merchantInfo = null
        ShippingRepository.governorateList = null
        ZaltevexUtils.dismissLoader()
        fresh("merchant", "merchants")
        fresh("payment", "_cardPaymentResponse", "_mWalletR2PPaymentResponse", "_getInstalmentsResponse")
        fresh("cardList", "cardsListResponseForBottomSheet")
        // If init throws, the test's field initializer fails and its @After never runs, so the
        // server is stopped here or it would stay up for the rest of the JVM.
        app = try {
            AppDriver().apply { init(edit(file("examples/models/$model").readText()), server.baseUrl) }
        } catch (e: Throwable) {
            server.stop()
            throw e
        }
    }

    /** New instances for these fields of a repository of RepositoriesModule, if it was made already. */
    private fun fresh(repository: String, vararg fields: String) {
        // Reads the Lazy behind the property so that checking does not create the repository; one
        // not made yet has no stale streams to reset.
        if (!ReflectionHelpers.getStaticField<Lazy<*>>(RepositoriesModule::class.java, "$repository\$delegate").isInitialized()) return
        // The getter name is built from the property name, e.g. "cardList" gives getCardList.
        val instance = RepositoriesModule::class.java.getMethod("get" + repository.replaceFirstChar { it.uppercase() }).invoke(RepositoriesModule)
        // Each field gets a new instance from its declared type's no-argument constructor, so a
        // field type without one makes this throw.
        fields.forEach { ReflectionHelpers.setField(instance, it, instance.javaClass.getDeclaredField(it).type.getDeclaredConstructor().newInstance()) }
    }

    /** Closes the screens still open (as leaving the app would), then the platform. */
    fun stop() {
        try {
            // drop(1) keeps the first activity, the main one; the rest are finished topmost first,
            // and idle lets those finishes run.
            app.activities.drop(1).reversed().forEach { it.finish() }
            app.idle()
        } finally {
            server.stop()
            GeocoderStandIn.url = null
        }
    }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    val toast: String? get() = ShadowToast.getTextOfLatestToast()

    /** The requests that reached the platform on this path (relative to the base URL). */
    fun calls(path: String) = server.calls.filter { it.path == path }

    /** The bodies of the payments/charge requests. */
    fun charges() = calls("fawrypay-api/api/payments/charge").map { it.json }

    /** What the plugin sent to the Dart side: each event's status code, each stream error as it is. */
    fun statuses() = app.events.map {
        // Only the statusCode is kept from an event, e.g. "102"; a stream error such as "error 1
        // Cancelled" stays whole.
        if (it.startsWith("event ")) JsonParser.parseString(it.removePrefix("event ")).asJsonObject.get("statusCode").asString else it
    }

    /** Opens the list of a governorate/city/area/street field (PickerActivity) and picks an entry. */
    fun pick(field: String, entry: String) {
        app.click(field)
        app.click(app.viewWithText(entry))
        app.click("btnSelect")
    }

    // Tries the path from the working directory, then from its parent, so runs started from the
    // module folder or the project folder both find the data files.
    private fun file(path: String) = File(path).takeIf { it.exists() } ?: File("..", path)
}
