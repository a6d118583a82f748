/*
 * Shows a bottom sheet for a created voucher. If the voucher has a promo code, the sheet shows the
 * date, a personalised message and a confirm button; the button passes the code to the callback
 * and shows a toast. Without a code, the sheet shows a not-available message and hides the code
 * and the button. The sheet also lays itself out behind the navigation bar. The no-argument copy
 * that the fragment manager recreates dismisses itself at once.
 */
package com.zaltevex.fawrypay.ui.loyalty_points

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.create_voucher.CreateVoucherResponse
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CreateVoucherCodeBS(
    val mContext: Context?,
    val voucher: CreateVoucherResponse,
    val callback: CreateVoucherCodeBSCallback?
) : BottomSheetDialogFragment() {
    // For the fragment manager, which recreates a shown sheet (rotation, process restore) with no
    // arguments; that copy has no voucher or callback and closes itself in onViewCreated.
    constructor() : this(null, CreateVoucherResponse(), null)

    /**
     * Set in onCreateView and read in onActivityCreated, which the fragment lifecycle calls later.
     */
    lateinit var createVoucherBSView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        createVoucherBSView = inflater.inflate(R.layout.bs_create_voucher, container, false);
        return createVoucherBSView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before any listener is set, so the recreated copy never touches its empty
        // voucher.
        if (mContext == null || callback == null) return dismiss()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // The second check alone covers the first, since blank includes null and empty; a code of
        // "   " takes this branch.
        if (voucher.pmtInfoValDataModel?.discountInfo?.promoCode.isNullOrEmpty() ||
            voucher.pmtInfoValDataModel?.discountInfo?.promoCode.isNullOrBlank()
        ) {

            requireView().findViewById<TextView>(R.id.tvDescription).text =
                mContext.getString(R.string.coupon_is_not_available)

            requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvVoucherCode).visibility = View.GONE
        } else {
            //show confirm button
            requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE

            // Only a present promo code reaches this line, and transactionCreationDate must also
            // be non-null or the !! throws.
            val dateAndTime = ZaltevexUtils.convertTimeStampToFormattedDateAndTimeAM(
                voucher.pmtInfoValDataModel?.transactionCreationDate!!
            )

            // Falls back to an empty name when the SDK has no launch model or no customer.
            val customerName = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerName ?: ""

            requireView().findViewById<TextView>(R.id.tvDateAndTime).text =
                dateAndTime.toString()

            // The pieces are joined with spaces and the code is put in quotes. An empty customer
            // name leaves the greeting followed directly by " , ".
            requireView().findViewById<TextView>(R.id.tvDescription).text =
                mContext.getText(R.string.hi).toString() + " " + customerName + ", " +
                        mContext.getText(R.string.enjoy).toString() + " " +
                        voucher.pmtInfoValDataModel.extraBillInfo.toString() + " " +
                        mContext.getText(R.string.valid_till_end_of_this_week_and_this_code).toString() + " \"" +
                        voucher.pmtInfoValDataModel?.discountInfo?.promoCode!! + "\" " +
                        mContext.getText(R.string.while_checking_out).toString()
        }


        // Set in both branches, but in the no-code branch the button is GONE, so this never runs
        // with a null code.
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            callback.onClipBoardClick(voucher.pmtInfoValDataModel?.discountInfo?.promoCode!!)
            Toast.makeText(
                mContext,
                mContext.getText(R.string.copied_to_clipboard),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These flags let content draw under the navigation bar. The next line turns off
        // fitsSystemWindows on the view three parents up, and its unchecked cast throws if that
        // chain is shorter.
        createVoucherBSView.systemUiVisibility =View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        (view?.parent?.parent?.parent as View).fitsSystemWindows=false;
    }

    /**
     * Receives the promo code when the confirm button is tapped.
     */
    interface CreateVoucherCodeBSCallback {
        fun onClipBoardClick(voucherCode: String)
    }
}
