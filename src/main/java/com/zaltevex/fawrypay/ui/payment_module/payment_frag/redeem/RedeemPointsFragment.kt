/*
 * Shows the redeem-points section and toggles its detail panel through a PaymentViewModel.
 * onCreateView inflates the layout and wires the expand arrow so that each tap calls
 * changeRedeemExpand on the view model. viewRedeemPointsInvalidateAll then reads the view model's
 * state to set the arrow icon and whether the detail panel is visible.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.PaymentViewModel

class RedeemPointsFragment : Fragment() {

    lateinit var redeemPointsView: View
    /**
     * viewModels() scopes this instance to this fragment, so another fragment that obtains
     * PaymentViewModel the same way gets a separate instance.
     */
    private val paymentViewModel by viewModels<PaymentViewModel>()

    companion object {
        fun newInstance(): RedeemPointsFragment {
            return RedeemPointsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        redeemPointsView = inflater.inflate(R.layout.view_redeem_points, container, false)
        listenViewRedeemPoints()
        initViewData()
        return redeemPointsView
    }

    private fun initViewData() {

    }

    fun listenViewRedeemPoints() {
        // Called from onCreateView, before the fragment's view is attached
        redeemPointsView.findViewById<ImageView>(R.id.ivExpandArrow).setOnClickListener {
            paymentViewModel.changeRedeemExpand()
        }
    }

    /**
     * Uses view!!, so it throws if called before onCreateView returns or after the view is
     * destroyed. The arrow follows redeemExpanded while the panel follows redeemExpandedData,
     * showing only on a true value; null or false hides it.
     */
    fun viewRedeemPointsInvalidateAll() {
        view!!.findViewById<ImageView>(R.id.ivExpandArrow)
            .setBackgroundResource(if (paymentViewModel.redeemExpanded) R.drawable.ic_up_arrow else R.drawable.ic_down_arrow)
        view!!.findViewById<ConstraintLayout>(R.id.clRedeemDetail)
            .setVisibility(if (paymentViewModel.redeemExpandedData.value == true) View.VISIBLE else View.GONE)
    }
}
