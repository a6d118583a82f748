/*
 * A bottom sheet that asks the user to confirm a delete, showing the given title and description.
 * onCreateView inflates the layout into deleteBSView. onActivityCreated then sets layout flags on
 * that view and turns off fitsSystemWindows three ancestors up. Close only dismisses, while
 * confirm calls the callback and then dismisses.
 */
package com.zaltevex.fawrypay.ui.common

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltevex.fawrypay.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DeleteBottomSheet(
    val activity: Activity?,
    val title: String,
    val description: String,
    val callback: DeleteCallback?
) : BottomSheetDialogFragment() {
    // For the fragment manager, which recreates a shown sheet (rotation, process restore) with no
    // arguments; that copy has no callback and closes itself in onViewCreated.
    constructor() : this(null, "", "", null)

    /**
     * Set in onCreateView, which runs before onActivityCreated, so the read there finds it
     * initialised.
     */
    lateinit var deleteBSView: View
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lets the sheet's layout extend under the navigation bar while keeping insets stable.
        deleteBSView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        (view?.parent?.parent?.parent as View).fitsSystemWindows = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        deleteBSView = inflater.inflate(R.layout.bs_confirm_delete, container, false)
        return deleteBSView
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips all view wiring, so the title, description and buttons are never
        // set up on this copy.
        if (callback == null) return dismiss()

        // this.view is the view just returned by onCreateView, so the non-null assertion holds
        // here.
        val tvTitle: TextView = this.view!!.findViewById(R.id.tvTitle)
        tvTitle.text = title

        val tvDescription: TextView = this.view!!.findViewById(R.id.tvDescription)
        tvDescription.text = description

        this.view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        this.view!!.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The callback runs before dismiss, and the null check above lets it be called without
            // a safe call.
            callback.onDeleteClicked()
            dismiss()
        }
    }

    /**
     * Implemented by the caller and called only when the user presses confirm.
     */
    interface DeleteCallback {
        fun onDeleteClicked();
    }
}
