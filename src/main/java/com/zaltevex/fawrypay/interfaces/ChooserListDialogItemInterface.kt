package com.zaltevex.fawrypay.interfaces

/**
 * An item that a chooser list dialog can show: its icon, its title, whether it is the selected
 * one, and the tag handed back when it is picked.
 */
interface ChooserListDialogItemInterface {

    val icon: Int

    /**
     * Never null, unlike the title.
     */
    val itemTag: Any

    /**
     * May be null, so the dialog must handle a missing title.
     */
    val itemTitle: String?

    val isSelected: Boolean
}
