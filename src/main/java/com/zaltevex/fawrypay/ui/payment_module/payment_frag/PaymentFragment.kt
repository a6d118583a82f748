package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.CustomProperties
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ExtraBillingAccKeys
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.ui.address_module.saved_addresses.SavedAddressesViewModel
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseCardBS
import com.zaltevex.fawrypay.ui.loyalty_points.loyality.LoyaltyViewModel
import com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag.AddCardDetailsViewModel
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.google.gson.Gson
import java.util.ArrayList

class PaymentFragment : BaseFragment(),PaymentAdapterCallbacks {
    val paymentViewModel by viewModels<PaymentViewModel>()
    private val savedAddressesViewModel by viewModels<SavedAddressesViewModel>()
    private val addCardDetailsViewModel by viewModels<AddCardDetailsViewModel>()
    val loyaltyViewModel by viewModels<LoyaltyViewModel>()
    private var viewPriceBreakdownView: View? = null
    lateinit var viewRedeemPointView: View
    private lateinit var viewUserDataView: View
    lateinit var viewChoosePaymentView: View
    lateinit var viewAddVoucherView: View
    lateinit var paymentFragmentView: View
    private var dataPaymentMethods:ArrayList<PaymentMethod> = arrayListOf()
    private var bsChooseCard: ChooseCardBS? = null
    private var adapter: ChoosePaymentAdapter? = null
    private var shippingAddress: ShippingAddress? = null
    private var selectedCard: CardDetail? = null
    private val gson = Gson()
    /**
     * Kept as a string; starts at "0.0" until an amount is set.
     */
    private var totalAmount = "0.0"
    private var shippingFees: Double? = null
    private var paymentMethod: PaymentMethod? = null
    private var loyaltyPoints: Double? = 0.0
    private var loyaltyPointsMonetary: Double? = 0.0
    private var editableLoyaltyPoints: Double? = 0.0
    private var editableLoyaltyPointsMonetary: Double? = 0.0
    private var zaltevexFees: Double = 0.0
    private var isServiceTypeCode: Boolean = false
    private var isCustomerHasSDA: Boolean = false
    private var isInstalmentAllowed: Boolean = false
    private var isVoucherApplied: Boolean = false
    private var isRedeemApplied: Boolean = false
    private var isAmntForAVLApplied: Boolean = false
    private var selectedCourier: CourierResponse = CourierResponse()
    private var totalAmountBeforeLoyalty: Double = 0.0
    private var totalAmountAfterItemTax:Double=0.0
    private var deliveryDataModel: DeliveryDataModel? = null

    private var cashAccount: WalletAccounts? = null
    private var loyaltyAccount: WalletAccounts? = null

    private var valuCustomerCode: String? = null

    private var transactionPurpose: String? = null
    private var couponValidationRequest: CouponValidationRequest? = null
    private var discountAmount: Double = 0.0

    private var cashAccountBalance: Double = 0.0
    private var transferAmountForAVL: Double = 0.0
    private var customProperties: ArrayList<CustomProperties>? = null

    private var extraBillingAccKeys:ArrayList<ExtraBillingAccKeys>? = null
    private var data: ArrayList<InstallmentPlanModel> = arrayListOf()
    /**
     * Defaults to true, meaning rows with zero values are hidden by handleViewIfValueIsZero.
     */
    private var notShowIfZero = true
    private var filteredPaymentMethods: ArrayList<PaymentMethod> = arrayListOf()
    private var serviceTax: Double = 0.0



