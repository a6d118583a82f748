package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CustomProperties
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ExtraBillingAccKeys
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseCardBS
import com.zaltevex.fawrypay.ui.payment_module.FeesUtils
import com.zaltevex.fawrypay.utils.AppConfig
import com.zaltevex.fawrypay.utils.EncryptionUtil
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.google.gson.Gson
import java.util.Locale

class PaymentFragment : BaseFragment(), PaymentAdapterCallbacks {

    private val gson: Gson = Gson()
    var zaltevexFees: Double = 0.0
        private set
    private var serviceTax: Double = 0.0
    private var shippingAddress: ShippingAddress? = null
    private var loyaltyPoints: Double? = null

    private var transferAmountForAVL: Double = 0.0
    var customProperties: ArrayList<CustomProperties>? = null
    var extraBillingAccKeys: ArrayList<ExtraBillingAccKeys>? = null
    var discountAmount: Double = 0.0
    var cashAccountBalance: Double = 0.0
    var cashAccount: WalletAccounts? = null
    var couponValidationRequest: CouponValidationRequest? = null
    private  var paymentMethod: PaymentMethod? = null
    var adapter: ChoosePaymentAdapter? = null
    var bsChooseCard: ChooseCardBS? = null
    private  var shippingFees: Double? = 0.0
    var deliveryDataModel: DeliveryDataModel? = null
    private  var isServiceTypeCode: Boolean = false


    private  var viewPriceBreakdownView: View? = null
    private  var viewUserDataView: View? = null

    private var totalAmountBeforeLoyalty: Double = 0.0

    private  var totalAmount: String? = null
    private var totalAmountAfterItemTax: Double = 0.0
    private var loyaltyPointsMonetary: Double? = null

    var editableLoyaltyPoints: Double? = null
    var editableLoyaltyPointsMonetary: Double? = null
    private var isAmntForAVLApplied: Boolean = false
    var dataPaymentMethods: ArrayList<PaymentMethod>? = null
    var data: ArrayList<InstallmentPlanModel>? = null


