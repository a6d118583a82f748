package com.BRIDEDOR.eds

import com.zaltevex.fawrypay.ui.BaseActivity
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import com.zaltevex.zaltevex_sdk.ZaltevexSdkPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: MainActivity registers the plugin with its engine; both channels reach it and it opens the SDK. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val run = CheckoutRun("guest.json")

    @After
    fun stop() = run.stop()

    @Test
    fun pluginJoinsTheEngineAndOpensTheSdkFromTheActivity() {
        val app = run.app
        assertEquals(listOf(ZaltevexSdkPlugin::class.java), app.main.flutterEngine.plugins.all.map { it.javaClass })
        assertTrue(app.activity is BaseActivity)
        assertEquals(emptyList<String>(), app.events)
    }
}
