/*
 * Shows the scheduled time passed in the "scheduledTime" argument in the dateValue text view,
 * reading it once while the view is inflated.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaltevex.fawrypay.R

class DateAndTimeFragment : Fragment() {
    lateinit var dateAndTimeFragmentView: View

    companion object {
        fun newInstance() = DateAndTimeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        dateAndTimeFragmentView =
            inflater.inflate(R.layout.fragment_date_and_time, container, false)
        // Without the argument the text view keeps what the layout sets. A key holding null passes
        // null straight to setText.
        if (arguments != null && requireArguments().containsKey("scheduledTime")) {
            val scheduledTime: String? = requireArguments().getString("scheduledTime")
                dateAndTimeFragmentView.findViewById<TextView>(R.id.dateValue).text= scheduledTime

        }
        return dateAndTimeFragmentView
    }

}
