/*
 * Drives the plugin through AppDriver with inline launch models. Init is refused for a bad base
 * URL, a null model, an unparsable URL and a model without charge items, each as a 101 event. A
 * second test moves the plugin to another activity through the config-change callbacks and checks
 * that init starts BaseActivity from it.
 */
package com.zaltevex.zaltevex_sdk

import android.app.Activity
import android.content.Intent
import com.BRIDEDOR.eds.AppDriver
import com.zaltevex.fawrypay.ui.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The plugin refuses an init it can't start, on the event channel, as MainActivity joins it. */
@RunWith(RobolectricTestRunner::class)
class ZaltevexSdkPluginTest {
    private val model = """{"launchMerchantModel":{"merchantCode":"M-1","secretCode":"s"},"skipLogin":true}"""

    /**
     * Builds the event string the driver records for a 101 refusal with the given message.
     */
    private fun refusal(message: String) = "event {\"statusCode\":\"101\",\"message\":\"$message\"}"

    @Test
    fun initIsRefusedOnTheEventChannelAndOtherMethodsAreNotImplemented() {
        val app = AppDriver()
        val answers = listOf(
            app.init(model, ""),
            app.init(null, "http://127.0.0.1:8765/"),
            app.init(model, "not a url"),
            app.init(model, "http://127.0.0.1:8765/")
        )
        assertEquals(listOf(
            refusal("Invalid BASE_URL"),
            refusal("Invalid LaunchModel"),
            refusal("invalid Url"), "error 1 invalid Url",
            refusal("Add items to charge user."), "error 1 Add items to charge user."
        ), app.events)
        // The first two refusals reply with code 101 and send no stream error; the later ones
        // reply with 1 and add a stream error.
        assertEquals(listOf("error 101", "error 101", "error 1", "error 1"), answers)
        assertEquals(listOf(app.main), app.activities)
        assertEquals("notImplemented", app.invoke("launch", emptyMap()))
    }

    /** An activity that keeps the intent it is asked to start. */
    class Host : Activity() {
        /**
         * Keeping the intent instead of starting it lets the test read which activity init
         * launched.
         */
        var started: Intent? = null
        override fun startActivity(intent: Intent) { started = intent }
    }

    @Test
    fun initLaunchesFromTheActivityGivenAfterAConfigurationChange() {
        val app = AppDriver()
        val plugin = app.main.flutterEngine.plugins.all.filterIsInstance<ZaltevexSdkPlugin>().single()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges { host }
        // One charge item gets init past the missing-items refusal.
        val launchable = model.dropLast(1) + ""","chargeItems":[{"itemId":"1","description":"Pen","quantity":"1","price":"10"}]}"""
        assertEquals("success null", app.init(launchable, "http://127.0.0.1:8765/"))
        assertEquals(BaseActivity::class.java.name, host.started?.component?.className)
    }
}
