package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SwipeHelperKt {

    // Sum of the intrinsic widths of all underlay buttons, 0 when there are none.
    static final float intrinsicWidth(List<SwipeHelper.UnderlayButton> buttons) {
        if (buttons.isEmpty()) {
            return 0.0F;
        } else {
            // Example: buttons 48, 48 and 64 wide give 160.
            List<Float> widths = CollectionsKt.map(buttons, button -> button.getIntrinsicWidth());
            return CollectionsKt.<Float, Float>reduce(widths, (sum, width) -> sum + width).floatValue();
        }
    }
}