    fun updateFixedFees(paymentMethod: PaymentMethod?, paymentMethodFees: Double?) {
        val locale = Locale(AppConfig.language)
        shippingFees = deliveryDataModel?.shippingFees ?: 0.0
        // Throws if loyaltyPointsMonetary is still null, so it must be set before this runs.
        // Example: items 100, fees 5, shipping 10, discount 15 gives 100; with 20 in points, 3
        // item tax and 2 service tax the total is "85.00".
        var tmpAmount = ZaltevexUtils.totalOfChargeItems + FeesUtils.calculateFees(paymentMethod)+ shippingFees!! - discountAmount
        // Formatting uses the SDK language locale, so the decimal separator can differ from '.',
        // and totalAmount should not be parsed back as a number.
        totalAmount = String.format(
            locale, "%.2f",
            ZaltevexUtils.roundDoubleTwoDecimal(tmpAmount - loyaltyPointsMonetary!! + ZaltevexUtils.totalTaxItems + serviceTax)
        )

        // Unlike totalAmount, this leaves out serviceTax and the loyalty deduction. It is the
        // amount that points must equal to cover the order in full.
        totalAmountBeforeLoyalty =
            ZaltevexUtils.totalOfChargeItems + FeesUtils.calculateFees(paymentMethod) + shippingFees!! + ZaltevexUtils.totalTaxItems - discountAmount

        // Exact Double equality: when loyalty points cover the whole amount,
        // totalAmountAfterItemTax keeps its previous value instead of dropping to zero.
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
        // Stored rounded to two decimals for callers outside the view. The unrounded sum is still
        // what goes into the totals above.
        zaltevexFees = ZaltevexUtils.roundDoubleTwoDecimal(FeesUtils.calculateFees(paymentMethod))

        if (viewPriceBreakdownView != null) {
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvSubTotal).text = subTotal + " EGP"
            // Unlike the other amounts, the discount and item tax use plain Double string
            // conversion, so they can show one decimal or many rather than two.
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvDiscountValue).text = "$discountAmount EGP"
            paymentMethod?.let { FeesUtils.getPercentageFees(it) }
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvItemTaxValue).text =
                (ZaltevexUtils.totalTaxItems + serviceTax).toString() + " EGP"
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvTaxValue).text =
                "$serviceFee"
            viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvTotal).text = "$totalAmount EGP"

            if (loyaltyPoints != null) {
                viewPriceBreakdownView!!.findViewById<TextView>(R.id.tvRedeemPoints).text =
                    "$loyaltyPoints${getString(R.string.pts)}"
            }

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
                // The stored points value is compared to the rounded pre-loyalty total with exact
                // Double equality. A cent's difference keeps the computed total on screen.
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
     * Member extension: it can only be called within this fragment's scope. Each call adds another
     * watcher, and none is ever removed.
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

    fun applyAmntForAvl() {
        if (viewUserDataView != null && !viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isBlank() &&
            viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isNotEmpty()) {
            transferAmountForAVL = viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.toString().toDouble()
            viewUserDataView!!.findViewById<ImageView>(R.id.ivApplyAmountForAVL).setImageResource(R.drawable.ic_delete)
            isAmntForAVLApplied = true
            // The field is locked while the amount is applied, so the value cannot change under
            // the computed total. cancelAmntForAvl unlocks it.
            viewUserDataView!!.findViewById<EditText>(R.id.etAmount).isEnabled = false
        }
    }

    fun calculateAmntForAvl() {
        // In this mode the fee comes from the launch model, not from a payment method, and
        // replaces any fee set by updateFixedFees. It falls back to 0 when absent.
        zaltevexFees = ZaltevexSdk.zaltevexLaunchModel?.avlFees ?: 0.0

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
     * The amount is cleared even when the field is empty, but the icon and the enabled state are
     * restored only when it holds text.
     */
    fun cancelAmntForAvl() {
        transferAmountForAVL = 0.0
        if (viewUserDataView != null && viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isNotEmpty() &&
            !viewUserDataView!!.findViewById<EditText>(R.id.etAmount).text.isBlank()) {
            viewUserDataView!!.findViewById<ImageView>(R.id.ivApplyAmountForAVL)
                .setImageResource(R.drawable.ic_convert_shape)
            isAmntForAVLApplied = false
            viewUserDataView!!.findViewById<EditText>(R.id.etAmount).isEnabled = true
        }
    }

    /**
     * The failure callback fires before clearSdk, since clearing may drop the callback reference.
     * Finishing the activity ends the payment flow.
     */
    fun closeSDKWithErrorMsg(msg: String) {
        ZaltevexSdk.callback?.onFailure(msg)
        ZaltevexSdk.clearSdk()
        requireActivity().finish()
    }

    fun courierBundle(): String {
        return if (deliveryDataModel != null) {
            // Serializes only the courier code, not the whole model, and throws if code is null.
            // An empty string means no delivery was chosen.
            gson.toJson(deliveryDataModel!!.code!!)
        } else {
            ""
        }
    }

    fun courierDeliveryBundle(): String {
        return if (deliveryDataModel != null) {
            gson.toJson(deliveryDataModel!!)
        } else {
            ""
        }
    }

    fun fireCourierRequest() {
        // An address with a governorate code marks this as a service-type flow. Couriers are
        // fetched only for DELIVERY; other types show the address alone.
        if (ZaltevexSdk.zaltevexLaunchModel!!.shippingAddress != null && ZaltevexSdk.zaltevexLaunchModel!!.shippingAddress?.governorate?.code != null) {
            isServiceTypeCode = true
            shippingAddress = ZaltevexSdk.zaltevexLaunchModel!!.shippingAddress

            if (ZaltevexSdk.zaltevexLaunchModel!!.serviceTypeCode.contains("DELIVERY")) {
                savedAddressesViewModel.getCourier(ZaltevexSdk.zaltevexLaunchModel!!.shippingAddress?.governorate?.code)
            } else {
                showAddressWithoutCourier()
            }
        }

        // Checked apart from the address: PICKUP and DINING_IN fetch couriers with no governorate.
        // A type that matches both branches triggers two requests.
        if (ZaltevexSdk.zaltevexLaunchModel!!.serviceTypeCode.contains("PICKUP") ||
            ZaltevexSdk.zaltevexLaunchModel!!.serviceTypeCode.contains("DINING_IN")) {
            savedAddressesViewModel.getCourier(null)
        }
    }

    fun getCardList() {
        val merchantCode = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode
        val customerProfileId = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId
        // Signature is the SHA-256 of merchant code, customer profile id and secret code
        val signature =
            merchantCode + customerProfileId + ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.secretCode
        val signatureEncoded = EncryptionUtil.encryptToSHA256(signature)
        // Query values are put into the path without URL encoding.
        val signatureData =
            "fawrypay-api/api/cards/cardToken?merchantCode=${ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode}&customerProfileId=${ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId}&signature=$signatureEncoded"
        paymentViewModel.getCardsListUrl(signatureData)
        handleRedeemVisibality(paymentMethod)
    }
}
