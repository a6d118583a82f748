/*
 * Bottom sheet offering to link a card, with a close icon and a link button. onCreateView inflates
 * the layout and stores it in linkBeanos. onActivityCreated runs later, sets layout flags on that
 * view and turns off fitsSystemWindows on the container three parents above it, so it depends on
 * onCreateView having run first. The close icon dismisses the sheet. The button navigates to the
 * add-card-details destination with is_from_payment_beanos set to true.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.zaltevex.fawrypay.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LinkBeanosCardBottomSheet : BottomSheetDialogFragment() {
    lateinit var linkBeanos: View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These flags make the content lay out as if the navigation bar were hidden, with stable
        // insets.
        linkBeanos.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        // The cast throws if the view or any of the three parents is null.
        val parent = view?.parent?.parent?.parent as View
        parent.fitsSystemWindows = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        linkBeanos = inflater.inflate(R.layout.bottom_sheet_link_beanos_card, container, false)
        return linkBeanos
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        view.findViewById<TextView>(R.id.btn_link_beanos_card).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The destination receives this flag in its arguments bundle.
                bundle.putBoolean("is_from_payment_beanos", true)
                findNavController().navigate(R.id.action_linkBeanosCardBottomSheet_to_addCardDetailsFragment3,
                    bundle)

            }

        })

    }


}
