/*
 * Sets per-item spacing in a RecyclerView from four edge insets, plus _extra on the outer edge of
 * the first or last item. Type RecyclerView.HORIZONTAL (0) puts _extra on the first item's left,
 * and type 2 puts it on the first item's top. Any other type than 0 puts it on the last item's
 * bottom. Every other item gets the plain _top, _bottom, _start and _end.
 */
package com.zaltevex.fawrypay.ui.activities.choose_location_activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinearRecyclerItemDecorator(
    val _top: Int,
    val _bottom: Int,
    val _start: Int,
    val _end: Int,
    val _extra: Int = 0,
    val type: Int
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // When the view has no adapter position, outRect is left untouched.
        val position = parent.getChildAdapterPosition(view)
        // count comes from the RecyclerView state rather than the adapter.
        val count = state.itemCount
        if (position != RecyclerView.NO_POSITION) {
            // Only types 0 and 2 get special spacing on the first item; others fall through
            if (position == 0 && (type == RecyclerView.HORIZONTAL || type == 2)) {
                when (type) {
                    RecyclerView.HORIZONTAL -> {
                        outRect.left = _extra
                        outRect.top = _top
                    }
                    else -> {
                        outRect.top = _extra
                        outRect.left = _start
                    }
                }
                outRect.bottom = _bottom
                outRect.right = _end
            } else if (position == count - 1) {
                if (type == RecyclerView.HORIZONTAL) {
                    outRect.top = _top
                    outRect.bottom = _bottom
                } else {
                    outRect.top = _top
                    // Example: type 2 with _bottom 8 and _extra 24 gives the last item a bottom
                    // inset of 24 instead of 8.
                    outRect.bottom = _extra
                }
                outRect.left = _start
                outRect.right = _end
            } else {
                outRect.top = _top
                outRect.bottom = _bottom
                outRect.left = _start
                outRect.right = _end
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {

    }
}
