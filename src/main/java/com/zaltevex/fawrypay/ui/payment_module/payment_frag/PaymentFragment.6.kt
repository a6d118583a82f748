package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.google.gson.Gson
import java.text.SimpleDateFormat

class PaymentFragment : BaseFragment(),
    PaymentAdapterCallbacks {

    lateinit var viewChoosePaymentView: View
    lateinit var viewAddVoucherView: View
    lateinit var viewRedeemPointView: View
    var viewUserDataView: View? = null
    var viewPriceBreakdownView: View? = null
    var selectedCard: CardDetail? = null
    lateinit var paymentFragmentView: View
    var selectedCourier: CourierResponse? = null
    val gson = Gson()
    var loyaltyAccount: WalletAccounts? = null
    var loyaltyPoints: Double? = null
    var loyaltyPointsMonetary: Double? = null
    private var editableLoyaltyPoints: Double? = null
    private var editableLoyaltyPointsMonetary: Double? = null
    var totalAmount: String? = null
    var valuCustomerCode: String? = null
    var isAmntForAVLApplied: Boolean = false
    var shippingFees: Double? = null
    var serviceTax: Double = 0.0
    var notShowIfZero: Boolean = false
    var isCustomerHasSDA: Boolean = false
    var isInstalmentAllowed: Boolean = false
    var isRedeemApplied: Boolean = false
    var isServiceTypeCode: Boolean = false
    var isVoucherApplied: Boolean = false
    var paymentMethod: PaymentMethod? = null
    var shippingAddress: ShippingAddress? = null
    var totalAmountAfterItemTax: Double = 0.0
    var totalAmountBeforeLoyalty: Double = 0.0
    var transactionPurpose: String? = null
    var transferAmountForAVL: Double = 0.0
    var filteredPaymentMethods: ArrayList<PaymentMethod> = ArrayList()

    /**
     * Takes the first courier as the default; null when the list is empty.
     */
    fun getSelectedCourier(couriers: ArrayList<CourierResponse>): CourierResponse? {
        return if (couriers.isNotEmpty()) couriers[0] else null
    }

    /**
     * Pays the whole amount from loyalty: fills the redeem field with the pre-loyalty total,
     * applies it, then disables the apply button so it cannot be applied twice.
     */
    fun handlePaymentWithLoyaltyFullAmnt() {
        viewRedeemPointView.visibility = View.VISIBLE
        getPaymentViewModel().changeRedeemExpand()

        // Setting the text fires the etPoints listener first, so the editable points and error
        // text are updated before applyRedeem runs.
        viewRedeemPointView.findViewById<EditText>(R.id.etPoints).setText(ZaltevexUtils.roundDoubleTwoDecimal(totalAmountBeforeLoyalty).toString())
        applyRedeem()
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem).isEnabled = false

    }

    fun handleScheduledTime(){
        // Only shows the date picker when the launch model has a scheduled time; the launch model
        // itself must already be set or the !! throws.
        if (ZaltevexSdk.zaltevexLaunchModel!!.scheduledTime != null){
            val args = Bundle()
            args.putString(
                "scheduledTime",
                SimpleDateFormat("EEE dd MMM yyyy hh:mm").format(
                    ZaltevexSdk.zaltevexLaunchModel!!.scheduledTime
                )
            )
            attachFragment(
                DateAndTimeFragment.newInstance(), args,
                R.id.dateContainer
            )
        }
    }

    override fun hitValueInstalmentsApi(customerCode: String) {
        // An empty code shows a prompt and makes no request; the code is stored only when a
        // request is sent.
        if (customerCode.isEmpty()) {
            ZaltevexUtils.makeToast(requireContext(), requireContext().getString(R.string.please_enter_valu_customer_code))
        } else {
            getPaymentViewModel().getValuInstalmentPlans(customerCode)
            valuCustomerCode = customerCode
        }

    }

    fun listenViewAddVoucher() {
        viewAddVoucherView.findViewById<ImageView>(R.id.imageView)
            .setOnClickListener {
                addVoucher(
                    requireContext()
                )
            }
        viewAddVoucherView.findViewById<ImageView>(R.id.ivDeleteVoucher)
            .setOnClickListener {
                handleRemoveVoucher()
            }
    }

    fun listenViewRedeemPoints() {
        viewRedeemPointView.findViewById<ImageView>(R.id.ivExpandArrow)
            .setOnClickListener {
                getPaymentViewModel().changeRedeemExpand()
            }

        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem)
            .setOnClickListener {
                applyRedeem()
            }

        val etPoints = viewRedeemPointView.findViewById<EditText>(R.id.etPoints)
        // Runs on every edit, including the programmatic setText calls below, so capping the field
        // re-enters this listener with the capped value.
        etPoints.afterTextChanged {
            if (!it.isEmpty() || !it.isBlank() || it.isNotEmpty()) {
                setEditableLoyaltyPointsMonetary(it.toDouble())

                // Monetary value per point, e.g. 50.0 EGP over 500 points gives 0.1. With no
                // account this is 0.0, so the division below yields Infinity, or NaN for a zero
                // entry.
                val vodafoneCashLoyaltyRatio =
                    loyaltyAccount?.monetaryValue?.div(loyaltyAccount?.balance ?: 1.0) ?: 0.0
                // The typed text is a money amount; points are derived from it, e.g. 20.0 / 0.1 =
                // 200 points.
                setEditableLoyaltyPoints(it.toDouble() / vodafoneCashLoyaltyRatio)

                val tvRedeemPoints = viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvRedeemPoints)
                tvRedeemPoints.text = "${getEditableLoyaltyPoints().toString()}${getString(R.string.pts)}"

                // The minimum is checked in points, not money, so it depends on the ratio above.
                if (getEditableLoyaltyPoints()!! < (loyaltyAccount?.minRedemptionPoints ?: 0.0)) {
                    viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                        .text = requireContext().getText(R.string.please_enter_correct_amount_min)
                    viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                        .visibility = View.VISIBLE
                } else {

                    // An entry equal to the full monetary value is accepted but still shows the
                    // "max" notice; only larger entries are clamped.
                    if (it.toDouble() <= (loyaltyAccount?.monetaryValue ?: 0.0)) {
                        if (it.toDouble() == (loyaltyAccount?.monetaryValue ?: 0.0)) {
                            viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                                .text = requireContext().getText(R.string.you_entered_max)
                            viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                                .visibility = View.VISIBLE
                        } else {
                            viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                                .visibility = View.GONE
                        }

                        viewRedeemPointView.findViewById<TextView>(R.id.tvEgpValue).text =
                            ZaltevexUtils.convertArabic(
                                (String.format(
                                    "%.2f",
                                    it.toDouble() / vodafoneCashLoyaltyRatio
                                )))
                            .toString() + " ${getString(R.string.points)}"
                    } else {
                        // Over the maximum, both editable values are clamped to the whole balance
                        // before the field is rewritten, so the re-entered listener sees an
                        // allowed amount.
                        setEditableLoyaltyPoints(loyaltyAccount?.balance ?: 0.0)
                        setEditableLoyaltyPointsMonetary(loyaltyAccount?.monetaryValue ?: 0.0)
                        viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                            .text = requireContext().getText(R.string.please_enter_correct_amount_max)
                        viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                            .visibility = View.VISIBLE
                        viewRedeemPointView.findViewById<EditText>(R.id.etPoints)
                            .setText((loyaltyAccount?.monetaryValue ?: 0.0).toString())
                        viewRedeemPointView.findViewById<TextView>(R.id.tvEgpValue)
                            .text = "${loyaltyAccount?.balance ?: 0.0} ${getString(R.string.points)}"
                    }

                }
            } else {
                viewRedeemPointView.findViewById<TextView>(R.id.tvEgpValue).text =
                    "0.0 ${getString(R.string.points)}"
            }

            // On an empty entry the editable values keep whatever the previous edit set; if no
            // edit ever set them, the !! throws.
            val remainingRedeemPoints = (loyaltyAccount?.balance ?: 0.0).minus(getEditableLoyaltyPoints()!!)
            val remainingRedeemPointsMonetary =
                (loyaltyAccount?.monetaryValue ?: 0.0).minus(getEditableLoyaltyPointsMonetary()!!)

            // Shows the remainder as money then points, e.g. 500 points worth 50.0 with 20.0
            // redeemed gives 30.00 EGP = 300.00 points.
            viewRedeemPointView.findViewById<TextView>(R.id.remainingRedeemPoints).text =
                "${requireContext().getText(R.string.remaining_pnts)} ${
                    ZaltevexUtils.convertArabic((String.format(
                        "%.2f",
                        (remainingRedeemPointsMonetary)
                    ))
                )
            } ${requireContext().getText(R.string.egp)}" +
                        " = ${(ZaltevexUtils.convertArabic(((String.format("%.2f", (remainingRedeemPoints))))))} ${
                            requireContext().getText(
                                R.string.points
                            )
                        }"

        }

    }

}
