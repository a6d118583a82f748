/*
 * A layout that keeps redrawing itself while a view animation runs, and that swaps its background
 * between a saved color and a fixed one when it is enabled or disabled.
 */
package com.zaltevex.fawrypay.utils.loader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout

internal class CustomView : RelativeLayout {
    private var animation = false
    private val disabledBackgroundColor = Color.parseColor("#00FFFFFF")
    /**
     * This is the background that setEnabled(true) restores; nothing here sets it, so it stays 0
     * unless assigned from outside.
     */
    internal var beforeBackground = 0
    override fun onAnimationEnd() {
        super.onAnimationEnd()
        animation = false
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        animation = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // While the flag set between animation start and end is true, each draw requests another
        // one.
        if (animation) invalidate()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setBackgroundColor(if (enabled) beforeBackground else disabledBackgroundColor)
        invalidate()
    }
}
