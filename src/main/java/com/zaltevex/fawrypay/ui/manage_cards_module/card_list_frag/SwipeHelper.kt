/*
 * An ItemTouchHelper callback with no drag directions and onMove returning false, so only left
 * swipes act. While a row is swiped left, onChildDraw builds its buttons once and caches them by
 * adapter position, limits the slide to their total width and paints them under the row; onSwiped
 * records swipedPosition. The touch listener set in init then handles every touch while a row is
 * swiped: on ACTION_UP each of that row's buttons tests the point against the rectangle it was
 * last drawn in, and the row is restored.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max

/**
 * Swiping a row to the left uncovers the buttons that instantiateUnderlayButton gives for its
 * position. A tap on a button runs its listener; any tap puts the swiped row back.
 */
abstract class SwipeHelper(private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT) {

    // Row whose buttons are uncovered, -1 when none.
    private var swipedPosition = -1

    // Buttons per row, built the first time the row is swiped.
    private val buttonsBuffer: MutableMap<Int, List<UnderlayButton>> = mutableMapOf()

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
        if (swipedPosition < 0) return@OnTouchListener false
        if (event.action == MotionEvent.ACTION_UP) {
            // Every button of the row checks the point, but only one whose last drawn rectangle
            // contains it runs its listener.
            buttonsBuffer[swipedPosition]?.forEach { it.handle(event) }
            recoverSwipedItem()
        }
        // While a row is swiped, every event is reported as handled.
        true
    }

    init {
        // This replaces any touch listener set on the RecyclerView before.
        recyclerView.setOnTouchListener(touchListener)
    }

    private fun recoverSwipedItem() {
        // The position is cleared before the notify, and notifyItemChanged rebinds the row so it
        // is drawn unswiped again.
        val position = swipedPosition
        swipedPosition = -1
        if (position >= 0) recyclerView.adapter?.notifyItemChanged(position)
    }

    private fun drawButtons(canvas: Canvas, buttons: List<UnderlayButton>, itemView: View, dX: Float) {
        var right = itemView.right.toFloat()
        // Example: buttons 200 and 100 px wide with dX -150 get widths 100 and 50; the first spans
        // right-100 to right, the second right-150 to right-100.
        val totalWidth = SwipeHelperKt.intrinsicWidth(buttons)
        buttons.forEach { button ->
            // Each button takes its share of the uncovered width.
            val width = button.intrinsicWidth / totalWidth * abs(dX)
            val left = right - width
            button.draw(canvas, RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()))
            right = left
        }
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // adapterPosition is -1 for a holder with no current adapter position, and then no buttons
        // are built or drawn.
        val position = viewHolder.adapterPosition
        var maxDX = dX
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && position >= 0) {
            val buttons = buttonsBuffer.getOrPut(position) { instantiateUnderlayButton(position) }
            if (buttons.isNotEmpty()) {
                // The row slides no further than the buttons are wide.
                maxDX = max(-SwipeHelperKt.intrinsicWidth(buttons), dX)
                drawButtons(c, buttons, viewHolder.itemView, maxDX)
            }
        }
        // The limited offset is passed on so the row is drawn exactly beside its buttons.
        super.onChildDraw(c, recyclerView, viewHolder, maxDX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // Swiping another row first restores the previous one, so at most one row has its buttons
        // uncovered.
        if (swipedPosition != position) recoverSwipedItem()
        swipedPosition = position
    }

    abstract fun instantiateUnderlayButton(position: Int): List<UnderlayButton>

    fun interface UnderlayButtonClickListener {
        fun onClick()
    }

    class UnderlayButton(
        private val context: Context,
        private val title: String,
        textSize: Float,
        @ColorRes private val colorRes: Int,
        private val clickListener: UnderlayButtonClickListener
    ) {
        private var clickableRegion: RectF? = null
        /**
         * textSize is multiplied by display density: 14 at density 2.0 gives 28 px.
         */
        private val textSizeInPixel: Float = textSize * context.resources.displayMetrics.density
        /**
         * Padding is in raw pixels and is not scaled by density.
         */
        private val horizontalPadding = 50.0f

        // Width of the title plus padding on both sides.
        val intrinsicWidth: Float

        init {
            val titleBounds = Rect()
            textPaint().getTextBounds(title, 0, title.length, titleBounds)
            // Example: a title measured 120 px wide gives an intrinsicWidth of 220.
            intrinsicWidth = titleBounds.width() + 2 * horizontalPadding
        }

        /**
         * Measuring and drawing both use this paint, so the drawn text matches intrinsicWidth;
         * draw only adds the white colour.
         */
        private fun textPaint() = Paint().apply {
            textSize = textSizeInPixel
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.LEFT
        }

        fun draw(canvas: Canvas, rect: RectF) {
            val paint = Paint()
            paint.color = ContextCompat.getColor(context, colorRes)
            canvas.drawRect(rect, paint)

            val text = textPaint().apply { color = Color.WHITE }
            val titleBounds = Rect()
            text.getTextBounds(title, 0, title.length, titleBounds)
            // Centres the text vertically: half the rect height plus half the text height, less
            // the bounds' bottom below the baseline. Example: rect 100 high, bounds top -30 and
            // bottom 6 give 50 + 18 - 6 = 62.
            val y = rect.height() / 2 + titleBounds.height() / 2 - titleBounds.bottom
            canvas.drawText(title, rect.left + horizontalPadding, rect.top + y, text)

            // The rectangle is in the RecyclerView's coordinates, the same as the touch events
            // that handle receives.
            clickableRegion = rect
        }

        fun handle(event: MotionEvent) {
            clickableRegion?.let {
                // Before the first draw clickableRegion is null, so a tap does nothing.
                if (it.contains(event.x, event.y)) clickListener.onClick()
            }
        }
    }
}
