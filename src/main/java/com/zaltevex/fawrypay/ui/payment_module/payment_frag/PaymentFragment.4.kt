package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.CreatePayRefNoResponse
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.InstallmentPlan
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.ui.activities.MigsAuthenticationActivity
import com.zaltevex.fawrypay.ui.activities.receipt_activity.ReceiptActivity
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseCardBS
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Status
import com.google.gson.Gson

class PaymentFragment : BaseFragment(),
    PaymentAdapterCallbacks {
    private var adapter: ChoosePaymentAdapter? = null

    private var bsChooseCard: ChooseCardBS? = null

    /**
     * Loyalty values stay null until set. Null values are left out of the card payment bundle.
     */
    private var loyaltyPoints: Double? = null
    private var loyaltyPointsMonetary: Double? = null

    private var loyaltyAccount: WalletAccounts? = null
    private var paymentMethod: PaymentMethod? = null


    private var couponValidationRequest: CouponValidationRequest? = null
    private var shippingFees: Double? = null

    /**
     * Controls whether courier results attach the shipping address header.
     */
    private var isServiceTypeCode = false
    private var deliveryDataModel: DeliveryDataModel? = null

    /**
     * One Gson instance is shared by the navigation bundle. Other handlers make their own
     * instances.
     */
    private val gson = Gson()
    private var selectedCourier: CourierResponse? = null
    /**
     * Backing list for the instalment adapter. After a non-empty response, index 0 is the
     * placeholder plan.
     */
    private var data = ArrayList<InstallmentPlanModel>()
    private fun setupObserver() {
        paymentViewModel.initPayment.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                // Only failures are reported for payment initialization. Loading and success give
                // no visible feedback here.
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
        paymentViewModel.merchant.observe(viewLifecycleOwner, MerchantObserver(this))
        // The bundle holds only the values that are present. The card screen should treat every
        // key as optional.
        paymentViewModel.move.observe(viewLifecycleOwner, Observer {
            val bundle = Bundle()
            // Loyalty points go in as doubles and only when set. An absent key reads as 0.0 with
            // getDouble.
            loyaltyPoints?.let { bundle.putDouble("loyaltyPoints", it) }
            loyaltyPointsMonetary?.let { bundle.putDouble("loyaltyPointsMonetary", it) }
            if (getShippingAddress() != null) {
                bundle.putString("shippingAddress", shippingAddressBundle())
            }
            if (getDeliveryDataModel() != null) {
                bundle.putString("deliveryTypeJson", courierDeliveryBundle())
            }
            if (couponValidationRequest != null) {
                // Coupon and wallet account pass as Gson JSON strings, so the receiving screen
                // must parse them with matching model classes.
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
                    val dataJson = Gson().toJson(it.data)
                    //failure case
                    ZaltevexSdk.callback?.onPaymentCompleted("failure", dataJson)
                    // A ValU session expiry closes the SDK with the localized session message, and
                    // the raw 403 text is not passed on.
                    if (it.statusCode == 403 || it.message.equals(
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
                        // A ValU payment failure closes the SDK after the toast, and the merchant
                        // has already had the failure callback.
                        closeSDKWithErrorMsg(it.message.toString())
                    }
                }
            }
        }
        loyaltyViewModel.customerDataByToken.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()

                    it.data?.walletAccounts?.let { accounts ->
                        if (accounts.isNotEmpty()) {
                            for (account in accounts) {

                                // The loyalty account is only taken up when the merchant enables
                                // the Loyalty method. SDA wallet handling below runs either way.
                                if (paymentViewModel.isPaymentMethodExistByCode("Loyalty")) {
                                    // Fetch loyalty account based on account type
                                    if (account.accountTypeCode.equals("LYA")) {
                                        loyaltyAccount = account

                                        if (loyaltyAccount?.monetaryValue != null) {
                                            if (loyaltyAccount?.balance != null) {
                                                val loyaltyBalance = loyaltyAccount?.balance ?: 0.0
                                                val loyaltyMonetaryValue =
                                                    loyaltyAccount?.monetaryValue ?: 0.0
                                                (getViewRedeemPointView().findViewById(R.id.remainingRedeemPoints) as TextView).text =
                                                    "${requireContext().getText(R.string.remaining_pnts)} $loyaltyBalance ${requireContext().getText(R.string.points)} = $loyaltyMonetaryValue ${
                                                        requireContext().getText(R.string.egp)
                                                    }"

                                                // Redeem ratio is monetary value per point: 500
                                                // points worth 25.0 gives 0.05; a null balance
                                                // divides by 1.0, and a null monetary value yields
                                                // 0.0.
                                                val redeemRatio = loyaltyAccount?.monetaryValue?.div(
                                                    loyaltyAccount?.balance ?: 1.0
                                                ) ?: 0.0

                                                // When minRedemptionPoints is set, it is shown as
                                                // the money amount as well. When it is null, the
                                                // product with 0.0 makes the amount 0.0 for any
                                                // ratio.
                                                val minimumAmountToRedeem =
                                                    loyaltyAccount!!.minRedemptionPoints
                                                        ?: redeemRatio * 0.0

                                                (getViewRedeemPointView().findViewById(R.id.minRedeemPoints) as TextView).text =
                                                    "${
                                                        requireContext().getText(R.string.minimum_amnt_to_redeem)
                                                    } ${loyaltyAccount!!.minRedemptionPoints ?: 0.0} ${
                                                        getString(R.string.points)
                                                    }" + " = $minimumAmountToRedeem ${
                                                        requireContext().getText(R.string.egp)
                                                    }"

                                                (getViewRedeemPointView().findViewById(R.id.points_title) as TextView).text =
                                                    getString(R.string.STR_YOU_HAVE).plus(" ").plus(
                                                        loyaltyAccount?.balance
                                                    ).plus(" ").plus(
                                                        getString(R.string.STR_POINTS)
                                                    ).plus(" = ")
                                                    .plus(loyaltyAccount?.monetaryValue).plus(" ")
                                                    .plus(
                                                        getString(R.string.egp)
                                                    )
                                                // The redeem view is only made visible when a
                                                // payment method is already chosen and its code is
                                                // PayUsingCC. Otherwise its visibility stays as it
                                                // was.
                                                if (paymentMethod != null && loyaltyAccount != null) if (paymentMethod?.code.equals(
                                                        "PayUsingCC"
                                                    )
                                                )
                                                    getViewRedeemPointView().visibility =
                                                        View.VISIBLE
                                            } else {
                                                getViewRedeemPointView().visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            getViewRedeemPointView().visibility =
                                                View.GONE
                                        }
                                        // The adapter gets the account even when the redeem view
                                        // is hidden, so the loyalty row keeps its data.
                                        adapter!!.setWalletAccountLoyalty(
                                            account
                                        )
                                        adapter!!.notifyDataSetChanged()
                                    }
                                }

                                if (account.accountTypeCode.equals("SDA")) {
                                    val walletAccount = account

                                    setCashAccount(walletAccount)

                                    val customerBeanosBalance = walletAccount.balance
                                    setCashAccountBalance(customerBeanosBalance ?: 0.0)
                                    setCustomerHasSDA(true)
                                    adapter!!.setWalletAccountBeanosBalance(walletAccount)
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                            // Visibility is recomputed once, after every account is processed. An
                            // empty or null account list skips this, and the loader is still
                            // dismissed.
                            handlePaymentMethodsVisibility()
                        }
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // Both the numeric 403 and the literal message count as an expired session,
                    // since either one may come through.
                    if (it.statusCode == 403 || it.message.equals(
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
                        // A non-session error still recomputes method visibility, so methods that
                        // need wallet data fall back without it.
                        handlePaymentMethodsVisibility()
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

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
                    // Governorate load errors only show a toast. The flow stays open even on
                    // session expiry.
                    if (it.statusCode != 403 && !it.message.equals(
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

        paymentViewModel.couponValidationResponseLive.observe(viewLifecycleOwner) {
            it?.let {
                when (it.status) {
                    Status.LOADING -> {
                        ZaltevexUtils.showAppLoader(requireContext())
                    }

                    Status.SUCCESS -> {
                        ZaltevexUtils.dismissLoader()
                        it.data?.let { data ->
                            setVoucherApplied(true)
                            setDiscountAmount(data.discountAmount)
                            getViewAddVoucherView().findViewById<TextView>(R.id.tvAppliedVoucher).text =
                                data.giftDescription
                            getViewAddVoucherView().findViewById<ConstraintLayout>(R.id.voucherAppliedContainer).visibility =
                                View.VISIBLE
                            getViewAddVoucherView().findViewById<ConstraintLayout>(R.id.voucherInputContainer).visibility =
                                View.GONE
                        }
                        // The request is stored only after a successful validation, so a rejected
                        // code is never sent on to card payment.
                        setCouponValidationRequest(paymentViewModel.couponValidationRequest)

                        // update fixed fees
                        updateFixedFees(paymentMethod, ZaltevexUtils.getTotalOfChargeItems())
                        handleViewIfValueIsZero()

                    }

                    Status.ERROR -> {
                        ZaltevexUtils.dismissLoader()
                        if (it.statusCode != 403 && !it.message.equals(
                                "HTTP 403 Forbidden"
                            )
                        ) {
                            // Any coupon error other than an expired session shows the generic
                            // invalid-code text, not the server message.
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

        paymentViewModel.shippingCalculationLive.observe(viewLifecycleOwner) {

            // Any shipping calculation result, loading or error included, rebuilds the bill
            // request and asks for instalment plans again. Plans therefore always follow the
            // latest shipping state.
            paymentViewModel.makeBillUploadRq()
            paymentViewModel.getInstallmentPlan()
        }

        paymentViewModel.createPayRefNoResponse.observe(viewLifecycleOwner) {
            when (it.status) {

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    val data = it.data as CreatePayRefNoResponse
                    // Shipping fees are copied onto the response before it is serialized, so both
                    // the merchant callback and the receipt carry them; a null fee becomes 0.0.
                    data.shippingFees = getShippingFees() ?: 0.0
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
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            ReceiptActivity::class.java
                        ).putExtra("data", dataJson)
                            .putExtra("discountAmount", getDiscountAmount())
                            .putExtra("loyaltyPointsMonetary", getLoyaltyPointsMonetary())
                            .putExtra("serviceTax", getServiceTax()),
                        AppConstants.RECEIPT_REQUEST_CODE
                    )
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // On failure a fresh response holding only the status code and message is
                    // sent, so the merchant gets the same JSON shape as on success.
                    val data = CreatePayRefNoResponse().apply {
                        statusCode = it.statusCode
                        statusDescription = it.message
                    }
                    val dataJson = Gson().toJson(data)
                    //failure case
                    ZaltevexSdk.callback?.onPaymentCompleted("failure", dataJson)
                    if (it.statusCode == 403 || it.message.equals(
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
                        // A failure with skipReceipt closes the SDK and passes the serialized
                        // failure JSON, not a readable message, as the error text.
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

        paymentViewModel.cardsListResponse.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // A null or empty card list turns into an empty list, so the chooser still
                    // opens and offers a new card.
                    val cards2 = if (!it.data?.cards.isNullOrEmpty())
                        it.data!!.cards
                    else
                        ArrayList()

                    // If the card sheet is already attached, a repeated emission does nothing, so
                    // two sheets never stack.
                    if (bsChooseCard != null) {
                        if (bsChooseCard!!.isAdded) {
                            return@Observer
                        }
                    }
                    showBSChooseCard(cards2)
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode == 403 || it.message.equals(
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

        paymentViewModel.mWalletR2PResponse.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.data != null) {
                        // A redirect URL means the wallet needs an authentication step first. The
                        // result comes back through MIGS_REQUEST_CODE, and no callback is sent
                        // here.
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
                                intent!!,
                                AppConstants.MIGS_REQUEST_CODE
                            )
                        } else {
                            val data = CreatePayRefNoResponse().apply {
                                orderAmount = it.data?.orderAmount?.toString()
                                zaltevexFees = it.data!!.zaltevexFees
                                paymentAmount = it.data.paymentAmount?.toString()
                                referenceNumber = it.data.referenceNumber
                                shippingFees = getShippingFees() ?: 0.0
                                orderStatus = it.data.orderStatus
                                paymentMethod = it.data.paymentMethod
                                // Reported taxes are the base charge-item tax plus the delivery
                                // service tax set from the chosen courier.
                                taxes = with(ZaltevexUtils) {
                                    getTotalTaxWithoutAddonsTax() + getServiceTax()
                                }
                                // Expiration time is only set when the server sends a payment
                                // time, so a missing value stays unset.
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
                                    .putExtra("discountAmount", getDiscountAmount())
                                    .putExtra("loyaltyPointsMonetary", getLoyaltyPointsMonetary())
                                    .putExtra("serviceTax", getServiceTax()),
                                AppConstants.RECEIPT_REQUEST_CODE
                            )
                        }
                    }
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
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
                    if (it.statusCode == 403 || it.message.equals(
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

        paymentViewModel.mWalletSacnQrResponse.observe(viewLifecycleOwner, {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.data != null) {
                        val data = CreatePayRefNoResponse().apply {
                            orderAmount = it.data.orderAmount?.toString()
                            zaltevexFees = it.data.zaltevexFees
                            paymentAmount = it.data.paymentAmount?.toString()
                            referenceNumber = it.data.referenceNumber
                            shippingFees = getShippingFees() ?: 0.0
                            orderStatus = it.data.orderStatus
                            paymentMethod = it.data.paymentMethod
                            taxes = with(ZaltevexUtils) {
                                getTotalTaxWithoutAddonsTax() + getServiceTax()
                            }
                            // The QR payload is put both in the callback JSON and as its own
                            // receipt extra.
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
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                ReceiptActivity::class.java
                            ).putExtra("data", dataJson)
                                .putExtra("discountAmount", getDiscountAmount())
                                .putExtra("loyaltyPointsMonetary", getLoyaltyPointsMonetary())
                                .putExtra("serviceTax", getServiceTax())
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
                    // The raw error data is serialized, so the merchant callback may get the JSON
                    // null when no data came with the error.
                    val data = it.data
                    val dataJson = Gson().toJson(data)
                    //failure case
                    ZaltevexSdk.callback?.onPaymentCompleted("failure", dataJson)
                    if (it.statusCode == 403 || it.message.equals(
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
                        // Any QR failure other than session expiry closes the SDK with the server
                        // message. No receipt is shown.
                        closeSDKWithErrorMsg(it.message.toString())
                    }
                }
            }
        })


        paymentViewModel.instalmentResponse.observe(viewLifecycleOwner) { it ->
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // The shared list is cleared before refilling so a repeated response does not
                    // stack plans or placeholders. The adapter gets this same list object, so
                    // changes to it show up in the adapter.
                    data.clear()
                    // The non-null assertion means a SUCCESS with null data throws here. An empty
                    // list is allowed and falls through to direct payment.
                    data.addAll(it.data!!)
                    if (data.isNotEmpty()) {
                        // Leading entry with id -1 and no months
                        val data = InstallmentPlanModel().apply {
                            id = -1
                            installmentPlan = InstallmentPlan().apply {
                                id = -1
                                rate = 0.0
                                noOfMonths = 0
                            }
                        }
                        // The placeholder goes in at index 0 after the server plans are copied in.
                        // The instalment list therefore always starts with the id -1, zero-month,
                        // zero-rate entry, and every real plan sits one position later.
                        this.data.add(0, data)
                        adapter!!.setCardInstalmentsAdapter(
                            InstalmentAdapter(
                                requireContext(),
                                this.data,
                                null
                            )
                        )
                        adapter!!.notifyDataSetChanged()

                    } else {
                        // With no plans to choose from, payment starts at once instead of showing
                        // an empty instalment picker.
                        makePayment()
                    }
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode == 403 || it.message.equals(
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
                    if (it.statusCode == 403 || it.message.equals(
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
        savedAddressesViewModel.getCourierLiveData()
            .observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        ZaltevexUtils.dismissLoader()
                        it.data.let { couriers ->
                            if (couriers == null) return@Observer
                            // Couriers are only handled when the launch model has a service type
                            // code. Without one the handler returns and no address header is
                            // attached.
                            ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode
                                ?: return@Observer

                            getSelectedCourier(couriers)?.let { found -> setSelectedCourier(found) }

                            val bundle = Bundle()
                            val courier = getSelectedCourier()
                            if (courier != null) {
                                // The first delivery option of the courier is used. A courier with
                                // an empty option list throws here.
                                setDeliveryDataModel(getSelectedCourier()?.deliveryDataModels?.get(0))
                                // The service tax must be set before fixed fees are recalculated,
                                // because the fee update reads the current totals.
                                setServiceTax(getDeliveryDataModel()?.tax ?: 0.0)

                                // update fixed fees
                                updateFixedFees(paymentMethod, ZaltevexUtils.getTotalOfChargeItems())
                                handleViewIfValueIsZero()

                                bundle.putString("courier", getSelectedCourier()?.name)
                                bundle.putString("deliveryTypeJson", courierDeliveryBundle())
                                // Shipping fees come from the deliveryDataModel field. That field
                                // is not necessarily the value just passed to
                                // setDeliveryDataModel.
                                setShippingFees(deliveryDataModel?.shippingFees)
                            }

                            // The address header fragment is attached again on each successful
                            // courier emission, and the bundle holds the courier values gathered
                            // above.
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
                        if (it.statusCode == 403 || it.message.equals(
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

}
