package com.zaltevex.fawrypay

import android.app.Activity
import com.BRIDEDOR.eds.AppDriver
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
        // Unlike Start.file, this path is always resolved against the working directory's parent.
        val server = PlatformServer().apply { store.loadMerchants(File("../stubs/servers/data/merchants.json")); start() }
        // Seeds the default reference, so the default call finds a payment.
        server.store.payments["900000001"] = PlatformStore.Payment("900000001", "M-1001", "PayAtZaltevex", 139.5)
        try {
            val app = AppDriver()
            val mine = app.open(Activity::class.java)
            val caller = Caller()
            ZaltevexSdk.checkPaymentStatus(mine, ZaltevexSdk.Languages.ENGLISH, server.baseUrl, caller.model, caller,
                System.getProperty("reference", "900000001"))
            // Runs the queued work, so the callback has been told before anything is printed.
            app.idle()
            caller.reported.forEach { println("callback: $it") }
        } finally {
            server.stop()
        }
    }
}