    private fun addBackHandle() {
        // Enabled from the start, so back always cancels the payment: the host callback gets a
        // failure, SDK state is cleared, and the activity finishes rather than popping this
        // fragment.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ZaltevexSdk.callback?.onFailure("Cancelled")
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        }
        // Registered with the activity as lifecycle owner, so the callback lives as long as the
        // activity, not this fragment's view.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), callback)
    }

    fun applyRedeem() {
        // Only the confirmed copies feed the price breakdown; the editable values may change while
        // the user types, and are copied here at the moment redeem is applied.
        loyaltyPoints=editableLoyaltyPoints
        loyaltyPointsMonetary=editableLoyaltyPointsMonetary
        viewPriceBreakdownView?.let {
            // Two decimals are used, e.g. 12.5 shows as "12.50 EGP" once converted.
            it.findViewById<TextView>(R.id.tvPointsValue).text =
                ZaltevexUtils.convertArabic(String.format("%.2f", loyaltyPointsMonetary ?: 0.0)) + " EGP"
            it.findViewById<LinearLayout>(R.id.redeemedPointsContainer).visibility =
                View.VISIBLE
        }
        isRedeemApplied = true
        viewRedeemPointView.findViewById<EditText>(R.id.etPoints).isEnabled = false
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem)
            .setImageResource(R.drawable.ic_delete)
        // Fees are recalculated after the points are stored, so the new total reflects the
        // redeemed amount; calling this before the assignments would price with the old points.
        updateFixedFees(paymentMethod,ZaltevexUtils.totalOfChargeItems)
        handleViewIfValueIsZero()
    }

    fun disableRedeem() {
        // Both the editable and the applied values are reset, so a later applyRedeem without new
        // input applies zero points rather than the previous amount.
        editableLoyaltyPoints=0.0
        editableLoyaltyPointsMonetary=0.0
        loyaltyPoints = 0.0
        loyaltyPointsMonetary = 0.0
        viewPriceBreakdownView?.let {
            it.findViewById<TextView>(R.id.tvPointsValue).text =
                ZaltevexUtils.convertArabic(String.format("%.2f", loyaltyPointsMonetary ?: 0.0)) + " EGP"
            it.findViewById<LinearLayout>(R.id.redeemedPointsContainer).visibility =
                View.GONE
        }
        isRedeemApplied = false
        viewRedeemPointView.findViewById<EditText>(R.id.etPoints).isEnabled = true
        // Clearing the field together with re-enabling it keeps the input in step with the zeroed
        // editable values.
        viewRedeemPointView.findViewById<EditText>(R.id.etPoints).setText("")
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem)
            .setImageResource(R.drawable.ic_convert_shape)
        // In AVL mode fixed fees are not recalculated when redeem is removed, so the displayed
        // fees keep their previous value.
        if(ZaltevexSdk.launchMode!=ZaltevexSdk.LaunchMode.AVL){
            updateFixedFees(paymentMethod,ZaltevexUtils.totalOfChargeItems)
        }
        handleViewIfValueIsZero()

    }


    fun handleBranchAndServiceTypeView(){
        if (viewPriceBreakdownView != null) {
            val tvBranch: TextView = viewPriceBreakdownView!!.findViewById(R.id.tvBranch)
            val tvServiceType: TextView = viewPriceBreakdownView!!.findViewById(R.id.tvServiceType)
            val serviceTypeContainer: LinearLayout = viewPriceBreakdownView!!.findViewById(R.id.serviceTypeContainer)
            val branchContainer: LinearLayout = viewPriceBreakdownView!!.findViewById(R.id.branchContainer)
        }

        // The branch row is shown when a branch name exists, but the launch modes checked next
        // hide it again, so in those modes it stays hidden.
        if (ZaltevexSdk.zaltevexLaunchModel?.branchName != null) {
            view!!.findViewById<FrameLayout>(R.id.branchContainer).visibility=View.VISIBLE

            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvBranch).text=ZaltevexSdk.zaltevexLaunchModel?.branchName!!
        }
        if(ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.ANONYMOUS || ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.LOGIN_FOR_ANONYMOUS || ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL ){
            view!!.findViewById<FrameLayout>(R.id.branchContainer).visibility=View.GONE
        }

        // equals on a nullable String returns false for a null code, so a missing service type
        // falls through to the dine-in label.
        if (ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode.equals("DELIVERY")){
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.deliveryFeesLabel).text= requireActivity().getText(R.string.STR_DELIVERY_FEES)
        }else if (ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode.equals("PICKUP")){
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.deliveryFeesLabel).text= requireActivity().getText(R.string.STR_PICKUP_FEES)
        }else{
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.deliveryFeesLabel).text = requireActivity().getText(R.string.dinning_in_fees)
        }

        // Delivery fees appear only once delivery data exists; with none, the container keeps its
        // layout visibility.
        if (deliveryDataModel != null) {
            viewPriceBreakdownView!!.findViewById<LinearLayout>(R.id.deliveryFeesContainer).visibility=View.VISIBLE
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvDeliveryFeesValue).text=deliveryDataModel!!.shippingFees.toString()
        }
    }


    fun handlePaymentMethodsVisibility(){
        // On an empty list the adapter is not updated at all, so it keeps whatever list it last
        // had.
        if (dataPaymentMethods.isNotEmpty()) {
            // Null codes are dropped first, so the equals checks below and the adapter only see
            // methods with a code.
            dataPaymentMethods.removeAll { it.code == null }

            // Without SDA the cash account method is never offered; without a loyalty account the
            // loyalty method is removed too.
            if(!isCustomerHasSDA){
                dataPaymentMethods.removeAll { it.code.equals("CashAccount") }
            }

            if(loyaltyAccount==null){
                dataPaymentMethods.removeAll { it.code.equals("Loyalty") }
            }
            adapter?.updateList(dataPaymentMethods)
        }
    }

    // Redeem is offered only for these methods and when the loyalty account has a positive balance
    private fun handleRedeemVisibality(selectedPaymentMethod : PaymentMethod?) {

        // Each operand parses as code.equals(X) && ((balance ?: 0.0) > 0.0), so a null account or
        // null balance counts as zero and hides the redeem view for every method.
        if ((selectedPaymentMethod?.code.equals("Loyalty") && loyaltyAccount?.balance ?: 0.0 > 0.0) || (selectedPaymentMethod?.code.equals("PayUsingCC") && loyaltyAccount?.balance ?: 0.0 > 0.0) || (selectedPaymentMethod?.code.equals("CashAccount") && loyaltyAccount?.balance ?: 0.0 > 0.0)) {
            viewRedeemPointView.visibility = View.VISIBLE
        } else {
            viewRedeemPointView.visibility = View.GONE
        }
    }

}
