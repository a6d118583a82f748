package com.zaltevex.zaltevex_sdk

import com.BRIDEDOR.eds.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2: the plugin refuses an init it can't start, on the event channel, as MainActivity joins it. */
@RunWith(RobolectricTestRunner::class)
class ZaltevexSdkPluginTest {
    private val model = """{"launchMerchantModel":{"merchantCode":"M-1","secretCode":"s"},"skipLogin":true}"""

    private fun refusal(message: String) = "event {\"statusCode\":\"101\",\"message\":\"$message\"}"

    @Test
    fun initIsRefusedOnTheEventChannelAndOtherMethodsAreNotImplemented() {
        val app = AppDriver()
        app.init(model, "")
        app.init(null, "http://127.0.0.1:8765/")
        app.init(model, "not a url")
        app.init(model, "http://127.0.0.1:8765/")
        assertEquals(listOf(
            refusal("Invalid BASE_URL"),
            refusal("Invalid LaunchModel"),
            refusal("invalid Url"), "error 1 invalid Url",
            refusal("Add items to charge user."), "error 1 Add items to charge user."
        ), app.events)
        assertEquals(listOf(app.main), app.activities)
        assertEquals("notImplemented", app.invoke("launch", emptyMap()))
    }
}
