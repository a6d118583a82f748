package com.zaltevex.fawrypay

import android.app.Activity
import com.zaltevex.fawrypay.interfaces.ZaltevexPreLaunch
import com.zaltevex.fawrypay.interfaces.ZaltevexSdkCallbacks
import com.zaltevex.zaltevex_sdk.toZaltevexLaunchModel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.platform.PlatformServer
import stubs.platform.PlatformStore
import java.io.File
import android.os.Looper

/** J13: ZaltevexSdk.checkPaymentStatus reports a reference as the platform has it. */
@RunWith(RobolectricTestRunner::class)
class PaymentStatusServiceTest {
    private val server = PlatformServer().apply { store.loadMerchants(File("../stubs/servers/data/merchants.json")); start() }

    @After
    fun stop() = server.stop()

    private fun status(reference: String): List<String> {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val got = mutableListOf<String>()
        ZaltevexSdk.checkPaymentStatus(Robolectric.buildActivity(Activity::class.java).setup().get(), ZaltevexSdk.Languages.ENGLISH, server.baseUrl,
            """{"launchMerchantModel":{"merchantCode":"M-1001","secretCode":"secret-1001"}}""".toZaltevexLaunchModel(),
            object : ZaltevexSdkCallbacks {
                override fun onInit() {}
                override fun onPreLaunch(launch: ZaltevexPreLaunch) = launch.onContinue()
                override fun onSuccess(message: String, data: Any?) { got += "success $data" }
                override fun onFailure(message: String) { got += "failure $message" }
                override fun onPaymentCompleted(message: String, data: Any?) {}
            }, reference)
        shadowOf(Looper.getMainLooper()).idle()
        return got
    }

    @Test
    fun unpaidReferenceFailsUntilThePlatformHasItPaid() {
        server.store.payments["900000042"] = PlatformStore.Payment("900000042", "M-1001", "PayAtZaltevex", 139.5)
        val unpaid = status("900000042").single()
        assertEquals(true, unpaid.startsWith("failure ") && unpaid.contains("\"orderStatus\":\"UNPAID\""))
        server.store.markPaid("900000042")
        val paid = status("900000042").single()
        assertEquals(true, paid.startsWith("success ") && paid.contains("\"orderStatus\":\"PAID\""))
    }
}
