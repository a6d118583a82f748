package com.zaltevex.fawrypay.ui.address_module

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TmpSwipeExperiment {
    private lateinit var run: ShippingCheckout

    @After
    fun stop() = run.stop()

    private fun tap(view: View, x: Float, y: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { a ->
            val e = MotionEvent.obtain(t, t + 5, a, at[0] + x, at[1] + y, 0)
            view.rootView.dispatchTouchEvent(e); e.recycle()
        }
        run.app.idle()
    }

    @Test
    fun experiment() {
        run = ShippingCheckout("shipping-customer.json")
        val app = run.app
        app.click("tvChange")
        val rv = app.view("rvSavedAddresses")
        val row = (rv as androidx.recyclerview.widget.RecyclerView).getChildAt(1)
        println("EXP rv ${rv.width}x${rv.height} row ${row.left},${row.top},${row.right},${row.bottom}")
        app.swipe(app.view("tvName", 1), -400f)
        println("EXP after swipe translation ${row.translationX}")
        tap(rv, row.right - 20f, row.top + row.height / 2f)
        println("EXP screen1:\n" + app.screen())
        println("EXP draw")
        app.swipe(app.view("tvName", 1), -400f)
        rv.draw(Canvas(Bitmap.createBitmap(rv.width.coerceAtLeast(1), rv.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        println("EXP after draw translation ${row.translationX}")
        tap(rv, row.right - 20f, row.top + row.height / 2f)
        println("EXP screen2:\n" + app.screen())
        println("EXP addresses ${run.server.store.shipping.addresses["tok-customer-1"]!!.size}")
    }
}
