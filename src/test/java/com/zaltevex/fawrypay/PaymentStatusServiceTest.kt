/*
 * Checks ZaltevexSdk.checkPaymentStatus against a PlatformServer whose store is loaded from the
 * shared merchants file. status runs one check from a fresh activity and Caller and returns what
 * the caller was told, apart from onInit. The same reference must fail while the platform has it
 * UNPAID and succeed once the store marks it paid.
 */
package com.zaltevex.fawrypay

import android.app.Activity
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

/** ZaltevexSdk.checkPaymentStatus reports a reference as the platform has it. */
@RunWith(RobolectricTestRunner::class)
class PaymentStatusServiceTest {
    private val server = PlatformServer().apply { store.loadMerchants(File("../stubs/servers/data/merchants.json")); start() }

    @After
    fun stop() = server.stop()

    private fun status(reference: String): List<String> {
        // Trampoline runs IO work on this thread, so the request has finished when the call
        // returns, and idle only has to deliver what was posted to the main thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val caller = Caller()
        ZaltevexSdk.checkPaymentStatus(Robolectric.buildActivity(Activity::class.java).setup().get(), ZaltevexSdk.Languages.ENGLISH, server.baseUrl,
            caller.model, caller, reference)
        shadowOf(Looper.getMainLooper()).idle()
        // List minus removes the first "onInit" only; single() then requires exactly one other
        // report.
        return caller.reported - "onInit"
    }

    @Test
    fun unpaidReferenceFailsUntilThePlatformHasItPaid() {
        server.store.payments["900000042"] = PlatformStore.Payment("900000042", "M-1001", "PayAtZaltevex", 139.5)
        val unpaid = status("900000042").single()
        // The failure report must carry the platform's order status, not just any failure.
        assertEquals(true, unpaid.startsWith("onFailure ") && unpaid.contains("\"orderStatus\":\"UNPAID\""))
        // The same reference is checked again with a new activity and Caller after the store marks
        // it paid.
        server.store.markPaid("900000042")
        val paid = status("900000042").single()
        assertEquals(true, paid.startsWith("onSuccess ") && paid.contains("\"orderStatus\":\"PAID\""))
    }
}
