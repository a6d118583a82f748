/*
 * Checks how MainActivity hosts the SDK, using a CheckoutRun opened with "guest.json". The engine
 * must hold only the plugin, and the SDK screen must be on top with no events sent yet. A loader
 * shown on a screen must go away with that screen, and the next loader must be built on the
 * activity it is shown for. Starting the network check twice must leave one listener. Each test
 * takes the app from run and drives it through main, activity, events and idle.
 */
package com.BRIDEDOR.eds

import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import com.zaltevex.fawrypay.interfaces.NetworkCallback
import com.zaltevex.fawrypay.ui.BaseActivity
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.CheckoutRun
import com.zaltevex.fawrypay.utils.NetworkListener
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.zaltevex_sdk.ZaltevexSdkPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MainActivity registers the plugin with its engine; both channels reach it and it opens the SDK. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own run.
     */
    private val run = CheckoutRun("guest.json")

    /**
     * Runs after each test, whether it passed or threw, so the run is stopped either way.
     */
    @After
    fun stop() = run.stop()

    @Test
    fun pluginJoinsTheEngineAndOpensTheSdkFromTheActivity() {
        val app = run.app
        // Comparing whole lists fails both when the plugin is missing and when it is registered
        // twice.
        assertEquals(listOf(ZaltevexSdkPlugin::class.java), app.main.flutterEngine.plugins.all.map { it.javaClass })
        // An SDK screen on top means opening the SDK has already started it over MainActivity.
        assertTrue(app.activity is BaseActivity)
        // Anything sent to the Dart side would show up here as an "event" or "error" line.
        assertEquals(emptyList<String>(), app.events)
    }

    @Test
    fun aClosedScreenTakesItsLoaderAlongAndTheNextScreenGetsItsOwn() {
        val app = run.app
        val sdkScreen = app.activity
        ZaltevexUtils.showAppLoader(sdkScreen)
        // Finishing alone does not destroy the activity; idle closes finished screens, and the
        // loader must be gone after that.
        sdkScreen.finish()
        app.idle()
        assertFalse(ZaltevexUtils.isLoadingShowing())
        ZaltevexUtils.showAppLoader(app.main)
        // The dialog's context wraps the activity, hence baseContext: the new loader must belong
        // to MainActivity, not to a dialog kept from the closed screen.
        assertSame(app.main, (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
        assertTrue(ZaltevexUtils.isLoadingShowing())
        // Dismissed so the loader does not outlast this test.
        ZaltevexUtils.dismissLoader()
    }

    @Test
    fun startingTheNetworkCheckAgainReplacesItsListener() {
        val callback = object : NetworkCallback {
            override fun onNetworkConnected() {}
            override fun onNetworkDisconnected() {}
        }
        NetworkListener.startNetworkCheck(run.app.main, callback)
        // The same callback is registered twice; afterwards the ConnectivityManager must hold one
        // network callback, not two.
        NetworkListener.startNetworkCheck(run.app.main, callback)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        assertEquals(1, shadowOf(connectivity).networkCallbacks.size)
    }
}
