package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.utils.ZaltevexUtils

/**
 * Holds the voucher and price-breakdown state for the payment screen. viewAddVoucherView must be
 * assigned before any voucher method runs, or the lateinit access throws.
 */
class PaymentFragment : BaseFragment(), PaymentAdapterCallbacks {
    private var paymentMethod: PaymentMethod? = null
    private var viewPriceBreakdownView: View? = null // to save price view
    lateinit var viewAddVoucherView: View // to save voucher view
    private var couponValidationRequest: CouponValidationRequest? = null
    private var isVoucherApplied = false
    private var discountAmount = 0.0
    private var shippingFees: Double? = null
    private var zaltevexFees = 0.0
    private var loyaltyPointsMonetary: Double? = null
    private var notShowIfZero = false

    /**
     * Resets the voucher state and the voucher UI to the input state, then recomputes fees and row
     * visibility from the zeroed discount.
     */
    internal fun handleRemoveVoucher() {
        discountAmount = 0.0
        viewPriceBreakdownView?.apply {
            // The price view may not exist yet, so the discount label is only rewritten when it
            // does.
            findViewById<TextView>(R.id.tvDiscountValue).text = "$discountAmount EGP"
        }
        isVoucherApplied = false
        couponValidationRequest = null
        viewAddVoucherView.findViewById<TextView>(R.id.tvAppliedVoucher).text = ""
        viewAddVoucherView.findViewById<ConstraintLayout>(R.id.voucherAppliedContainer).visibility =
            View.GONE
        viewAddVoucherView.findViewById<ConstraintLayout>(R.id.voucherInputContainer).visibility =
            View.VISIBLE
        // Fees are recalculated after clearing the coupon so the totals no longer include the
        // removed discount.
        updateFixedFees(paymentMethod, ZaltevexUtils.totalOfChargeItems)
        handleViewIfValueIsZero()
    }


    /**
     * A breakdown row is hidden only when notShowIfZero is set and its value is zero, negative or
     * null. Otherwise it is always shown.
     */
    internal fun handleViewIfValueIsZero() {
        viewPriceBreakdownView?.apply {
            if ((shippingFees ?: 0.0) <= 0.0 && notShowIfZero) findViewById<LinearLayout>(R.id.deliveryFeesContainer).visibility =
                View.GONE
            else findViewById<LinearLayout>(R.id.deliveryFeesContainer).visibility = View.VISIBLE

            if (discountAmount <= 0.0 && notShowIfZero) findViewById<LinearLayout>(R.id.discountContainer).visibility =
                View.GONE
            else findViewById<LinearLayout>(R.id.discountContainer).visibility = View.VISIBLE

            if (ZaltevexUtils.totalTaxItems <= 0.0 && notShowIfZero) findViewById<LinearLayout>(R.id.itemTaxesContainer).visibility =
                View.GONE
            else findViewById<LinearLayout>(R.id.itemTaxesContainer).visibility = View.VISIBLE

            if (zaltevexFees <= 0.0 && notShowIfZero) findViewById<LinearLayout>(R.id.zaltevexFeesContainer).visibility =
                View.GONE
            else findViewById<LinearLayout>(R.id.zaltevexFeesContainer).visibility = View.VISIBLE

            if ((loyaltyPointsMonetary ?: 0.0) <= 0.0 && notShowIfZero) findViewById<LinearLayout>(R.id.redeemedPointsContainer).visibility =
                View.GONE
            else findViewById<LinearLayout>(R.id.redeemedPointsContainer).visibility = View.VISIBLE
        }
    }

    /**
     * A null method clears any applied voucher and disables voucher entry with the error shown. A
     * non-null method re-enables entry and hides the error.
     */
    private fun handleVoucherVisiblity(it: PaymentMethod?) {
        val view = if (it != null) {
            viewAddVoucherView.findViewById<EditText>(R.id.etVoucher).isEnabled = true
            viewAddVoucherView.findViewById<ImageView>(R.id.imageView).isEnabled = true
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherError).visibility = View.GONE
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherTitle)
        } else {
            handleRemoveVoucher()
            viewAddVoucherView.findViewById<EditText>(R.id.etVoucher).isEnabled = false
            viewAddVoucherView.findViewById<ImageView>(R.id.imageView).isEnabled = false
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherError).visibility = View.VISIBLE
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherTitle)
        }
        // The title color follows the same null check, black when enabled and the blurred color
        // when disabled.
        if (it != null) view.setTextColor(
            requireActivity().resources.getColor(R.color.colorBlack) //enable
        )
        else view.setTextColor(
            requireActivity().resources.getColor(R.color.colorBlackBlur20) //disable
        )
    }

}
