package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.CreatePayRefNoResponse
import com.zaltevex.fawrypay.models.CustomProperties
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ExtraBillingAccKeys
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.ui.activities.receipt_activity.ReceiptActivity
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseCardBS
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.math.ceil

class PaymentFragment : BaseFragment(), PaymentAdapterCallbacks {

    var selectedCard: CardDetail? = null

    lateinit var totalAmount: String

    lateinit var dataPaymentMethods: ArrayList<PaymentMethod>
    lateinit var data: ArrayList<InstallmentPlanModel>
    lateinit var filteredPaymentMethods: ArrayList<PaymentMethod>

    var loyaltyPoints: Double? = null
    var loyaltyPointsMonetary: Double? = null
    var editableLoyaltyPoints: Double? = null
    var editableLoyaltyPointsMonetary: Double? = null
    private var valuCustomerCode: String? = null
    var shippingFees: Double? = null
    var zaltevexFees: Double = 0.0
    var serviceTax: Double = 0.0
    var cashAccountBalance: Double = 0.0
    var discountAmount: Double = 0.0
    var isRedeemApplied: Boolean = false
    var isAmntForAVLApplied: Boolean = false
    var isInstalmentAllowed: Boolean = false
    var bsChooseCard: ChooseCardBS? = null
    var isServiceTypeCode: Boolean = false

    var isCustomerHasSDA: Boolean = false
    lateinit var selectedCourier: CourierResponse

    var notShowIfZero: Boolean = false
    var adapter: ChoosePaymentAdapter? = null

    var paymentMethod: PaymentMethod? = null
    var deliveryDataModel: DeliveryDataModel? = null
    var shippingAddress: ShippingAddress? = null
    lateinit var paymentFragmentView: View
    lateinit var viewRedeemPointView: View
    var loyaltyAccount: WalletAccounts? = null
    var cashAccount: WalletAccounts? = null
    var customProperties: ArrayList<CustomProperties>? = null
    var extraBillingAccKeys: ArrayList<ExtraBillingAccKeys>? = null
    var couponValidationRequest: CouponValidationRequest? = null

    fun makePayment() {

        getPaymentViewModel().makePayment(
            adapter?.selectedCard,
            isInstalmentAllowed,
            adapter?.cardInstalmentsAdapter?.selectedPlan,
            adapter?.senNotification,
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupObserver()

        getPaymentViewModel().getMerchants()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == AppConstants.RECEIPT_REQUEST_CODE || requestCode == AppConstants.QR_REQUEST_CODE)
                requireActivity().finish()
            else if (requestCode == AppConstants.THREE_DAUTH_REQUEST_CODE) {
            } else if (requestCode == AppConstants.MIGS_REQUEST_CODE) {
                var uri: Uri? = Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                val queryParamKeys: Set<String> = uri!!.queryParameterNames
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
                    if (uri.getQueryParameter("statusDescription").isNullOrEmpty().not()) {
                        val response = CreatePayRefNoResponse()
                        response.statusCode =
                            uri.getQueryParameter("statusCode")?.toInt()
                        response.statusDescription = uri.getQueryParameter("statusDescription")
                        val json = Gson().toJson(response)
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
            adapter!!.showCardDetail = true
            adapter!!.notifyDataSetChanged()
        } else {
            getCardList()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        paymentFragmentView = inflater.inflate(R.layout.payment_fragment, container, false)
        handleScheduledTime()
        if (arguments != null && requireArguments().containsKey("address")) {
            isServiceTypeCode = false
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
            shippingFees = deliveryDataModel?.shippingFees
            deliveryDataModel?.courierName = requireArguments().getString("courier")
        }
        return paymentFragmentView
    }

    override fun onDestroy() {
        getPaymentViewModel().onActivityDestroyed()
        super.onDestroy()
    }
    override fun onPaymentMethodSelected(paymentMethod: PaymentMethod) {
        viewRedeemPointView.findViewById<ImageView>(R.id.ivApplyReddem).isEnabled = true
        valuCustomerCode = null
        this.paymentMethod = paymentMethod
        if (paymentMethod.code.contains("PayUsingCC").not())
            adapter?.selectedCard = null
        if (paymentMethod.code.contains("PayUsingCC").not() || paymentMethod.code.contains("Loyalty").not()
            || paymentMethod.code.contains("CashAccount").not()
        ) viewRedeemPointView.visibility = View.GONE
        if (paymentMethod.code.contains("BeanosCard") && loyaltyAccount == null) {
            findNavController()
                .navigate(R.id.action_paymentFragment_to_linkBeanosCardBottomSheet)
        }
        handleRedeemVisibality(paymentMethod)
        handleVoucherVisiblity(paymentMethod)
        if (ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.AVL) {
            updateFixedFees(paymentMethod, ZaltevexUtils.totalOfChargeItems)
        }
        handleViewIfValueIsZero()
        if (paymentMethod.code.contains("Loyalty")) {
            handlePaymentWithLoyaltyFullAmnt()
        } else {
            disableRedeem()
            getPaymentViewModel().changeRedeemExpand()
            handleRedeemVisibality(paymentMethod)
            handleVoucherVisiblity(paymentMethod)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        if (ZaltevexSdk.zaltevexLaunchModel != null && ZaltevexSdk.zaltevexLaunchModel!!.signature != null) {
            getPaymentViewModel().initPayment()
        }

        listen()
        addBackHandle()
    }
}
