package com.BRIDEDOR.eds

import com.zaltevex.fawrypay.ui.BaseActivity
import com.zaltevex.zaltevex_sdk.ZaltevexSdkPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.platform.PlatformServer
import java.io.File

/** J1: MainActivity registers the plugin with its engine; both channels reach it and it opens the SDK. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = PlatformServer().apply { store.loadMerchants(File("../stubs/servers/data/merchants.json")); start() }

    @After
    fun stop() = server.stop()

    @Test
    fun pluginJoinsTheEngineAndOpensTheSdkFromTheActivity() {
        val app = AppDriver()
        assertEquals(listOf(ZaltevexSdkPlugin::class.java), app.main.flutterEngine.plugins.all.map { it.javaClass })
        app.init(File("../examples/models/guest.json").readText(), server.baseUrl)
        assertTrue(app.activity is BaseActivity)
        assertEquals(emptyList<String>(), app.events)
    }
}
