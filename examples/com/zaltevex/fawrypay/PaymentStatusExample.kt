package com.zaltevex.fawrypay

import android.app.Activity
import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.interfaces.ZaltevexPreLaunch
import com.zaltevex.fawrypay.interfaces.ZaltevexSdkCallbacks
import com.zaltevex.fawrypay.models.LaunchMerchantModel
import com.zaltevex.fawrypay.models.ZaltevexLaunchModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.PlatformServer
import stubs.platform.PlatformStore
import java.io.File

/**
 * A caller of ZaltevexSdk.checkPaymentStatus, from a screen of its own: it asks for the status of an
 * order reference the platform's stand-in holds (-Dreference, default 900000001, an unpaid kiosk
 * payment of M-1001) and prints what its callback is told.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentStatusExample {
    @Test
    fun checkPaymentStatus() {
        val server = PlatformServer().apply { store.loadMerchants(File("../stubs/servers/data/merchants.json")); start() }
        server.store.payments["900000001"] = PlatformStore.Payment("900000001", "M-1001", "PayAtZaltevex", 139.5)
        try {
            val app = AppDriver()
            val mine = app.open(Activity::class.java)
            ZaltevexSdk.checkPaymentStatus(mine, ZaltevexSdk.Languages.ENGLISH, server.baseUrl,
                ZaltevexLaunchModel(launchMerchantModel = LaunchMerchantModel("M-1001", secretCode = "secret-1001")),
                object : ZaltevexSdkCallbacks {
                    override fun onInit() = println("callback: onInit")
                    override fun onPreLaunch(launch: ZaltevexPreLaunch) = launch.onContinue()
                    override fun onSuccess(message: String, data: Any?) = println("callback: onSuccess $message $data")
                    override fun onFailure(message: String) = println("callback: onFailure $message")
                    override fun onPaymentCompleted(message: String, data: Any?) = println("callback: onPaymentCompleted $message $data")
                }, System.getProperty("reference", "900000001"))
            app.idle()
        } finally {
            server.stop()
        }
    }
}
