package com.zaltevex.fawrypay.ui.payment_module.card_payment_frag

import android.os.Looper
import com.BRIDEDOR.eds.AppDriver
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.platform.PlatformServer
import java.time.Duration

/** A guest's checkout at one merchant, for the card payment tests: its launch model and the merchant on the platform. */
object CardCheckout {
    const val MERCHANT = "M-1001"
    const val SECRET = "secret-1001"

    /**
     * Puts the merchant on the platform and clears what an earlier checkout in this JVM left: the
     * cached merchant info, the app-wide loader, and in the shared repositories the streams that
     * still hold its last answers and its screens' observers.
     */
    fun open(server: PlatformServer) {
        server.store.merchants[MERCHANT] = merchant()
        MerchantRepository.merchantInfo = null
        ZaltevexUtils.dismissLoader()
        fresh("merchant", "merchants")
        fresh("payment", "_cardPaymentResponse", "_mWalletR2PPaymentResponse", "_getInstalmentsResponse")
        fresh("cardList", "cardsListResponseForBottomSheet")
    }

    /** New instances for these fields of a repository of RepositoriesModule, if it was made already. */
    private fun fresh(repository: String, vararg fields: String) {
        if (!ReflectionHelpers.getStaticField<Lazy<*>>(RepositoriesModule::class.java, "$repository\$delegate").isInitialized()) return
        val instance = RepositoriesModule::class.java.getMethod("get" + repository.replaceFirstChar { it.uppercase() }).invoke(RepositoriesModule)
        fields.forEach { ReflectionHelpers.setField(instance, it, instance.javaClass.getDeclaredField(it).type.getDeclaredConstructor().newInstance()) }
    }

    /**
     * Closes the screens the checkout left open above MainActivity, so that they stop observing the
     * shared repositories before the next test's checkout opens.
     */
    fun close(app: AppDriver) {
        app.activities.drop(1).forEach { it.finish() }
        app.idle()
    }

    /** The launch model the Dart side sends; a customer profile id lets the guest pay with saved cards. */
    fun model(customerProfileId: String? = null) = """
        {
          "launchCustomerModel": {"customerName": "Mona Adel", "customerMobile": "01012345678", "customerEmail": "mona@example.com"
            ${customerProfileId?.let { ", \"customerProfileId\": \"$it\"" } ?: ""}},
          "launchMerchantModel": {"merchantCode": "$MERCHANT", "merchantRefNum": "order-1001", "secretCode": "$SECRET"},
          "chargeItems": [
            {"itemId": "sku-1", "description": "Notebook", "quantity": "2", "price": "50.00"},
            {"itemId": "sku-2", "description": "Pen", "quantity": "3", "price": "10.00", "tax": 1.5}
          ],
          "skipLogin": true
        }"""

    /** The merchant as the platform knows it: pay at kiosk, cards (with fees), instalments and two plans. */
    fun merchant(): JsonObject = JsonParser.parseString("""
        {
          "shippingStatus": "No_Shippment",
          "itemTaxes": {"sku-2": 1.5},
          "paymentMethods": [
            {"id": 1, "name": "Pay at kiosk", "code": "PayAtZaltevex", "enable": true, "fixedFees": 5.0, "percentageFees": 0.0},
            {"id": 2, "name": "Card", "code": "PayUsingCC", "enable": true, "fixedFees": 2.5, "percentageFees": 2.0, "minPercentageFees": 1.0, "maxPercentageFees": 50.0},
            {"id": 5, "name": "Installment", "code": "Installment", "enable": true, "fixedFees": 0.0, "percentageFees": 0.0}
          ],
          "installmentPlans": [
            {"id": 31, "installmentPlan": {"id": 7, "rate": 10.0, "noOfMonths": 6}},
            {"id": 32, "installmentPlan": {"id": 8, "rate": 12.0, "noOfMonths": 12}}
          ]
        }""").asJsonObject

    /** Lets the next frames come, as a user waits for them (a list shown after a tap is laid out then). */
    fun AppDriver.frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idle()
    }

    /** The charges that reached the platform. */
    fun charges(server: PlatformServer) = server.calls.filter { it.path == "fawrypay-api/api/payments/charge" }.map { it.json }

    /** The status codes of the events the plugin sent to the Dart side. */
    fun statuses(app: AppDriver) = app.events.filter { it.startsWith("event ") }
        .map { JsonParser.parseString(it.removePrefix("event ")).asJsonObject.get("statusCode").asString }
}
