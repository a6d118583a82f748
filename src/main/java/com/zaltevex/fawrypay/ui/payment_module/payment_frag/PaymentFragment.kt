/*
 * Runs the checkout screen. It loads merchant, wallet, courier and card data through
 * PaymentViewModel, LoyaltyViewModel and SavedAddressesViewModel, and keeps the price breakdown,
 * voucher, loyalty-redeem and AVL transfer sections in step with the chosen payment method;
 * pressing Confirm starts the payment. A change of method, voucher, redeemed points or courier
 * updates fields such as discountAmount, loyaltyPointsMonetary, shippingFees and serviceTax, then
 * calls updateFixedFees and handleViewIfValueIsZero to redraw the totals. Requests report back
 * through LiveData in LOADING, SUCCESS and ERROR states, observed in setupObserver, which
 * onActivityCreated runs before asking for merchants. Payment outcomes go to ZaltevexSdk.callback
 * as CreatePayRefNoResponse JSON; then a receipt or QR screen opens or, with skipReceipt, the SDK
 * is cleared and the activity finishes.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.ZaltevexSdk.LaunchMode
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CardDetailsModel
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.CreatePayRefNoResponse
import com.zaltevex.fawrypay.models.CustomProperties
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ExtraBillingAccKeys
import com.zaltevex.fawrypay.models.InstallmentPlan
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.ui.activities.MigsAuthenticationActivity
import com.zaltevex.fawrypay.ui.activities.receipt_activity.ReceiptActivity
import com.zaltevex.fawrypay.ui.activities.sacn_qr_activity.QrActivity
import com.zaltevex.fawrypay.ui.address_module.saved_addresses.SavedAddressesViewModel
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.ui.dialog_card_details.CardDetailsBS
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseCardBS
import com.zaltevex.fawrypay.ui.loyalty_points.loyality.LoyaltyViewModel
import com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag.AddCardDetailsViewModel
import com.zaltevex.fawrypay.ui.payment_module.FeesUtils
import com.zaltevex.fawrypay.utils.AppConfig
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.EncryptionUtil
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Status
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.math.ceil

/**
 * Implements PaymentAdapterCallbacks, so the payment-method list can report card selection, method
 * selection and ValU customer codes back to this fragment; the list's adapter is held in the
 * adapter field.
 */
class PaymentFragment : BaseFragment(),PaymentAdapterCallbacks {
    /**
     * All four view models come from the viewModels delegate, so they are created lazily on first
     * use and are scoped to this fragment.
     */
    val paymentViewModel by viewModels<PaymentViewModel>()
    private val savedAddressesViewModel by viewModels<SavedAddressesViewModel>()
    private val addCardDetailsViewModel by viewModels<AddCardDetailsViewModel>()
    val loyaltyViewModel by viewModels<LoyaltyViewModel>()
    /**
     * Null until assigned; most price updates check it first, so totals computed before the
     * breakdown view exists only change fields and draw nothing.
     */
    var viewPriceBreakdownView: View? = null // to save price view
    /**
     * These lateinit views must be assigned before any method that touches them runs (applyRedeem,
     * disableRedeem, handleVoucherVisibility, onPaymentMethodSelected and others), or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewRedeemPointView: View
    var viewUserDataView: View? = null
    lateinit var viewChoosePaymentView: View
    lateinit var viewAddVoucherView: View // to save voucher view
    lateinit var paymentFragmentView: View
    /**
     * Filtered in place by handlePaymentMethodsVisibility, which drops entries with no code,
     * CashAccount without an SDA wallet and Loyalty without a loyalty account.
     */
    var dataPaymentMethods:ArrayList<PaymentMethod> = arrayListOf()
    /**
     * Kept so the cards observer can tell whether the choose-card sheet is already on screen and
     * not show a second one.
     */
    private var bsChooseCard: ChooseCardBS? = null
    var adapter: ChoosePaymentAdapter? = null
    var shippingAddress: ShippingAddress? = null
    private var selectedCard: CardDetail? = null
    private val gson = Gson()
    /**
     * Two-decimal text of the amount to pay, formatted in the AppConfig.language locale; rebuilt
     * by updateFixedFees for normal orders and by calculateAmountForAvl for AVL.
     */
    private var totalAmount = "0.0"
    /**
     * Null until a delivery model is known; wherever it goes into a payment response, null is
     * written as 0.0.
     */
    private var shippingFees: Double? = null
    private var paymentMethod: PaymentMethod? = null
    /**
     * The applied redemption (points and their money value). The editable pair below follows the
     * points field as the user types; applyRedeem copies editable into applied, and disableRedeem
     * sets all four back to 0.0.
     */
    private var loyaltyPoints: Double? = 0.0
    private var loyaltyPointsMonetary: Double? = 0.0
    private var editableLoyaltyPoints: Double? = 0.0
    private var editableLoyaltyPointsMonetary: Double? = 0.0
    /**
     * The fee row value: the rounded result of FeesUtils.calculateFees for the current method, or
     * avlFees from the launch model in AVL mode; handleViewIfValueIsZero hides its row at 0.0 or
     * less.
     */
    private var zaltevexFees: Double = 0.0
    /**
     * Set to true by fireCourierRequest when an address with a governorate code is found, and to
     * false when onCreateView receives an address or delivery type in the arguments; the courier
     * observer attaches the address header only when it is true.
     */
    var isServiceTypeCode: Boolean = false
    /**
     * Set when the wallet list holds an SDA account; while false, handlePaymentMethodsVisibility
     * removes CashAccount from the methods.
     */
    private var isCustomerHasSDA: Boolean = false
    /**
     * Read by the Confirm handler and the choose-card sheet to decide whether card instalment
     * plans are requested before paying.
     */
    var isInstalmentAllowed: Boolean = false
    /**
     * Records whether a voucher is on; handleRemoveVoucher sets it back to false.
     */
    private var isVoucherApplied: Boolean = false
    private var isRedeemApplied: Boolean = false
    /**
     * Becomes true when applyAmountForAvl locks in a typed transfer amount and false again in
     * cancelAmountForAvl.
     */
    private var isAmountForAVLApplied: Boolean = false
    /**
     * The courier picked from the courier list; getSelectedCourier takes the first entry.
     */
    private var selectedCourier: CourierResponse? = null
    /**
     * Order total before points: charge items, method fees, shipping and item taxes minus the
     * discount, without serviceTax. The Loyalty checks compare the applied points value against
     * it.
     */
    private var totalAmountBeforeLoyalty: Double = 0.0
    /**
     * What remains after points are taken off, including item taxes; the CashAccount balance check
     * compares against it.
     */
    private var totalAmountAfterItemTax:Double=0.0
    /**
     * The courier's delivery option, taken from the arguments or from the first delivery model of
     * the selected courier; its shippingFees and tax feed the totals.
     */
    var deliveryDataModel: DeliveryDataModel? = null

    /**
     * Wallet accounts found in the customer data, typed SDA (cash) and LYA (loyalty); both are
     * passed to makePayment.
     */
    private var cashAccount: WalletAccounts? = null
    private var loyaltyAccount: WalletAccounts? = null

    /**
     * Set by hitValuInstalmentsApi when a ValU code is sent, and cleared whenever another payment
     * method is chosen.
     */
    private var valuCustomerCode: String? = null

    private var transactionPurpose: String? = null
    /**
     * Copied from the view model after a coupon validates; null means no voucher goes with the
     * payment or the navigation bundle.
     */
    private var couponValidationRequest: CouponValidationRequest? = null
    /**
     * Discount returned by coupon validation; it is subtracted in every total that updateFixedFees
     * computes.
     */
    private var discountAmount: Double = 0.0

    /**
     * Balance of the SDA account; a CashAccount payment is refused when this is below the rounded
     * amount left to pay.
     */
    private var cashAccountBalance: Double = 0.0
    /**
     * AVL transfer amount parsed from the amount field by applyAmountForAvl; 0.0 when no amount is
     * applied.
     */
    var transferAmountForAVL: Double = 0.0
    /**
     * Filled only by setUserDataForAVL and passed with the AVL card payment; extraBillingAccKeys
     * is then set to an empty list.
     */
    private var customProperties: ArrayList<CustomProperties>? = null

    private var extraBillingAccKeys:ArrayList<ExtraBillingAccKeys>? = null
    /**
     * Instalment plans from the last response, with a placeholder plan inserted in front when the
     * list is not empty.
     */
    private var data: ArrayList<InstallmentPlanModel> = arrayListOf()
    /**
     * When true, handleViewIfValueIsZero hides breakdown rows whose value is zero or negative.
     */
    private var notShowIfZero = true
    /**
     * Not read by the methods here.
     */
    private var filteredPaymentMethods: ArrayList<PaymentMethod> = arrayListOf()
    /**
     * Tax of the chosen delivery model. It is added to the total and to the tax row, and it goes
     * into the taxes reported after payment.
     */
    private var serviceTax: Double = 0.0



    /**
     * Makes the system back button cancel the checkout: the merchant gets onFailure with
     * "Cancelled", SDK state is cleared and the host activity finishes.
     */
    private fun addBackHandle() {
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ZaltevexSdk.callback?.onFailure("Cancelled")
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        }
        // Registered with the activity as lifecycle owner, so it is removed when the activity is
        // destroyed; onBackClick goes through the same dispatcher and so also ends in this cancel.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), callback)
    }

    /**
     * Commits the points typed so far. The editable values computed by the text watcher become the
     * applied ones, the breakdown shows their money value, and the total is recalculated without
     * them.
     */
    fun applyRedeem() {
        loyaltyPoints=editableLoyaltyPoints
        loyaltyPointsMonetary=editableLoyaltyPointsMonetary
        viewPriceBreakdownView?.let {
            it.findViewById<TextView>(R.id.tvPointsValue).text =
                ZaltevexUtils.convertArabic(String.format("%.2f", loyaltyPointsMonetary ?: 0.0)) + " EGP"
            it.findViewById<LinearLayout>(R.id.redeemedPointsContainer).visibility =
                View.VISIBLE
        }
        isRedeemApplied = true
        // The field stays locked while points are applied, so the applied value cannot drift from
        // the field; disableRedeem unlocks it.
        viewRedeemPointView.findViewById<EditText>(R.id.etPoints).isEnabled = false
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem)
            .setImageResource(R.drawable.ic_delete)
        // Example: with a total of 129.00 and 30.00 EGP applied, updateFixedFees shows 99.00
        // (before serviceTax) as the amount to pay.
        updateFixedFees(paymentMethod,ZaltevexUtils.totalOfChargeItems)
        handleViewIfValueIsZero()
    }

    /**
     * Turns redemption off. The editable values are zeroed before the field is cleared, because
     * clearing fires the text watcher, which computes the remaining points from those values.
     */
    fun disableRedeem() {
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
        // Clearing fires the afterTextChanged watcher with an empty string; it sets the points
        // label to 0.0 and, with editable points at zero, shows the full balance as remaining.
        viewRedeemPointView.findViewById<EditText>(R.id.etPoints).setText("")
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem)
            .setImageResource(R.drawable.ic_convert_shape)
        // Fees are recalculated without the points, as applyRedeem does with them.
        updateFixedFees(paymentMethod,ZaltevexUtils.totalOfChargeItems)
        handleViewIfValueIsZero()

    }


    /**
     * Sets up the branch row, the fee label for the service type and the delivery fee row from the
     * launch model and deliveryDataModel.
     */
    fun handleBranchAndServiceTypeView(){
        if (viewPriceBreakdownView != null) {
            val tvBranch: TextView = viewPriceBreakdownView!!.findViewById(R.id.tvBranch)
            val tvServiceType: TextView = viewPriceBreakdownView!!.findViewById(R.id.tvServiceType)
            val serviceTypeContainer: LinearLayout = viewPriceBreakdownView!!.findViewById(R.id.serviceTypeContainer)
            val branchContainer: LinearLayout = viewPriceBreakdownView!!.findViewById(R.id.branchContainer)
        }

        if (ZaltevexSdk.zaltevexLaunchModel?.branchName != null) {
            // The branch container is looked up in the fragment's own view, not in the breakdown
            // view, so the fragment view must exist when this runs.
            view!!.findViewById<FrameLayout>(R.id.branchContainer).visibility=View.VISIBLE

            viewPriceBreakdownView?.findViewById<TextView>(R.id.tvBranch)?.text=ZaltevexSdk.zaltevexLaunchModel?.branchName!!
        }
        // This runs after the branch check, so in ANONYMOUS, LOGIN_FOR_ANONYMOUS and AVL modes the
        // branch stays hidden even when a branch name was given.
        if(ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.ANONYMOUS || ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.LOGIN_FOR_ANONYMOUS || ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL ){
            view!!.findViewById<FrameLayout>(R.id.branchContainer).visibility=View.GONE
        }

        // Kotlin's nullable equals returns false for a null service type code, so a missing code
        // falls through to the dining-in label.
        if (ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode.equals("DELIVERY")){
            viewPriceBreakdownView?.findViewById<TextView>(R.id.deliveryFeesLabel)?.text= requireActivity().getText(R.string.STR_DELIVERY_FEES)
        }else if (ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode.equals("PICKUP")){
            viewPriceBreakdownView?.findViewById<TextView>(R.id.deliveryFeesLabel)?.text= requireActivity().getText(R.string.STR_PICKUP_FEES)
        }else{
            viewPriceBreakdownView?.findViewById<TextView>(R.id.deliveryFeesLabel)?.text = requireActivity().getText(R.string.dinning_in_fees)
        }

        if (deliveryDataModel != null) {
            viewPriceBreakdownView?.findViewById<LinearLayout>(R.id.deliveryFeesContainer)?.visibility=View.VISIBLE
            // Written as the raw Double text, such as 20.0; updateFixedFees later rewrites the
            // same field with two decimals and EGP.
            viewPriceBreakdownView?.findViewById<TextView>(R.id.tvDeliveryFeesValue)?.text=deliveryDataModel!!.shippingFees.toString()
        }
    }


    /**
     * Removes payment methods the customer cannot use, then hands the filtered list to the
     * adapter. Run it after the wallet accounts are loaded, because it reads isCustomerHasSDA and
     * loyaltyAccount.
     */
    fun handlePaymentMethodsVisibility(){
        if (dataPaymentMethods.isNotEmpty()) {
            // Entries without a code are removed first; the later checks then look only at real
            // codes.
            dataPaymentMethods.removeAll { it.code == null }

            if(!isCustomerHasSDA){
                dataPaymentMethods.removeAll { it.code.equals("CashAccount") }
            }

            if(loyaltyAccount==null){
                dataPaymentMethods.removeAll { it.code.equals("Loyalty") }
            }
            // With no adapter yet, the list is still filtered but nothing is redrawn.
            adapter?.updateList(dataPaymentMethods)
        }
    }

    // Redeem is offered only for these methods and when the loyalty account has a positive balance
    private fun handleRedeemVisibility(selectedPaymentMethod : PaymentMethod?) {

        // Elvis binds tighter than >, so each check is (balance ?: 0.0) > 0.0; a missing account
        // or null balance counts as 0.0 and hides the section.
        if ((selectedPaymentMethod?.code.equals("Loyalty") && loyaltyAccount?.balance ?: 0.0 > 0.0) || (selectedPaymentMethod?.code.equals("PayUsingCC") && loyaltyAccount?.balance ?: 0.0 > 0.0) || (selectedPaymentMethod?.code.equals("CashAccount") && loyaltyAccount?.balance ?: 0.0 > 0.0)) {
            viewRedeemPointView.visibility = View.VISIBLE
        } else {
            viewRedeemPointView.visibility = View.GONE
        }
    }

    /**
     * Drops the applied voucher: the discount goes to 0.0, the request is cleared so no coupon is
     * sent with the payment, the input row returns and the totals are recalculated.
     */
    internal fun handleRemoveVoucher() {
        discountAmount = 0.0
        viewPriceBreakdownView?.apply {
            findViewById<TextView>(R.id.tvDiscountValue).text = "$discountAmount EGP"
        }
        isVoucherApplied = false
        couponValidationRequest = null
        viewAddVoucherView.findViewById<TextView>(R.id.tvAppliedVoucher).text = ""
        viewAddVoucherView.findViewById<ConstraintLayout>(R.id.voucherAppliedContainer).visibility =
            View.GONE
        viewAddVoucherView.findViewById<ConstraintLayout>(R.id.voucherInputContainer).visibility =
            View.VISIBLE
        // updateFixedFees subtracts discountAmount, so the total rises again by the removed
        // discount.
        updateFixedFees(paymentMethod, ZaltevexUtils.totalOfChargeItems)
        handleViewIfValueIsZero()
    }


    /**
     * Hides each breakdown row whose value is zero or less while notShowIfZero is true, and shows
     * it otherwise. Example: shipping 0.0 hides the delivery row; discount 15.0 shows the discount
     * row.
     */
    internal fun handleViewIfValueIsZero() {
        viewPriceBreakdownView?.apply {
            // A null shippingFees counts as 0.0, so the delivery row is hidden until fees are
            // known.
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
     * Enables the voucher input when a method is chosen. With no method, any voucher is removed
     * and the input is disabled with its error text shown. Both branches return the voucher title
     * so its colour can be set below.
     */
    private fun handleVoucherVisibility(selectedPaymentMethod: PaymentMethod?) {
        val view = if (selectedPaymentMethod != null) {
            viewAddVoucherView.findViewById<EditText>(R.id.etVoucher).isEnabled = true
            viewAddVoucherView.findViewById<ImageView>(R.id.imageView).isEnabled = true
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherError).visibility = View.GONE
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherTitle)
        } else {
            // Runs before the input is disabled, so no discount stays in the totals while no
            // method is chosen.
            handleRemoveVoucher()
            viewAddVoucherView.findViewById<EditText>(R.id.etVoucher).isEnabled = false
            viewAddVoucherView.findViewById<ImageView>(R.id.imageView).isEnabled = false
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherError).visibility = View.VISIBLE
            viewAddVoucherView.findViewById<TextView>(R.id.tvVoucherTitle)
        }
        // Black title while the voucher input is usable, a faded black while it is disabled.
        if (selectedPaymentMethod != null) view.setTextColor(
            requireActivity().resources.getColor(R.color.colorBlack) //enable
        )
        else view.setTextColor(
            requireActivity().resources.getColor(R.color.colorBlackBlur20) //disable
        )
    }

    // Confirm-button handling: checks the chosen payment method, the card details
    // and the balances, shows a message when something is missing, and otherwise
    // starts the payment.
    private fun listen() {
        // The back arrow takes the same route as the system back button, which cancels the
        // checkout through the callback set in addBackHandle.
        requireView().findViewById<BackImageView>(R.id.ivBack).setOnClickListener {
            onBackClick()
        }
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // With no payment methods in MerchantRepository, Confirm only shows the STR_WRONG
            // message.
            if (MerchantRepository.merchantInfo?.paymentMethods?.isNotEmpty() == true) {
                var selectedPaymentMethod = ""
                // Takes the code of the selected method; if several are flagged, the last one
                // wins, and with none the code stays empty and the card-entry branch is skipped.
                MerchantRepository.merchantInfo?.paymentMethods!!.forEach {
                    if (it.selected)
                        selectedPaymentMethod = it.code.toString()
                }
                // True only for a customer without a token whose launch model asks for card-token
                // payment with an empty, non-null profile id, paying by PayUsingCC. Example: token
                // null, payWithCardToken true, profile id "" and PayUsingCC gives true; a null
                // profile id gives false.
                val isCardPayment =
                    ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrEmpty() &&
                            ZaltevexSdk.zaltevexLaunchModel?.payWithCardToken == true &&
                            ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel != null &&
                            ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId?.isEmpty() == true &&
                            selectedPaymentMethod == "PayUsingCC"
                if (isCardPayment) {
                    val selectedCard = adapter?.cardDetail
                    // Card checks run in order (card chosen, number, expiry, CVV), and only the
                    // first failure is shown.
                    if (selectedCard == null) {
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getString(R.string.please_select_card_first)
                        )
                    } else {
                        // A number shorter than 16 characters is rejected, for example 15 digits.
                        if (selectedCard.cardNumber == null ||
                            selectedCard.cardNumber!!.length < 16) {
                            ZaltevexUtils.makeToast(
                                requireContext(),
                                requireContext().getString(R.string.error_valid_card)
                            )
                        } else {
                            // Rejects a missing or one-character month, a year shorter than two
                            // characters, and a two-digit month above 12. For example, "1" and
                            // "13" fail and "09" passes.
                            if (selectedCard.cardExpiryMonth == null ||
                                selectedCard.cardExpiryMonth!!.length < 2 ||
                                selectedCard.cardExpiryYear!!.length < 2 ||
                                (selectedCard.cardExpiryMonth!!.length == 2 && selectedCard.cardExpiryMonth!!.toInt() > 12)
                            ) {
                                ZaltevexUtils.makeToast(
                                    requireContext(),
                                    requireContext().getString(R.string.error_valid_expiry_date)
                                )
                            } else {
                                // CVV must have at least three characters.
                                if (selectedCard.cvv == null || selectedCard.cvv!!.length < 3) {
                                    ZaltevexUtils.makeToast(
                                        requireContext(),
                                        requireContext().getString(R.string.error_valid_card_pin)
                                    )
                                } else {
                                    // If instalments are allowed and no plan list has been built
                                    // yet (and the mode is not AVL or anonymous), the first
                                    // Confirm only fetches plans. The instalmentResponse observer
                                    // then either builds the plan adapter, so the next Confirm
                                    // goes on to pay, or pays at once when no plans come back.
                                    if (isInstalmentAllowed && adapter != null && adapter!!.cardInstalmentsAdapter == null &&
                                        ZaltevexSdk.launchMode != LaunchMode.AVL &&
                                        ZaltevexSdk.launchMode != LaunchMode.ANONYMOUS &&
                                        ZaltevexSdk.launchMode != LaunchMode.LOGIN_FOR_ANONYMOUS) {
                                        paymentViewModel.getCardInstallmentList()
                                    } else {
                                        // Paying by Loyalty needs the applied points value to
                                        // equal the total rounded by roundDoubleTwoDecimal
                                        // exactly; any other value shows the not-enough-balance
                                        // message.
                                        if (paymentMethod?.code.equals("Loyalty") &&
                                            loyaltyPointsMonetary != ZaltevexUtils.roundDoubleTwoDecimal(
                                                totalAmountBeforeLoyalty
                                            )
                                        ) {
                                            ZaltevexUtils.makeToast(
                                                requireContext(),
                                                requireContext().getString(R.string.do_not_have_enough_balance)
                                            )
                                        } else {
                                            // In AVL mode a transfer amount and then a sender name
                                            // are required before paying, checked in that order.
                                            if (ZaltevexSdk.launchMode == LaunchMode.AVL &&
                                                viewUserDataView?.findViewById<EditText>(R.id.etAmount)?.text.isNullOrEmpty()) {
                                                ZaltevexUtils.makeToast(
                                                    requireContext(),
                                                    requireContext().getString(R.string.please_enter_right_amnt)
                                                )
                                            } else {
                                                if (ZaltevexSdk.launchMode == LaunchMode.AVL &&
                                                    viewUserDataView?.findViewById<EditText>(R.id.etSenderName)?.text.isNullOrEmpty()) {
                                                    ZaltevexUtils.makeToast(
                                                        requireContext(),
                                                        requireContext().getString(R.string.please_enter_sender_name)
                                                    )
                                                } else {
                                                    // The card must pay part of the order: points worth
                                                    // the whole total or more are refused with
                                                    // you_cant_pay_full_amnt, for example 129.0 of
                                                    // points against 129.0. AVL skips this check.
                                                    if (loyaltyPointsMonetary!! < totalAmountBeforeLoyalty || ZaltevexSdk.launchMode == LaunchMode.AVL) {
                                                        if (ZaltevexSdk.launchMode == LaunchMode.AVL) {
                                                            // The AVL custom properties must be collected before
                                                            // the call below, which reads customProperties and
                                                            // extraBillingAccKeys.
                                                            setUserDataForAVL()
                                                        }
                                                        // Unlike makePayment(), this call also passes the
                                                        // AVL custom properties, billing keys and transfer
                                                        // amount. The points are rounded up with ceil, so
                                                        // 200.2 points are sent as 201.0.
                                                        paymentViewModel.makePayment(
                                                            adapter?.selectedCard,
                                                            isInstalmentAllowed,
                                                            adapter?.cardInstalmentsAdapter?.selectedPlan,
                                                            adapter?.sendNotification,
                                                            adapter?.scanQR,
                                                            adapter?.mobileNumber,
                                                            adapter?.cardDetail,
                                                            requireActivity(),
                                                            valuCustomerCode,
                                                            shippingAddress,
                                                            deliveryDataModel,
                                                            ceil(loyaltyPoints!!),
                                                            loyaltyPointsMonetary,
                                                            loyaltyAccount,
                                                            couponValidationRequest,
                                                            cashAccount,
                                                            customProperties,
                                                            extraBillingAccKeys,
                                                            transferAmountForAVL
                                                        )
                                                    } else {
                                                        Toast.makeText(
                                                            requireContext(),
                                                            requireContext().getText(R.string.you_cant_pay_full_amnt).toString(),
                                                            Toast.LENGTH_LONG
                                                        ).show()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Checks for other payments, in order: a card payment whose points cover the
                    // whole total, a Loyalty payment whose points do not exactly match the total,
                    // a cash account that cannot cover what is left, and a cash payment whose
                    // points cover everything. Only when none applies does makePayment run.
                    if (paymentMethod?.code.equals("PayUsingCC") && loyaltyPointsMonetary!! >= totalAmountBeforeLoyalty && ZaltevexSdk.launchMode != LaunchMode.AVL) {
                        Toast.makeText(
                            requireContext(),
                            requireContext().getText(R.string.you_cant_pay_full_amnt).toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        if (paymentMethod?.code.equals("Loyalty") && loyaltyPointsMonetary != ZaltevexUtils.roundDoubleTwoDecimal(
                                totalAmountBeforeLoyalty
                            )
                        ) {
                            ZaltevexUtils.makeToast(
                                requireContext(),
                                requireContext().getString(R.string.do_not_have_enough_balance)
                            )
                        } else {
                            // Example: a cash balance of 90.0 against 99.0 left after points shows
                            // the not-enough-balance message.
                            if (paymentMethod?.code.equals("CashAccount") && cashAccountBalance < ZaltevexUtils.roundDoubleTwoDecimal(
                                    totalAmountAfterItemTax
                                )
                            ) {
                                ZaltevexUtils.makeToast(
                                    requireContext(),
                                    requireContext().getString(R.string.do_not_have_enough_balance)
                                )
                            } else {
                                if (paymentMethod?.code.equals("CashAccount") && loyaltyPointsMonetary!! >= totalAmountBeforeLoyalty
                                ) {
                                    Toast.makeText(
                                        requireContext(),
                                        requireContext().getText(R.string.you_cant_pay_full_amnt)
                                            .toString(),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    makePayment()
                                }
                            }
                        }
                    }
                }
            } else
                ZaltevexUtils.makeToast(
                    requireContext(),
                    requireContext().getString(R.string.STR_WRONG)
                )
        }
    }

    /**
     * Registers the fragment's LiveData observers, all bound to viewLifecycleOwner so they stop
     * when the view is destroyed. Most follow one pattern: show the loader on LOADING, dismiss it
     * on SUCCESS or ERROR, and treat status 403 or the message "HTTP 403 Forbidden" as an expired
     * session.
     */
    private fun setupObserver() {
        // Successful and pending initialisation need no action here; any other status shows its
        // code and message.
        paymentViewModel.initPayment.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS, Status.LOADING -> {
                }

                else -> {
                    Toast.makeText(
                        requireContext(),
                        "${it.statusCode} ${it.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
        // The merchant result is handled by PaymentFragmentObserver, which receives this fragment.
        paymentViewModel.getMerchant().observe(viewLifecycleOwner, PaymentFragmentObserver(this))
        // Opens the card payment screen. Each bundle entry is added only when its value is set:
        // loyalty values as Doubles, and the address, delivery option, coupon request and loyalty
        // account as JSON.
        paymentViewModel.move.observe(viewLifecycleOwner, Observer {
            val bundle = Bundle()
            loyaltyPoints?.let { bundle.putDouble("loyaltyPoints", it) }
            loyaltyPointsMonetary?.let { bundle.putDouble("loyaltyPointsMonetary", it) }
            if (shippingAddress != null) {
                bundle.putString("shippingAddress", shippingAddressBundle())
            }
            if (deliveryDataModel != null) {
                bundle.putString("deliveryTypeJson", courierDeliveryBundle())
            }
            if (couponValidationRequest != null) {
                bundle.putString("couponValidationRequest", gson.toJson(couponValidationRequest))
            }
            if (loyaltyAccount != null) {
                bundle.putString("walletAccount", gson.toJson(loyaltyAccount))
            }
            NavHostFragment.findNavController(this).navigate(
                R.id.action_paymentFragment_to_cardPaymentFragment,
                bundle
            )
        })

        // Result of a ValU payment: success shows a short message; failure reports to the merchant
        // and closes the SDK.
        paymentViewModel.valuPaymentResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.data != null) {
                        Toast.makeText(requireContext(), "Success", Toast.LENGTH_SHORT).show()
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // Gson writes null data as the JSON text null, and that text is what the
                    // failure callback receives.
                    val dataJson = Gson().toJson(it.data)
                    //failure case
                    ZaltevexSdk.callback?.onPaymentCompleted("failure", dataJson)
                    // After a 403, the session-expired text is both shown and sent as the failure
                    // message. Any other error sends the raw message and closes the SDK the same
                    // way.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        //Need to logout
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                        closeSDKWithErrorMsg(
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                        closeSDKWithErrorMsg(it.message.toString())
                    }
                }
            }
        }
        // Reads the customer's wallet accounts to find the loyalty (LYA) and cash (SDA) accounts,
        // fills the redeem section, gives the accounts to the list adapter, and then filters the
        // payment methods.
        loyaltyViewModel.customerDataByToken.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()

                    it.data?.walletAccounts?.let { accounts ->
                        if (accounts.isNotEmpty()) {
                            for (account in accounts) {

                                // A loyalty account is taken only when the merchant offers the
                                // Loyalty method; cash accounts are taken regardless.
                                if (paymentViewModel.isPaymentMethodExistByCode("Loyalty")) {
                                    // Fetch loyalty account based on account type
                                    if (account.accountTypeCode.equals("LYA")) {
                                        loyaltyAccount = account

                                        if (loyaltyAccount?.monetaryValue != null) {
                                            if (loyaltyAccount?.balance != null) {
                                                val loyaltyBalance = loyaltyAccount?.balance ?: 0.0
                                                val loyaltyMonetaryValue =
                                                    loyaltyAccount?.monetaryValue ?: 0.0
                                                viewRedeemPointView.findViewById<TextView>(R.id.remainingRedeemPoints).text =
                                                    "${requireContext().getText(R.string.remaining_pnts)} $loyaltyBalance ${requireContext().getText(R.string.points)} = $loyaltyMonetaryValue ${
                                                        requireContext().getText(R.string.egp)
                                                    }"

                                                // Money per point. Example: 1000 points worth 50.0
                                                // EGP gives 0.05, so a 100-point minimum is shown as
                                                // 5.0 EGP. A null balance divides by 1.0 instead.
                                                val redeemRatio = loyaltyAccount?.monetaryValue?.div(
                                                    loyaltyAccount?.balance ?: 1.0
                                                ) ?: 0.0

                                                // The money value of the minimum points; no
                                                // minimum gives 0.0.
                                                val minimumAmountToRedeem =
                                                    (loyaltyAccount!!.minRedemptionPoints
                                                        ?: 0.0) * redeemRatio

                                                viewRedeemPointView.findViewById<TextView>(R.id.minRedeemPoints).text =
                                                    "${
                                                        requireContext().getText(R.string.minimum_amnt_to_redeem)
                                                    } ${loyaltyAccount!!.minRedemptionPoints ?: 0.0} ${
                                                        getString(R.string.points)
                                                    }" + " = $minimumAmountToRedeem ${
                                                        requireContext().getText(R.string.egp)
                                                    }"

                                                viewRedeemPointView.findViewById<TextView>(R.id.points_title).text =
                                                    getString(R.string.STR_YOU_HAVE).plus(" ").plus(
                                                        loyaltyAccount?.balance
                                                    ).plus(" ").plus(
                                                        getString(R.string.STR_POINTS)
                                                    ).plus(" = ")
                                                    .plus(loyaltyAccount?.monetaryValue).plus(" ")
                                                    .plus(
                                                        getString(R.string.egp)
                                                    )
                                                // Here the redeem section is shown only when the
                                                // current method is PayUsingCC; for other methods
                                                // its visibility is left as it was.
                                                if (paymentMethod != null && loyaltyAccount != null) if (paymentMethod?.code.equals(
                                                        "PayUsingCC"
                                                    )
                                                )
                                                    viewRedeemPointView.visibility =
                                                        View.VISIBLE
                                            } else {
                                                viewRedeemPointView.visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            // An account without a monetary value hides the redeem
                                            // section.
                                            viewRedeemPointView.visibility =
                                                View.GONE
                                        }
                                        // Requires the adapter to exist by the time customer data
                                        // arrives.
                                        adapter!!.walletAccountLoyalty =
                                            account
                                        adapter!!.notifyDataSetChanged()
                                    }
                                }

                                if (account.accountTypeCode.equals("SDA")) {
                                    cashAccount = account

                                    // A null balance counts as 0.0, which fails any cash payment
                                    // balance check.
                                    cashAccountBalance = account.balance ?: 0.0
                                    isCustomerHasSDA = true
                                    adapter!!.walletAccountBeanosBalance = account
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                            // Runs after all accounts are read, so CashAccount and Loyalty are
                            // removed only when their accounts are really missing. It is not
                            // reached when the account list is null or empty.
                            handlePaymentMethodsVisibility()
                        }
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // On an expired session, the SDK is cleared and the activity finishes without
                    // calling the merchant's callback. Other errors still filter the methods, so
                    // account-based ones are removed.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.session_expired_error),
                            Toast.LENGTH_LONG
                        ).show()
                        //Need to logout
                        ZaltevexSdk.clearSdk()
                        requireActivity().finish()
                    } else {
                        handlePaymentMethodsVisibility()
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        // The governorate request only drives the loader and error messages here.
        paymentViewModel.governorateListLive.observe(viewLifecycleOwner) {
            when (it.status) {

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode != HttpURLConnection.HTTP_FORBIDDEN && !it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    } else {
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    }
                }

            }
        }

        // Coupon validation result. On success the discount is stored, the applied-voucher row
        // replaces the input, and the totals are recalculated with the discount.
        paymentViewModel.couponValidationResponseLive.observe(viewLifecycleOwner) {
            it?.let {
                when (it.status) {
                    Status.LOADING -> {
                        ZaltevexUtils.showAppLoader(requireContext())
                    }

                    Status.SUCCESS -> {
                        ZaltevexUtils.dismissLoader()
                        it.data?.let { data ->
                            isVoucherApplied = true
                            discountAmount = data.discountAmount
                            viewAddVoucherView.findViewById<TextView>(R.id.tvAppliedVoucher).text =
                                data.giftDescription
                            viewAddVoucherView.findViewById<ConstraintLayout>(R.id.voucherAppliedContainer).visibility =
                                View.VISIBLE
                            viewAddVoucherView.findViewById<ConstraintLayout>(R.id.voucherInputContainer).visibility =
                                View.GONE
                        }
                        // Copied from the view model even when the response has no data, so
                        // makePayment and the card-screen bundle carry the request that was
                        // validated.
                        couponValidationRequest = paymentViewModel.couponValidationRequest

                        // update fixed fees
                        updateFixedFees(paymentMethod, ZaltevexUtils.getTotalOfChargeItems())
                        handleViewIfValueIsZero()

                    }

                    // Any error other than 403 shows the generic invalid-coupon text, whatever the
                    // server message was.
                    Status.ERROR -> {
                        ZaltevexUtils.dismissLoader()
                        if (it.statusCode != HttpURLConnection.HTTP_FORBIDDEN && !it.message.equals(
                                "HTTP 403 Forbidden"
                            )
                        ) {
                            Toast.makeText(
                                requireContext(),
                                getText(R.string.invalid_coupon_code).toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            ZaltevexUtils.makeToast(
                                requireContext(),
                                requireContext().getText(R.string.session_expired_error).toString()
                            )
                        }
                    }
                }
            }
        }

        // Each emission, whatever its value, starts the bill upload request and then the
        // instalment plan request.
        paymentViewModel.shippingCalculationLive.observe(viewLifecycleOwner) {

            paymentViewModel.makeBillUploadRq()
            paymentViewModel.getInstallmentPlan()
        }

        // Result of a reference-number payment. Success reports the response to the merchant and
        // opens the receipt; failure reports a response built from the status code and message.
        paymentViewModel.createPayRefNoResponse.observe(viewLifecycleOwner) {
            when (it.status) {

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // The cast requires the data to be a CreatePayRefNoResponse that is not null;
                    // otherwise it throws.
                    val data = it.data as CreatePayRefNoResponse
                    // The shipping fees known on this screen are stamped into the response before
                    // it is serialised for the merchant and the receipt.
                    data.shippingFees = shippingFees ?: 0.0
                    val dataJson = Gson().toJson(data)
                    //success case
                    ZaltevexSdk.callback?.onPaymentCompleted("success", dataJson)
                    // With skipReceipt the merchant gets onPaymentCompleted and then onSuccess,
                    // the SDK state is cleared, and the host activity closes. No receipt screen
                    // opens. zaltevexLaunchModel must be set, or the assertion throws.
                    if (ZaltevexSdk.zaltevexLaunchModel!!.skipReceipt) {
                        ZaltevexSdk.callback?.onSuccess("success", dataJson)
                        ZaltevexSdk.clearSdk()
                        requireActivity().finish()
                        return@observe
                    }
                    // Opened with RECEIPT_REQUEST_CODE; when the receipt returns RESULT_OK,
                    // onActivityResult finishes the host activity.
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            ReceiptActivity::class.java
                        ).putExtra("data", dataJson)
                            .putExtra("discountAmount", discountAmount)
                            .putExtra("loyaltyPointsMonetary", loyaltyPointsMonetary)
                            .putExtra("serviceTax", serviceTax),
                        AppConstants.RECEIPT_REQUEST_CODE
                    )
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    val data = CreatePayRefNoResponse().apply {
                        statusCode = it.statusCode
                        statusDescription = it.message
                    }
                    val dataJson = Gson().toJson(data)
                    //failure case
                    ZaltevexSdk.callback?.onPaymentCompleted("failure", dataJson)
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        //Need to logout
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                        closeSDKWithErrorMsg(
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                        // With skipReceipt, the merchant gets onPaymentCompleted with failure and
                        // then onFailure with the same JSON, and the SDK closes.
                        if (ZaltevexSdk.zaltevexLaunchModel!!.skipReceipt) {
                            closeSDKWithErrorMsg(dataJson)
                            return@observe
                        }
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                ReceiptActivity::class.java
                            ).putExtra("data", dataJson)
                                .putExtra("isSuccess", false),
                            AppConstants.RECEIPT_REQUEST_CODE
                        )
                    }
                }
            }
        }

        // Saved cards for the choose-card sheet; when no cards come back, the sheet opens with an
        // empty list.
        paymentViewModel.cardsListResponse.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    val cards = if (!it.data?.cards.isNullOrEmpty())
                        it.data!!.cards
                    else
                        ArrayList()

                    // If the sheet is already added (for example, after a repeated emission), no
                    // second sheet is opened.
                    if (bsChooseCard != null) {
                        if (bsChooseCard!!.isAdded) {
                            return@Observer
                        }
                    }
                    showBSChooseCard(cards)
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        //Need to logout
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {

                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        // Result of a mobile-wallet request-to-pay. A redirect URL means extra authentication in a
        // web screen; without one the payment is reported and the receipt opens.
        paymentViewModel.mWalletR2PResponse.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.data != null) {
                        // The return URL is passed both as an argument and under the vpc_ReturnURL
                        // header; the result comes back through onActivityResult with
                        // MIGS_REQUEST_CODE.
                        if (it.data.nextAction?.redirectUrl != null) {
                            val headers =
                                HashMap<String, String>()
                            headers["vpc_ReturnURL"] =
                                "https://www.google.com"
                            val intent =
                                MigsAuthenticationActivity.getMigsAuthenticationActivityIntent(
                                    requireContext(),
                                    it.data.nextAction?.redirectUrl,
                                    headers["vpc_ReturnURL"],
                                    headers
                                )
                            startActivityForResult(
                                intent,
                                AppConstants.MIGS_REQUEST_CODE
                            )
                        } else {
                            // The merchant's response is built from the wallet data, with shipping
                            // fees from this screen. Taxes are the total tax without add-on tax
                            // plus the delivery serviceTax.
                            val data = CreatePayRefNoResponse().apply {
                                orderAmount = it.data?.orderAmount?.toString()
                                zaltevexFees = it.data!!.zaltevexFees
                                paymentAmount = it.data.paymentAmount?.toString()
                                referenceNumber = it.data.referenceNumber
                                shippingFees = this@PaymentFragment.shippingFees ?: 0.0
                                orderStatus = it.data.orderStatus
                                paymentMethod = it.data.paymentMethod
                                taxes = with(ZaltevexUtils) {
                                    getTotalTaxWithoutAddonsTax() + this@PaymentFragment.serviceTax
                                }
                                // Expiration time is set only when the response carries a payment
                                // time.
                                if (it.data.paymentTime != null) {
                                    expirationTime = it.data.paymentTime.toString()
                                }
                            }
                            val dataJson = Gson().toJson(data)
                            //success case
                            ZaltevexSdk.callback?.onPaymentCompleted("success", dataJson)
                            if (ZaltevexSdk.zaltevexLaunchModel!!.skipReceipt) {
                                ZaltevexSdk.callback?.onSuccess("success", dataJson)
                                ZaltevexSdk.clearSdk()
                                requireActivity().finish()
                                return@observe
                            }
                            startActivityForResult(
                                Intent(
                                    requireActivity(),
                                    ReceiptActivity::class.java
                                ).putExtra("data", dataJson)
                                    .putExtra("discountAmount", discountAmount)
                                    .putExtra("loyaltyPointsMonetary", loyaltyPointsMonetary)
                                    .putExtra("serviceTax", serviceTax),
                                AppConstants.RECEIPT_REQUEST_CODE
                            )
                        }
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                // Unlike the ValU path, a non-403 failure shows no message here; the receipt opens
                // in its failed state unless skipReceipt is set.
                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    val data = CreatePayRefNoResponse().apply {
                        statusCode = it.statusCode
                        statusDescription = it.message
                    }
                    val dataJson = Gson().toJson(data)
                    //failure case
                    ZaltevexSdk.callback?.onPaymentCompleted("failure", dataJson)
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        //Need to logout
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                        closeSDKWithErrorMsg(
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {
                        if (ZaltevexSdk.zaltevexLaunchModel!!.skipReceipt) {
                            closeSDKWithErrorMsg(dataJson)
                            return@observe
                        }
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                ReceiptActivity::class.java
                            ).putExtra("data", dataJson)
                                .putExtra("isSuccess", false),
                            AppConstants.RECEIPT_REQUEST_CODE
                        )
                    }
                }
            }
        })

        // Result of a wallet QR payment. The response is reported to the merchant; then the QR
        // screen opens when a QR was returned, or else the receipt.
        paymentViewModel.mWalletScanQrResponse.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.data != null) {
                        val data = CreatePayRefNoResponse().apply {
                            orderAmount = it.data.orderAmount?.toString()
                            zaltevexFees = it.data.zaltevexFees
                            paymentAmount = it.data.paymentAmount?.toString()
                            referenceNumber = it.data.referenceNumber
                            shippingFees = this@PaymentFragment.shippingFees ?: 0.0
                            orderStatus = it.data.orderStatus
                            paymentMethod = it.data.paymentMethod
                            taxes = with(ZaltevexUtils) {
                                getTotalTaxWithoutAddonsTax() + this@PaymentFragment.serviceTax
                            }
                            // The QR payload goes into the callback JSON; the QR itself is
                            // shown on QrActivity (below).
                            walletQr = it.data.walletQr
                        }
                        val dataJson = Gson().toJson(data)
                        //success case
                        ZaltevexSdk.callback?.onPaymentCompleted("success", dataJson)
                        if (ZaltevexSdk.zaltevexLaunchModel!!.skipReceipt) {
                            ZaltevexSdk.callback?.onSuccess("success", dataJson)
                            ZaltevexSdk.clearSdk()
                            requireActivity().finish()
                            return@observe
                        }
                        // The QR is shown on its own screen, which lists the wallet apps to pay
                        // with; its result (QR_REQUEST_CODE) closes the checkout.
                        if (it.data.walletQr != null) {
                            startActivityForResult(
                                Intent(requireActivity(), QrActivity::class.java).putExtra("walletQr", it.data.walletQr),
                                AppConstants.QR_REQUEST_CODE
                            )
                            return@observe
                        }
                        // Reached only when no QR came back, so the walletQr extra is null here.
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                ReceiptActivity::class.java
                            ).putExtra("data", dataJson)
                                .putExtra("discountAmount", discountAmount)
                                .putExtra("loyaltyPointsMonetary", loyaltyPointsMonetary)
                                .putExtra("serviceTax", serviceTax)
                                .putExtra("walletQr", it.data.walletQr),
                            AppConstants.RECEIPT_REQUEST_CODE
                        )
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // The raw response data is reported; Gson writes null data as null.
                    val data = it.data
                    val dataJson = Gson().toJson(data)
                    //failure case
                    ZaltevexSdk.callback?.onPaymentCompleted("failure", dataJson)
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        //Need to logout
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                        closeSDKWithErrorMsg(
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {

                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                        closeSDKWithErrorMsg(it.message.toString())
                    }
                }
            }
        })


        // Card instalment plans. A non-empty list becomes a plan picker inside the payment list;
        // an empty list goes straight to payment.
        paymentViewModel.instalmentResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // Cleared first so repeated responses replace the plans instead of adding to
                    // them.
                    data.clear()
                    // The SUCCESS data is asserted not null.
                    data.addAll(it.data!!)
                    if (data.isNotEmpty()) {
                        // Leading entry with id -1 and no months
                        val placeholderPlan = InstallmentPlanModel().apply {
                            id = -1
                            installmentPlan = InstallmentPlan().apply {
                                id = -1
                                rate = 0.0
                                noOfMonths = 0
                            }
                        }
                        this.data.add(0, placeholderPlan)
                        // Once cardInstalmentsAdapter is set, the next Confirm skips the
                        // instalment fetch and goes on to pay with the selected plan.
                        adapter!!.cardInstalmentsAdapter =
                            InstalmentAdapter(
                                requireContext(),
                                this.data,
                                null
                            )
                        adapter!!.notifyDataSetChanged()

                    } else {
                        // No plans means nothing to choose, so the payment starts without waiting
                        // for another Confirm.
                        makePayment()
                    }
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        //Need to logout
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {

                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())

                }

            }
        }

        // ValU instalment plans: success shows a short message, errors follow the usual 403
        // handling.
        paymentViewModel.valuInstalmentPlanResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.data != null) {
                        Toast.makeText(requireContext(), "Success", Toast.LENGTH_SHORT).show()
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        //Need to logout
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }

                }
            }
        }
        // Courier list for the address. The first courier's first delivery option becomes the
        // delivery model, its fees and tax go into the totals, and with a service-type address the
        // address header fragment is attached.
        savedAddressesViewModel.getCourierLiveData()
            .observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        ZaltevexUtils.dismissLoader()
                        it.data.let { couriers ->
                            // The delivery type chosen on the saved addresses stays.
                            if (couriers == null || arguments?.containsKey("courierDeliveryType") == true) return@Observer
                            // Without a service type code in the launch model, the couriers are
                            // ignored.
                            ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode
                                ?: return@Observer

                            // A non-empty list replaces the selected courier; an empty one keeps
                            // whatever was selected before.
                            getSelectedCourier(couriers)?.let { found -> selectedCourier = found }

                            val bundle = Bundle()
                            val courier = selectedCourier
                            if (courier != null) {
                                // Takes the first delivery option; the courier must have at least
                                // one, or get(0) throws.
                                deliveryDataModel = selectedCourier?.deliveryDataModels?.get(0)
                                serviceTax = deliveryDataModel?.tax ?: 0.0

                                // update fixed fees
                                updateFixedFees(paymentMethod, ZaltevexUtils.getTotalOfChargeItems())
                                handleViewIfValueIsZero()

                                bundle.putString("courier", selectedCourier?.name)
                                bundle.putString("deliveryTypeJson", courierDeliveryBundle())
                                shippingFees = deliveryDataModel?.shippingFees
                            }

                            // Shows the header with the courier name, the delivery option JSON,
                            // the service type and the address JSON; shippingAddressBundle
                            // requires shippingAddress to be set.
                            if (isServiceTypeCode) {
                                requireView().findViewById<LinearLayout>(R.id.llAddressHeader).visibility =
                                    View.VISIBLE

                                bundle.putString(
                                    "serviceTypeCode",
                                    ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode
                                )
                                bundle.putString("shippingAddress", shippingAddressBundle())
                                attachFragment(
                                    ShippingAddressHeaderFragment.newInstance(),
                                    bundle,
                                    R.id.shippingContainer
                                )
                            }
                        }
                    }

                    Status.LOADING -> ZaltevexUtils.showAppLoader(requireContext())
                    Status.ERROR -> {
                        ZaltevexUtils.dismissLoader()
                        if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals(
                                "HTTP 403 Forbidden"
                            )
                        ) {
                            //Need to logout
                            ZaltevexUtils.makeToast(
                                requireContext(),
                                requireContext().getText(R.string.session_expired_error).toString()
                            )
                        } else {
                            Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT)
                                .show()
                        }

                    }
                }
            })
    }

    /**
     * Recalculates every total from ZaltevexUtils.totalOfChargeItems, FeesUtils.calculateFees,
     * shipping, discount, points, item taxes and serviceTax, and writes them into the breakdown.
     * Example: items 100, fees 5, shipping 20, discount 10, item taxes 14, serviceTax 2, points 30
     * gives a total of 101.00, a total before loyalty of 129.0 and an after-tax remainder of 99.0.
     */
    fun updateFixedFees(paymentMethod: PaymentMethod?, paymentMethodFees: Double?) {
        val locale = Locale(AppConfig.language)
        // Shipping is taken from the delivery model each time, or 0.0 without one, which also
        // overwrites any earlier value.
        shippingFees = deliveryDataModel?.shippingFees ?: 0.0
        var amountBeforeTaxes = ZaltevexUtils.totalOfChargeItems + FeesUtils.calculateFees(paymentMethod)+ shippingFees!! - discountAmount
        // The displayed total is the only figure that subtracts points and adds serviceTax.
        totalAmount = String.format(
            locale, "%.2f",
            ZaltevexUtils.roundDoubleTwoDecimal(amountBeforeTaxes - loyaltyPointsMonetary!! + ZaltevexUtils.totalTaxItems + serviceTax)
        )

        totalAmountBeforeLoyalty =
            ZaltevexUtils.totalOfChargeItems + FeesUtils.calculateFees(paymentMethod) + shippingFees!! + ZaltevexUtils.totalTaxItems - discountAmount

        // When the points exactly equal the total before loyalty, the remainder keeps its previous
        // value.
        if (totalAmountBeforeLoyalty != loyaltyPointsMonetary) {
            totalAmountAfterItemTax =
                ZaltevexUtils.totalOfChargeItems + FeesUtils.calculateFees(paymentMethod) + shippingFees!! - discountAmount -
                    loyaltyPointsMonetary!! + ZaltevexUtils.totalTaxItems
        }
        val subTotal = String.format(
            locale, "%.2f",
            ZaltevexUtils.roundDoubleTwoDecimal(ZaltevexUtils.totalOfChargeItems)
        )
        val serviceFee = String.format(
            locale, "%.2f",
            ZaltevexUtils.roundDoubleTwoDecimal(FeesUtils.calculateFees(paymentMethod))
        ) + " EGP"
        // Stored rounded so handleViewIfValueIsZero can hide the fee row when it is 0.0.
        zaltevexFees = ZaltevexUtils.roundDoubleTwoDecimal(FeesUtils.calculateFees(paymentMethod))

        if (viewPriceBreakdownView != null) {
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvSubTotal).text = subTotal + " EGP"
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvDiscountValue).text = "$discountAmount EGP"
            paymentMethod?.let { FeesUtils.getPercentageFees(it) }
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvItemTaxValue).text =
                (ZaltevexUtils.totalTaxItems + serviceTax).toString() + " EGP"
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvTaxValue).text =
                serviceFee
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvTotal).text = "$totalAmount EGP"

            if (loyaltyPoints != null) {
                // Shows the applied points as a raw Double followed by the pts suffix, for example
                // 200.0.
                viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvRedeemPoints).text =
                    "$loyaltyPoints${getString(R.string.pts)}"
            }

            // The delivery row follows whether a delivery model exists; handleViewIfValueIsZero,
            // run afterwards by the callers, can still hide it when fees are zero.
            if (deliveryDataModel == null) {
                viewPriceBreakdownView!!.findViewById<LinearLayout>(R.id.deliveryFeesContainer).visibility =
                    View.GONE
            } else {
                viewPriceBreakdownView!!.findViewById<LinearLayout>(R.id.deliveryFeesContainer).visibility =
                    View.VISIBLE
            }
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvDeliveryFeesValue).text = String.format(
                locale, "%.2f",
                ZaltevexUtils.roundDoubleTwoDecimal(shippingFees!!)
            ) + " EGP"

            // Loyalty points covering the whole amount leave nothing to pay
            if (paymentMethod != null) {
                // contains matches any code that includes Loyalty. Example: points of 129.0
                // against a rounded 129.0 total show 0.0 EGP.
                if (paymentMethod.code.contains("Loyalty") && loyaltyPointsMonetary == ZaltevexUtils.roundDoubleTwoDecimal(
                        totalAmountBeforeLoyalty
                    )
                ) {
                    viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvTotal).text = "0.0 EGP"
                }
            }
        }
    }

    /**
     * Wraps TextWatcher so only the after-change hook calls the lambda; it also fires for text set
     * from code, such as setText in the redeem watcher.
     */
    fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                afterTextChanged.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Locks in the typed AVL transfer amount when the field has non-blank text; an empty field
     * leaves everything unchanged.
     */
    fun applyAmountForAvl() {
        if (viewUserDataView != null && !viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isBlank() &&
            viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isNotEmpty()) {
            transferAmountForAVL = viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.toString().toDouble()
            viewUserDataView!!.findViewById<ImageView>(R.id.ivApplyAmountForAVL).setImageResource(R.drawable.ic_delete)
            isAmountForAVLApplied = true
            // The field is locked while the amount is applied, so the value cannot change under
            // the computed total. cancelAmountForAvl unlocks it.
            viewUserDataView!!.findViewById<EditText>(R.id.etAmount).isEnabled = false
        }
    }

    /**
     * Checks the AVL user-data fields: an amount and a bill number must be given and the mobile
     * number must match mobileRegex.
     */
    fun validateFields(amount: String, billNumber: String, mobileNumber: String, mobileRegex: Regex): Boolean {
        // All three checks must pass, and Regex.matches requires the whole mobile number to fit
        // mobileRegex, not just part of it. Example: amount 250, bill 123 and a number the regex
        // fully accepts give true; a blank amount gives false.
        return amount.isNotBlank() && billNumber.isNotBlank() && mobileRegex.matches(mobileNumber)
    }

    /**
     * Hides the shipping address header; an AVL order carries no shipping.
     */
    fun hideShippingView() {
        paymentFragmentView.findViewById<LinearLayout>(R.id.llAddressHeader).visibility = View.GONE
    }

    /**
     * AVL totals: the transfer amount is the subtotal, avlFees the fee, and their sum the total.
     * Example: 250.0 with a 5.0 fee shows 255.00 EGP.
     */
    fun calculateAmountForAvl() {
        zaltevexFees = ZaltevexSdk.zaltevexLaunchModel?.avlFees ?: 0.0

            // Runs before the fee row is written, with zaltevexFees already set to the AVL fee, so
            // a zero fee hides its row.
            handleViewIfValueIsZero()

        if (viewPriceBreakdownView != null) {
            val locale = Locale(AppConfig.language)
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvSubTotal).text =
                "$transferAmountForAVL EGP"

            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvTaxValue).text =
                "$zaltevexFees EGP"

            totalAmount = String.format(
                locale, "%.2f",
                ZaltevexUtils.roundDoubleTwoDecimal(transferAmountForAVL + zaltevexFees)
            )
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvTotal).text = "$totalAmount EGP"
        }
    }

    /**
     * The amount always goes back to 0.0; the icon, flag and field lock change only when the field
     * still has text.
     */
    fun cancelAmountForAvl() {
        transferAmountForAVL = 0.0
        if (viewUserDataView != null && viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isNotEmpty() &&
            !viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isBlank()) {
            viewUserDataView!!.findViewById<ImageView>(R.id.ivApplyAmountForAVL)
                .setImageResource(R.drawable.ic_convert_shape)
            isAmountForAVLApplied = false
            viewUserDataView!!.findViewById<EditText>(R.id.etAmount).isEnabled = true
        }
    }

    /**
     * Ends the checkout: the merchant gets onFailure with msg, SDK state is cleared and the host
     * activity finishes.
     */
    fun closeSDKWithErrorMsg(msg: String) {
        ZaltevexSdk.callback?.onFailure(msg)
        ZaltevexSdk.clearSdk()
        requireActivity().finish()
    }

    /**
     * JSON of the delivery option code, or an empty string without a delivery model; the model's
     * code must not be null.
     */
    fun courierBundle(): String {
        return if (deliveryDataModel != null) {
            gson.toJson(deliveryDataModel!!.code!!)
        } else {
            ""
        }
    }

    /**
     * JSON of the whole delivery option, used for the delivery-type entries in bundles; an empty
     * string without one.
     */
    fun courierDeliveryBundle(): String {
        return if (deliveryDataModel != null) {
            gson.toJson(deliveryDataModel!!)
        } else {
            ""
        }
    }

    fun fireCourierRequest() {
        // An address with a governorate code marks this as a service-type flow. Couriers are
        // fetched only for DELIVERY; other types show the address alone. The address chosen on the
        // address screens (argument) comes before the launch model's; one that came back with its
        // delivery type is shown as it is.
        val address = shippingAddress ?: ZaltevexSdk.zaltevexLaunchModel!!.shippingAddress
        // Runs only when no delivery type came back from the address screens and the chosen
        // address has a governorate code; the launch model must be set, or the assertion throws.
        if (arguments?.containsKey("courierDeliveryType") != true && address?.governorate?.code != null) {
            isServiceTypeCode = true
            shippingAddress = address

            if (ZaltevexSdk.zaltevexLaunchModel!!.serviceTypeCode?.contains("DELIVERY") == true) {
                savedAddressesViewModel.getCourier(address.governorate?.code)
            } else {
                showAddressWithoutCourier()
            }
        }

        // Runs separately from the block above, so for PICKUP or DINING_IN couriers are also
        // requested without a governorate, even after showAddressWithoutCourier.
        if (ZaltevexSdk.zaltevexLaunchModel!!.serviceTypeCode?.contains("PICKUP") == true ||
            ZaltevexSdk.zaltevexLaunchModel!!.serviceTypeCode?.contains("DINING_IN") == true) {
            savedAddressesViewModel.getCourier(null)
        }
    }

    /**
     * Requests the customer's saved card tokens; the result arrives on cardsListResponse, which
     * opens the choose-card sheet.
     */
    fun getCardList() {
        val merchantCode = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode
        val customerProfileId = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId
        // Signature is the SHA-256 of merchant code, customer profile id and secret code
        val signature =
            merchantCode + customerProfileId + ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.secretCode
        val signatureEncoded = EncryptionUtil.encryptToSHA256(signature)
        // The query path carries the merchant code, the customer profile id and the encoded
        // signature; null values appear in it as the text null.
        val signatureData =
            "fawrypay-api/api/cards/cardToken?merchantCode=${ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode}&customerProfileId=${ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId}&signature=$signatureEncoded"
        paymentViewModel.getCardsListUrl(signatureData)
        // Redeem visibility is refreshed for the current method while the cards load.
        handleRedeemVisibility(paymentMethod)
    }

    /**
     * The first courier wins; an empty list gives null, and the caller then keeps its earlier
     * selection.
     */
    fun getSelectedCourier(couriers: ArrayList<CourierResponse>): CourierResponse? {
        return if (couriers.isNotEmpty()) couriers[0] else null
    }

    /**
     * Sets the points field to the whole rounded total, lets the text watcher convert it, and then
     * applies it. The order matters: applyRedeem copies the editable values that the watcher has
     * just computed.
     */
    fun handlePaymentWithLoyaltyFullAmount() {
        viewRedeemPointView.visibility = View.VISIBLE
        paymentViewModel.changeRedeemExpand()

        // Example: a total of 129.0 puts 129.0 in the field, and the watcher sets the editable
        // value to 129.0 EGP and the points to 129.0 divided by the redeem ratio.
        viewRedeemPointView.findViewById<EditText>(R.id.etPoints).setText(ZaltevexUtils.roundDoubleTwoDecimal(totalAmountBeforeLoyalty).toString())
        applyRedeem()
        // The apply button is disabled so full-amount points cannot be toggled off;
        // onPaymentMethodSelected enables it again on the next choice.
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem).isEnabled = false

    }

    /**
     * When the launch model has a scheduled time, it is formatted with the pattern below in the
     * default locale and passed to DateAndTimeFragment in the date container.
     */
    fun handleScheduledTime(){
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

    /**
     * An empty ValU code only shows a message. Otherwise the plans are requested and the code is
     * stored for makePayment.
     */
    override fun hitValuInstalmentsApi(customerCode: String) {
        if (customerCode.isEmpty()) {
            ZaltevexUtils.makeToast(requireContext(), requireContext().getString(R.string.please_enter_valu_customer_code))
        } else {
            paymentViewModel.getValuInstalmentPlans(customerCode)
            valuCustomerCode = customerCode
        }

    }

    /**
     * Sends the code typed in the voucher field for validation; the result arrives through
     * couponValidationResponseLive. An empty code only shows its message.
     */
    fun addVoucher(context: Context) {
        val voucherCode = viewAddVoucherView.findViewById<EditText>(R.id.etVoucher).text.toString()
        if (voucherCode.isEmpty()) {
            ZaltevexUtils.makeToast(context, context.getString(R.string.error_empty_coupon_code))
            return
        }
        // The validated request is read from the view model when the coupon observer gets SUCCESS.
        paymentViewModel.checkCouponValidation(voucherCode)
    }

    /**
     * Wires the voucher apply and delete icons; viewAddVoucherView must already be assigned.
     */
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

    /**
     * Wires the redeem section: the arrow toggles the expanded state in the view model, the apply
     * icon commits the points, and the field's watcher keeps the editable values and labels up to
     * date.
     */
    fun listenViewRedeemPoints() {
        viewRedeemPointView.findViewById<ImageView>(R.id.ivExpandArrow)
            .setOnClickListener {
                paymentViewModel.changeRedeemExpand()
            }

        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem)
            .setOnClickListener {
                applyRedeem()
            }

        val etPoints = viewRedeemPointView.findViewById<EditText>(R.id.etPoints)
        // The field holds a money amount in EGP, not points; each change turns it into points with
        // the money-per-point ratio and checks it against the minimum and the balance.
        etPoints.afterTextChanged {
            if (!it.isEmpty() || !it.isBlank() || it.isNotEmpty()) {
                editableLoyaltyPointsMonetary = it.toDouble()

                val redeemRatio =
                    loyaltyAccount?.monetaryValue?.div(loyaltyAccount?.balance ?: 1.0) ?: 0.0
                // Example: 10 EGP typed at 0.05 EGP per point gives 200 points.
                editableLoyaltyPoints = it.toDouble() / redeemRatio

                // Requires the breakdown view; typing before it exists throws.
                val tvRedeemPoints = viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvRedeemPoints)
                tvRedeemPoints.text = "${editableLoyaltyPoints.toString()}${getString(R.string.pts)}"

                // Below the minimum only an error is shown; the editable values keep the typed
                // amount, and applyRedeem would still copy them.
                if (editableLoyaltyPoints!! < (loyaltyAccount?.minRedemptionPoints ?: 0.0)) {
                    viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                        .text = requireContext().getText(R.string.please_enter_correct_amount_min)
                    viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                        .visibility = View.VISIBLE
                } else {

                    if (it.toDouble() <= (loyaltyAccount?.monetaryValue ?: 0.0)) {
                        // Typing exactly the whole monetary value is allowed, but the
                        // you_entered_max note is shown.
                        if (it.toDouble() == (loyaltyAccount?.monetaryValue ?: 0.0)) {
                            viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                                .text = requireContext().getText(R.string.you_entered_max)
                            viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                                .visibility = View.VISIBLE
                        } else {
                            viewRedeemPointView.findViewById<TextView>(R.id.tvRedeemError)
                                .visibility = View.GONE
                        }

                        // Despite its id, this label shows the points equal to the typed amount,
                        // formatted with %.2f.
                        viewRedeemPointView.findViewById<TextView>(R.id.tvEgpValue).text =
                            ZaltevexUtils.convertArabic(
                                (String.format(
                                    "%.2f",
                                    it.toDouble() / redeemRatio
                                )))
                            .toString() + " ${getString(R.string.points)}"
                    } else {
                        // Above the balance, the values are clamped to the full balance. The
                        // setText below fires this watcher again with the full value, which then
                        // takes the equal-to-maximum branch and shows you_entered_max.
                        editableLoyaltyPoints = loyaltyAccount?.balance ?: 0.0
                        editableLoyaltyPointsMonetary = loyaltyAccount?.monetaryValue ?: 0.0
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
                // An empty field shows 0.0 points; the editable values keep whatever they held
                // before.
                viewRedeemPointView.findViewById<TextView>(R.id.tvEgpValue).text =
                    "0.0 ${getString(R.string.points)}"
            }

            // Example: balance 1000 points worth 50.0 EGP with 200 points (10.0 EGP) entered shows
            // 40.00 EGP = 800.00 points remaining.
            val remainingRedeemPoints = (loyaltyAccount?.balance ?: 0.0).minus(editableLoyaltyPoints!!)
            val remainingRedeemPointsMonetary =
                (loyaltyAccount?.monetaryValue ?: 0.0).minus(editableLoyaltyPointsMonetary!!)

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

    /**
     * Starts the payment with the adapter's current card, plan, notification, QR and mobile
     * choices plus this screen's address, delivery, loyalty, coupon and cash-account values;
     * unlike the Confirm card branch, it sends no AVL properties.
     */
    fun makePayment() {

        // loyaltyPoints must not be null; ceil rounds partial points up.
        paymentViewModel.makePayment(
            adapter?.selectedCard,
            isInstalmentAllowed,
            adapter?.cardInstalmentsAdapter?.selectedPlan,
            adapter?.sendNotification,
            adapter?.scanQR,
            adapter?.mobileNumber,
            adapter?.cardDetail,
            requireActivity(),
            valuCustomerCode,
            shippingAddress,
            deliveryDataModel,
            ceil(loyaltyPoints!!),
            loyaltyPointsMonetary,
            loyaltyAccount,
            couponValidationRequest,
            cashAccount
        )

    }

    /**
     * Observers are registered before the merchant request, so the merchant observer and the
     * loader react to its first result.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupObserver()

        paymentViewModel.getMerchants()
    }

    /**
     * Handles results only when resultCode is RESULT_OK. Receipt and QR screens finish the host
     * activity; a MIGS result is read from the URI the authentication screen returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == AppConstants.RECEIPT_REQUEST_CODE || requestCode == AppConstants.QR_REQUEST_CODE)
                requireActivity().finish()
            else if (requestCode == AppConstants.THREE_D_AUTH_REQUEST_CODE) {
            } else if (requestCode == AppConstants.MIGS_REQUEST_CODE) {
                // The returned 3DS_AUTHENTICATION text is parsed as a URI, and its query
                // parameters carry the payment outcome.
                val uri: Uri = Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                val queryParamKeys: Set<String> = uri.queryParameterNames
                // A statusCode parameter containing 200 counts as success; a success without a
                // non-empty reference number does nothing.
                if (uri.getQueryParameter("statusCode") != null && uri.getQueryParameter("statusCode")
                        .contains("200")
                ) {
                    if (uri.getQueryParameter("referenceNumber") != null && uri.getQueryParameter(
                            "referenceNumber"
                        )?.length!! > 0
                    ) {
                        val response = CreatePayRefNoResponse()
                        response.orderAmount = uri.getQueryParameter("orderAmount")
                        response.zaltevexFees = uri.getQueryParameter("zaltevexFees")!!.toDouble()
                        response.paymentAmount = uri.getQueryParameter("paymentAmount")
                        response.referenceNumber = uri.getQueryParameter("referenceNumber")
                        response.expirationTime = uri.getQueryParameter("paymentTime")
                        response.orderStatus = uri.getQueryParameter("orderStatus")
                        response.paymentMethod = uri.getQueryParameter("paymentMethod")
                        response.shippingFees = shippingFees ?: 0.0
                        // Taxes are reported the same way as the wallet path: total tax without
                        // add-on tax plus serviceTax.
                        response.taxes = ZaltevexUtils.totalTaxWithoutAddonsTax + serviceTax
                        val json = Gson().toJson(response)
                        ZaltevexSdk.callback?.onPaymentCompleted("success", json)
                        if (ZaltevexSdk.zaltevexLaunchModel!!.skipReceipt) {
                            ZaltevexSdk.callback?.onSuccess("success", json)
                            ZaltevexSdk.clearSdk()

                            requireActivity().finish()
                        } else {
                            startActivityForResult(
                                Intent(requireActivity(), ReceiptActivity::class.java).putExtra(
                                    "data", json
                                ).putExtra("discountAmount", discountAmount)
                                    .putExtra("loyaltyPointsMonetary", loyaltyPointsMonetary)
                                    .putExtra("serviceTax", serviceTax), AppConstants.RECEIPT_REQUEST_CODE
                            )
                        }
                    }
                } else if (uri.getQueryParameter("statusCode") != null && uri.getQueryParameter("statusCode")
                        .contains("200").not()
                ) {
                    // A failure is reported only when a statusDescription is present; that text is
                    // also shown as a message after the receipt or close step.
                    if (uri.getQueryParameter("statusDescription").isNullOrEmpty().not()) {
                        val response = CreatePayRefNoResponse()
                        response.statusCode =
                            uri.getQueryParameter("statusCode")?.toInt()
                        response.statusDescription = uri.getQueryParameter("statusDescription")
                        val json = Gson().toJson(response)
                        // The merchant gets onFailure with the JSON here; with skipReceipt,
                        // closeSDKWithErrorMsg sends onFailure with the same JSON again.
                        ZaltevexSdk.callback?.onFailure(json)
                        if (ZaltevexSdk.zaltevexLaunchModel!!.skipReceipt) {
                            closeSDKWithErrorMsg( json)
                        } else {
                            startActivityForResult(
                                Intent(
                                    requireActivity(),
                                    ReceiptActivity::class.java
                                ).putExtra("data", json).putExtra("isSuccess", false),
                                AppConstants.RECEIPT_REQUEST_CODE
                            )
                        }
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            uri.getQueryParameter("statusDescription")!!
                        )
                    }
                }
            }
        }
    }

    /**
     * Same wrapper as afterTextChanged but called during each change through onTextChanged.
     */
    fun EditText.onTextChanged(onTextChanged: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged.invoke(s.toString())
            }
        })
    }

    /**
     * Goes through the activity's back dispatcher, so the callback from addBackHandle cancels the
     * checkout.
     */
    fun onBackClick() {
        requireActivity().onBackPressed()
    }


    override fun onCardSelected() {
        //if it has customer token then continue
        //if it hasn't customer token check if it has paywithcardtoken and has profileid
        if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrEmpty().not() || !(ZaltevexSdk.zaltevexLaunchModel != null
                    && ZaltevexSdk.zaltevexLaunchModel?.payWithCardToken == true
                    && (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel != null
                    && ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId.isNullOrEmpty()
                    .not()))
        ) {
            // The adapter switches to card-detail display, and the view model's move event opens
            // the card payment screen with the bundle built in setupObserver.
            adapter!!.showCardDetail = true
            adapter!!.notifyDataSetChanged()
            // A new card is entered and paid on the card screen (CardPaymentFragment).
            paymentViewModel.moveToCardPayment()
        } else {
            // A customer with card-token payment and a profile id picks from saved cards instead.
            getCardList()
        }

    }

    /**
     * Inflates the screen, adds the scheduled-time fragment, and reads an address or delivery
     * option passed back from the address screens. Either one sets isServiceTypeCode to false.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        paymentFragmentView = inflater.inflate(R.layout.payment_fragment, container, false)
        handleScheduledTime()
        if (arguments != null && requireArguments().containsKey("address")) {
            isServiceTypeCode = false
            // The address argument is parsed with Gson into ShippingAddress.
            shippingAddress = GsonBuilder().create()
                .fromJson(requireArguments().getString("address"), ShippingAddress::class.java)
        }
        if (arguments != null && requireArguments().containsKey("courierDeliveryType")) {
            isServiceTypeCode = false
            deliveryDataModel = GsonBuilder().create()
                .fromJson(
                    requireArguments().getString("courierDeliveryType"),
                    DeliveryDataModel::class.java
                )
            // The fees come from the delivery model passed back, and the courier name from the
            // separate courier argument.
            shippingFees = deliveryDataModel?.shippingFees
            deliveryDataModel?.courierName = requireArguments().getString("courier")
        }
        return paymentFragmentView
    }

    override fun onDestroy() {
        // The view model is told before the fragment's own teardown.
        paymentViewModel.onActivityDestroyed()
        super.onDestroy()
    }
    /**
     * Reacts to a new payment method: it resets the ValU code, clears the saved card for non-card
     * methods, updates the redeem and voucher sections and the totals, and then either applies
     * points for the full amount (Loyalty) or turns redemption off.
     */
    override fun onPaymentMethodSelected(paymentMethod: PaymentMethod) {
        // The apply button is enabled again because a previous Loyalty choice disables it.
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem).isEnabled = true
        valuCustomerCode = null
        this.paymentMethod = paymentMethod
        if (paymentMethod.code.contains("PayUsingCC").not())
            adapter?.selectedCard = null
        if (paymentMethod.code.contains("PayUsingCC").not() || paymentMethod.code.contains("Loyalty").not()
            || paymentMethod.code.contains("CashAccount").not()
        ) viewRedeemPointView.visibility = View.GONE
        // Choosing a BeanosCard method without a loyalty account opens the card-linking sheet.
        if (paymentMethod.code.contains("BeanosCard") && loyaltyAccount == null) {
            findNavController()
                .navigate(R.id.action_paymentFragment_to_linkBeanosCardBottomSheet)
        }
        handleRedeemVisibility(paymentMethod)
        handleVoucherVisibility(paymentMethod)
        // AVL totals come from calculateAmountForAvl, so the normal fee calculation is skipped in
        // that mode.
        if (ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.AVL) {
            updateFixedFees(paymentMethod, ZaltevexUtils.totalOfChargeItems)
        }
        handleViewIfValueIsZero()
        if (paymentMethod.code.contains("Loyalty")) {
            handlePaymentWithLoyaltyFullAmount()
        } else {
            // Any non-Loyalty method drops applied points and toggles the redeem expansion, then
            // refreshes visibility with redemption off.
            disableRedeem()
            paymentViewModel.changeRedeemExpand()
            handleRedeemVisibility(paymentMethod)
            handleVoucherVisibility(paymentMethod)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Payment initialisation starts only when the launch model carries a signature.
        if (ZaltevexSdk.zaltevexLaunchModel != null && ZaltevexSdk.zaltevexLaunchModel!!.signature != null) {
            paymentViewModel.initPayment()
        }

        listen()
        addBackHandle()
    }

    // Collects the sender and beneficiary data entered for the AVL transfer as custom properties.
    fun setUserDataForAVL() {
        viewUserDataView?.let {
            // The purpose spinner is read from the fragment's view, and the sender name from
            // viewUserDataView.
            val spinner: Spinner = view!!.findViewById(R.id.transactionPurposesSpinner)
            transactionPurpose = spinner.selectedItem.toString()
            val etSenderName: EditText = it.findViewById(R.id.etSenderName)
            customProperties = arrayListOf(
                    CustomProperties("senderName", etSenderName.text.toString()),
                    CustomProperties("transactionPurpose", transactionPurpose.toString()),
                    CustomProperties("beneficiaryName", ZaltevexSdk.zaltevexLaunchModel?.beneficiaryName.toString()),
                    CustomProperties("beneficiaryWalletNumber", ZaltevexSdk.zaltevexLaunchModel?.beneficiaryWalletNumber.toString())
            )
        }
        // Replaced with an empty list each time, so no extra billing keys are sent with an AVL
        // payment.
        extraBillingAccKeys = ArrayList(listOf())
    }

    /**
     * shippingAddress must be set before this is called, or the assertion throws.
     */
    fun shippingAddressBundle(): String? {
        return gson.toJson(shippingAddress!!)
    }

    /**
     * Shows the address header without courier details, passing the address JSON and the service
     * type code.
     */
    fun showAddressWithoutCourier() {
        val llAddressHeader: LinearLayout = paymentFragmentView.findViewById(R.id.llAddressHeader)
        llAddressHeader.visibility = View.VISIBLE
        val bundle = Bundle()
        bundle.putString("shippingAddress", shippingAddressBundle())
        bundle.putString("serviceTypeCode", ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode)
        attachFragment(ShippingAddressHeaderFragment.newInstance(), bundle, R.id.shippingContainer)
    }

    /**
     * Opens a sheet for new card details that cannot be dismissed by tapping outside. Either
     * callback pays with the entered card.
     */
    fun showBSCardDetails() {
        val bsCardDetail = CardDetailsBS(object : CardDetailsBS.CardDetailsBSCallback {
            override fun onCardSaved(card: CardDetailsModel) {
                paymentViewModel.makePaymentWithCard(card)
                // Saving also stores the card, with the expiry formatted as month/year from the
                // entered fields.
                addCardDetailsViewModel.addCard(card.cardNumber, "${card.cardExpiryMonth}/${card.cardExpiryYear}", card.cvv, card.cvv)
            }

            override fun payWithCardDetails(card: CardDetailsModel) {
                // Kept on the adapter so the Confirm checks and makePayment can read the entered
                // card.
                adapter?.cardDetail = card
                paymentViewModel.makePaymentWithCard(card)
            }
        })
        bsCardDetail.isCancelable = false
        bsCardDetail.show(childFragmentManager, bsCardDetail.tag)
    }

    /**
     * Opens the saved-card sheet with the adapter's current card preselected. Choosing a card
     * stores it and, when instalments are allowed, fetches plans; choosing a new card opens the
     * card-detail sheet.
     */
    fun showBSChooseCard(cards: ArrayList<CardDetail>) {
        bsChooseCard = ChooseCardBS(requireContext(), cards, object : ChooseCardBS.ChooseCardBSCallback {
            override fun onCardSelected(card: CardDetail) {
                adapter!!.selectedCard = card
                selectedCard = card
                adapter!!.notifyDataSetChanged()
                handleRedeemVisibility(paymentMethod)
                if (isInstalmentAllowed) {
                    paymentViewModel.getCardInstallmentList()
                }
            }

            override fun onNewCard() {
                showBSCardDetails()
            }
        }, adapter?.selectedCard)
        // Not cancelable, so the sheet closes only through its own actions.
        bsChooseCard!!.isCancelable = false
        bsChooseCard!!.show(childFragmentManager, bsChooseCard!!.tag)
    }

    /**
     * Puts the coupon code kept by the view model back into the voucher field.
     */
    fun viewAddVoucherInvalidateAll() {
        val etVoucher = viewAddVoucherView.findViewById<EditText>(R.id.etVoucher)
        val voucherCoupon = paymentViewModel.couponCode
        etVoucher.setText(voucherCoupon)
    }


    /**
     * The arrow icon follows redeemExpanded, while the detail area is hidden when
     * redeemExpandedData is true and shown otherwise.
     */
    fun viewRedeemPointsInvalidateAll() {

        if (paymentViewModel.redeemExpanded) viewRedeemPointView.findViewById<ImageView>(R.id.ivExpandArrow)
                .setImageResource(R.drawable.ic_up_arrow)
        else viewRedeemPointView.findViewById<ImageView>(R.id.ivExpandArrow)
                .setImageResource(R.drawable.ic_down_arrow)

        if (paymentViewModel.redeemExpandedData.value == true) {
            viewRedeemPointView.findViewById<ConstraintLayout>(R.id.clRedeemDetail).visibility = View.GONE
        } else {
            viewRedeemPointView.findViewById<ConstraintLayout>(R.id.clRedeemDetail).visibility = View.VISIBLE
        }
    }

}
