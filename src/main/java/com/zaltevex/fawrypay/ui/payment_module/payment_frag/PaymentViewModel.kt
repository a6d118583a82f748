/*
 * Collects the checkout choices a customer makes on the payment screen, checks them, and turns
 * them into a request map that it hands to a repository for the selected payment method. Each
 * payment path starts from a base map built by ZaltevexUtils and adds a signature. The signature
 * is either the launch model's own, or a SHA-256 over merchant, order, method and amount fields
 * plus values specific to that method. Shared builder methods then add shipping, loyalty,
 * cash-account and coupon entries. makePayment has to run first on a checkout, because it stores
 * the address, delivery, loyalty and cash-account inputs in fields and builds the local address
 * map that those builders read. Results are exposed through LiveData streams taken from the
 * repositories, and validation problems show up as toasts or as an error posted to the merchant
 * stream.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.di.modules.LibraryModule
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.models.Bill
import com.zaltevex.fawrypay.models.BillItems
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CardDetailsModel
import com.zaltevex.fawrypay.models.Cost
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CustomProperties
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ExtraBillingAccKeys
import com.zaltevex.fawrypay.models.MWalletPaymentResponse
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.network.InternetException
import com.zaltevex.fawrypay.ui.common.CouponRepository
import com.zaltevex.fawrypay.ui.common.FinancialTrxRepository
import com.zaltevex.fawrypay.ui.common.InstallmentsRepository
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.ui.common.ShippingRepository
import com.zaltevex.fawrypay.ui.dialog_enter_cvv.EnterCvv
import com.zaltevex.fawrypay.ui.dialog_enter_otp.EnterOtp
import com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag.CardListRepository
import com.zaltevex.fawrypay.utils.EncryptionUtil
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.SingleLiveEvent

/**
 * The repositories and the application context are read from RepositoriesModule and LibraryModule
 * when the view model is created, not passed in by the caller.
 */
class PaymentViewModel : ViewModel() {
    private val paymentRepository: PaymentRepository = RepositoriesModule.payment
    private val merchantRepository: MerchantRepository = RepositoriesModule.merchant
    private val shippingRepository: ShippingRepository = RepositoriesModule.shipping
    private val financialTrxRepository: FinancialTrxRepository = RepositoriesModule.financialTrx
    private val couponRepository: CouponRepository = RepositoriesModule.coupon
    private val installmentsRepository: InstallmentsRepository = RepositoriesModule.installments
    private val cardListRepository: CardListRepository = RepositoriesModule.cardList
    private val applicationContext: Application = LibraryModule.application

    /**
     * Loyalty and cash-account inputs are written by makePayment and read later by
     * loyaltyPointBaseModel and cashAccountBaseModel. They keep the previous call's values until
     * makePayment runs again.
     */
    var loyaltyPointsMonetary: Double? = null
    var loyaltyPoints: Double? = null
    var loyaltyAccount: WalletAccounts? = null
    var cashAccount: WalletAccounts? = null
    /**
     * Stored by makePayment. shippingAddressBaseModel sends it as the selected delivery type
     * whenever a shipping address is set, even when this field is null.
     */
    var  deliveryDataModel:DeliveryDataModel?=null
    /**
     * Current open or closed state of the redeem-points section, flipped by changeRedeemExpand.
     */
    var redeemExpanded = false

    /**
     * Adds the stored cash account under "cashAccount" when one is set and returns the same map it
     * was given, so callers may ignore the return value. Only the CashAccount branch of
     * makePayment calls it.
     */
    private fun cashAccountBaseModel(basePaymentModel: HashMap<String, Any?>): HashMap<String, Any?> {
        cashAccount?.let {
            basePaymentModel["cashAccount"] = it
        }
        return basePaymentModel
    }

    /**
     * Adds the points, their money value and the loyalty account only when an account is set and
     * the points are above zero. For example, 0.0 points or a null account leave the map
     * unchanged. The money value is copied as it is and may be null.
     */
    private fun loyaltyPointBaseModel(basePaymentModel: HashMap<String, Any?>): HashMap<String, Any?> {
        loyaltyAccount?.let {
            loyaltyPoints?.let { points ->
                if (points > 0) {
                    basePaymentModel["loyaltyPoints"] = loyaltyPoints
                    basePaymentModel["loyaltyPointsMonetary"] = loyaltyPointsMonetary
                    basePaymentModel["loyaltyAccount"] = it
                }
            }
        }
        return basePaymentModel
    }

    /**
     * Address map built by makePayment from the validated shippingAddress. It holds region codes
     * as strings rather than objects, plus an optional street code.
     */
    var shippingAddressLocalModel:HashMap<String,Any>?=null
    var shippingAddress:ShippingAddress?=null
    /**
     * Uses shippingAddress only as a switch. When it is set, the pre-built
     * shippingAddressLocalModel and deliveryDataModel go into the map, so makePayment must have
     * built the local model first or a null value is sent.
     */
    private fun shippingAddressBaseModel(basePaymentModel: HashMap<String, Any?>): HashMap<String, Any?> {
        shippingAddress?.let {
            basePaymentModel["selectedShippingAddress"] = shippingAddressLocalModel
            basePaymentModel["selectedDeliveryType"]=deliveryDataModel
        }
        return basePaymentModel
    }

    /**
     * Last code passed to checkCouponValidation, stored even when it is empty.
     */
    var couponCode: String? = ""
    /**
     * Validates a coupon against the current cart. A null or empty code posts an error straight to
     * couponValidationResponseLive without calling the repository. Otherwise it builds a request
     * from the launch model's charge items and passes it to couponRepository. The request is also
     * kept in couponValidationRequest, which the card and wallet payment builders attach later.
     */
    fun checkCouponValidation(couponCode: String?) {
        this.couponCode = couponCode
        if (couponCode.isNullOrEmpty())
            couponValidationResponseLive.postValue(
                Resource.error(
                    112, applicationContext.getString(
                        R.string.error_empty_coupon_code
                    ), null
                )
            )
        else {
            // Each launch charge item is copied field by field into a BillItems. chargeItems must
            // be non-null here, because the !! throws otherwise.
            val listOfChargeItems = ArrayList<BillItems>()
            val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel

            zaltevexLaunchModel?.chargeItems!!.forEach { chargeItem ->
                listOfChargeItems.add(
                    BillItems(
                        itemId = chargeItem.zaltevexItemId,
                        description = chargeItem.zaltevexItemDescription,
                        quantity = chargeItem.zaltevexItemQuantity,
                        variantCode = chargeItem.zaltevexItemVariantCode,
                        price = chargeItem.zaltevexItemPrice
                    )
                )
            }
            // The bill wraps the copied items and supplies billItemsCost for the order-amount cost
            // recorded next.
            val bill = Bill(listOfChargeItems)
            // Records the bill's item total as the order amount cost in FinancialTrxRepository.
            // Any exception from that call is ignored, so the coupon request is still sent.
            try {
                FinancialTrxRepository.addOrderAmountCost(
                    Cost(
                        R.string.cost_order_amount,
                        Cost.ORDER_AMOUNT, bill.billItemsCost
                    )
                )
            } catch (e: Exception) {
            }
            // Any language other than English is sent as "AR".
            val lang =
                if (ZaltevexSdk.language == ZaltevexSdk.Languages.ENGLISH) "EN" else "AR"

            val promoId =
                MerchantRepository.merchantInfo?.merchantDataModel?.promoPartnerId
            // The request amount comes from ZaltevexUtils.getTotalOfChargeItems, not from
            // bill.billItemsCost computed above.
            val amount = ZaltevexUtils.getTotalOfChargeItems()
            couponValidationRequest =
                CouponValidationRequest(
                    lang,
                    couponCode,
                    promoId,
                    listOfChargeItems,
                    amount
                )
            // The request was just assigned, so this call always runs on this path.
            couponValidationRequest?.let {
                couponRepository.validateCoupon(it)
            }
        }
    }


    /**
     * Lazy, so the repository's stream is fetched on first use. onActivityDestroyed resets its
     * value.
     */
    val couponValidationResponseLive by lazy {
        couponRepository.couponValidationResponseLive
    }

    /**
     * Set only by checkCouponValidation. The card and wallet paths attach it whenever it is
     * non-null, so a coupon checked earlier stays attached until a new check replaces it.
     */
    var couponValidationRequest: CouponValidationRequest? = null

    /**
     * Streams read straight from the repositories and exposed so the screen can observe card
     * lists, reference numbers, wallet, governorate and ValU results.
     */
    val cardsListResponse = cardListRepository.cardsListResponseForBottomSheet
    var paymentFragment: PaymentFragment? = null
    val createPayRefNoResponse = paymentRepository._createPayRefNoResponse
    val mWalletR2PResponse = paymentRepository._mWalletR2PPaymentResponse
    var mWalletScanQrResponse = paymentRepository._mWalletScanQrPaymentResponse
    val governorateListLive = shippingRepository.getGovernorateLive
    val valuPaymentResponse = paymentRepository.makeValuPayment
    val valuInstalmentPlanResponse = paymentRepository.valuPaymentInstallmentPlanResponse

    /**
     * Requests ValU instalment plans for a customer code. Without a launch signature, the hash
     * input is: merchant code, order reference, profile id or empty text, "VALU", amount, customer
     * code, then secret code. For example, M1, R9, no profile, an amount printing as 150.0,
     * customer C7 and secret S give "M1R9VALU150.0C7S". makeValuPayment uses the same parts in the
     * same order.
     */
    fun getValuInstalmentPlans(customerCode: String) {
        val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
        val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId
        val basePaymentModel =
            ZaltevexUtils.getBasePaymentModel("VALU")
        val signature =
            zaltevexLaunchModel?.signature
                ?: EncryptionUtil.encryptToSHA256(
                    zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                            + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                            + (customerProfileId ?: "") +
                            "VALU" +
                            basePaymentModel["amount"] + customerCode +
                            zaltevexLaunchModel?.launchMerchantModel?.secretCode
                )
        basePaymentModel["signature"] = signature
        basePaymentModel["valuCustomerCode"] = customerCode
        paymentRepository.hitValuInstalmentPlansApi(basePaymentModel)
    }

    fun getGovernorateList()=shippingRepository.getGovernorateList()

    val shippingInfo get() = shippingRepository.shippingInfo

    /**
     * Posted only by verifyPaymentStatus: a loading value first, then one success or error per
     * call.
     */
    val _verifyPaymentResponse = SingleLiveEvent<Resource<MWalletPaymentResponse>>()
    /**
     * Delegates the bill upload to FinancialTrxRepository. It takes no arguments, so it relies on
     * that repository's own state.
     */
    fun makeBillUploadRq() {
        financialTrxRepository.makeBillUploadRq()
    }

    fun getMerchants() = merchantRepository.getMerchants()
    fun getShippingCalc() = shippingRepository.makeShippingCalcReq()

    /**
     * Chooses between the two wallet flows. If both flags are null, nothing was chosen and a toast
     * is shown. If isR2p is true, the request-to-pay flow with a mobile number is used. If isR2p
     * is false or null, the scan-QR flow is used. isScanQr's value is never read beyond its null
     * check, so isR2p=null with isScanQr=false still reaches hitMWalletScanQrPayment.
     */
    fun makeMWalletPayment(isR2p: Boolean?, isScanQr: Boolean?, mobileNumber: String?) {
        if (isR2p == null)
            if (isScanQr == null)
                return Toast.makeText(
                    applicationContext,
                    applicationContext.getString(R.string.please__select_payment_method),
                    Toast.LENGTH_SHORT
                ).show()

        // Scan-QR path: the hash has no mobile number, and no wallet number is put in the map.
        if (isR2p != true) {
            val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
            val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

            val basePaymentModel =
                ZaltevexUtils.getBasePaymentModel("MWALLET")

            // A signature supplied by the launch model is used as it is. Otherwise the parts are
            // joined with Kotlin's nullable-string plus, which writes any null part as the text
            // null. Reordering the parts changes the resulting hash.
            val signature =
                zaltevexLaunchModel?.signature
                    ?: EncryptionUtil.encryptToSHA256(
                        zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                                + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                                + (customerProfileId ?: "")
                                + "MWALLET" +
                                basePaymentModel["amount"]
                                + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                    )

            basePaymentModel["signature"] = signature
            // Shipping, loyalty and coupon entries are added, but the wallet paths never call
            // cashAccountBaseModel.
            shippingAddressBaseModel(basePaymentModel)
            loyaltyPointBaseModel(basePaymentModel)
            couponValidationRequest?.let {
                basePaymentModel["couponValidationRequest"] = it
            }
            paymentRepository.hitMWalletScanQrPayment(basePaymentModel)
        } else {
            // On the R2P path the caller must pass a non-null number. An empty one stops with a
            // toast before any request is built.
            if (mobileNumber!!.isEmpty())
                return Toast.makeText(
                    applicationContext,
                    applicationContext.getString(R.string.mobile_number_cant_be_empty),
                    Toast.LENGTH_SHORT
                ).show()

            val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
            val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

            val basePaymentModel =
                ZaltevexUtils.getBasePaymentModel("MWALLET")

            // Same parts as the scan-QR hash, with the mobile number inserted between the amount
            // and the secret code.
            val signature =
                zaltevexLaunchModel?.signature
                    ?: EncryptionUtil.encryptToSHA256(
                        zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                                + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                                + (customerProfileId ?: "")
                                + "MWALLET" +
                                basePaymentModel["amount"]
                                + mobileNumber
                                + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                    )

            basePaymentModel["signature"] = signature
            // debitMobileWalletNo carries the same number that the hash above included.
            basePaymentModel["debitMobileWalletNo"] = mobileNumber
            shippingAddressBaseModel(basePaymentModel)
            loyaltyPointBaseModel(basePaymentModel)
            couponValidationRequest?.let {
                basePaymentModel["couponValidationRequest"] = it
            }
            paymentRepository.hitMWalletR2PPayment(basePaymentModel)
        }
    }

    val shippingCalculationLive get() = shippingRepository.shippingCalculationLive

    /**
     * Returns the code of the first method marked selected in the merchant info, or an empty
     * string when none is. makePayment treats the empty string as "no method chosen".
     * paymentMethods must be non-null because of the !!.
     */
    fun getSelectedPaymentMethod(): String {
        MerchantRepository.merchantInfo?.paymentMethods!!.let {
            it.forEach { paymentMethod ->
                if (paymentMethod.selected)
                    return paymentMethod.code.toString()
            }
        }
        return ""
    }

    /**
     * The same repository stream that makePayment posts its missing-method error to.
     */
    fun getMerchant() = merchantRepository.merchants

    /**
     * True when any merchant payment method has exactly this code. The comparison is
     * case-sensitive.
     */
    fun isPaymentMethodExistByCode(code: String): Boolean {
        MerchantRepository.merchantInfo?.paymentMethods!!.let {
            it.forEach { paymentMethod ->
                if (paymentMethod.code.equals(code))
                    return true
            }
        }
        return false
    }

    /**
     * Lists installed apps that look like wallets and wraps each as a PaymentMethod with its
     * label, package name and icon. Only activities returned for the MAIN/LAUNCHER intent are
     * considered, so apps without a launcher entry never appear.
     */
    fun getSupportedApplications(): java.util.ArrayList<PaymentMethod> {
        val methods = ArrayList<PaymentMethod>()
        val listApplications = ArrayList<ApplicationInfo>()
        val packageManager = applicationContext.packageManager

        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val pkgAppsList: List<ResolveInfo> =
            packageManager.queryIntentActivities(mainIntent, PackageManager.GET_RESOLVED_FILTER)
        if (pkgAppsList.isNotEmpty()) {
            for (item in pkgAppsList) {
                val packageName = item.activityInfo.applicationInfo.packageName
                // The filter looks at the package name only: it must start with "com." and contain
                // one of the listed words. For example, com.example.mywallet passes, but
                // org.example.wallet does not. An app with several launcher activities is added
                // once per matching activity.
                if (packageName.startsWith("com.")) {
                    if (packageName.contains("wallet") || packageName.contains("Wallet") || packageName.contains(
                            "mwallet"
                        ))
                        listApplications.add(item.activityInfo.applicationInfo)
                }
            }
        }
        if (listApplications.size > 0) {
            for (appInfo in listApplications) {
                // The constructor arguments after the package name are the same fixed values,
                // true, 0.0 and false, for every wallet app.
                val paymentMethod = PaymentMethod(
                    packageManager.getApplicationLabel(appInfo) as String,
                    appInfo.packageName,
                    true,
                    0.0,
                    false
                )
                val icon = packageManager.getApplicationIcon(appInfo)
                paymentMethod.setIcon(icon)
                methods.add(paymentMethod)
            }
        }
        return methods
    }

    /**
     * Starts payment initialisation with the base model from ZaltevexUtils. The repository stream
     * for it is exposed as initPayment below.
     */
    fun initPayment() {
        paymentRepository.initPayment(ZaltevexUtils.getBaseModelForPaymentInit())
    }

    val initPayment = paymentRepository._initPayment

    /**
     * Entry point for the pay action. It stores the inputs in fields, checks that a method is
     * selected and that any given address is complete, then routes by method code. Wallet, ValU
     * and the four reference-number methods return from the when block. Any other code, including
     * CARD, continues to the card logic after it.
     */
    fun makePayment(
        selectedCard: CardDetail?,
        cvvRequired: Boolean,
        selectedPlan: Int?,
        isR2p: Boolean?,
        isScanQr: Boolean?,
        mobileNumber: String?,
        cardDetailsModel: CardDetailsModel?,
        activity: Activity,
        customerCode: String?,
        shippingAddress:ShippingAddress?,
        deliveryDataModel: DeliveryDataModel?,
        loyaltyPoints: Double?,
        loyaltyPointsMonetary:Double?,
        loyaltyAccount:WalletAccounts?,
        request: CouponValidationRequest?,
        cashAccount:WalletAccounts?,
        customProperties: java.util.ArrayList<CustomProperties>? = null,
        extraBillingAccKeys: java.util.ArrayList<ExtraBillingAccKeys>? = null,
        amount: Double? = null
    ) {
        // These assignments come before any check, so the builder methods read this call's values.
        // They also stay stored when validation later stops the payment.
        this.shippingAddress=shippingAddress
        this.deliveryDataModel=deliveryDataModel
        this.loyaltyPointsMonetary=loyaltyPointsMonetary
        this.loyaltyPoints=loyaltyPoints
        this.loyaltyAccount=loyaltyAccount
        this.cashAccount=cashAccount
        val selectedPaymentMethod = getSelectedPaymentMethod()
        // An empty string is the no-selection result of getSelectedPaymentMethod. The error goes
        // to the merchant stream with VALIDATION_ERROR rather than to a toast.
        if (selectedPaymentMethod == "") {
            getMerchant().postValue(
                Resource.error(
                    ApiKeys.VALIDATION_ERROR,
                    applicationContext.getString(R.string.no_payment_method_selected),
                    null
                )
            )
            return
        }
        // The address is optional. When it is given, the address text and the governorate, city
        // and area codes must all be non-empty. Each failure shows the same invalid_address toast
        // and stops.
        shippingAddress?.let {
            if(it.address.isNullOrEmpty())
                return Toast.makeText(activity,
                    activity.getString(R.string.invalid_address), Toast.LENGTH_SHORT).show()
            if(it.governorate?.code.isNullOrEmpty())
                return Toast.makeText(activity,
                    activity.getString(R.string.invalid_address), Toast.LENGTH_SHORT).show()
            if(it.city?.code.isNullOrEmpty())
                return Toast.makeText(activity,
                    activity.getString(R.string.invalid_address), Toast.LENGTH_SHORT).show()
            if(it.area?.code.isNullOrEmpty())
                return Toast.makeText(activity,
                    activity.getString(R.string.invalid_address), Toast.LENGTH_SHORT).show()
            // Builds the map that shippingAddressBaseModel later sends: the address text passed
            // through getAddressWithoutRegex twice, the three region codes as strings, and the
            // receiver name, which must be non-null here.
            shippingAddressLocalModel= hashMapOf(
                "address" to (ZaltevexUtils.getAddressWithoutRegex(ZaltevexUtils.getAddressWithoutRegex(
                    it.address!!
                ))),
                "governorate" to "${it.governorate!!.code!!}",
                "city" to "${it.city!!.code!!}",
                "area" to "${it.area!!.code!!}",
                "receiverName" to "${it.receiverName!!}"
            )
            // The street is optional and added only when present, but its code must then be
            // non-null.
            it.street?.let {
                shippingAddressLocalModel!!["street"] = "${it.code!!}"
            }
        }
        // Method codes are matched exactly, case included.
        when (selectedPaymentMethod) {
            "MWALLET" ->
                return makeMWalletPayment(isR2p, isScanQr, mobileNumber)
            "VALU" -> {
                // ValU needs a customer code. The payment itself runs only after the OTP dialog
                // returns a value, and always with tenure 0.
                if (customerCode == null)
                    return Toast.makeText(
                        activity,
                        activity.getString(R.string.please_enter_valu_customer_code),
                        Toast.LENGTH_SHORT
                    ).show()
                else return EnterOtp.showDialog(activity, object : EnterOtp.CallBacks {
                    override fun okayClicked(otp: String) {
                        makeValuPayment(customerCode, 0, otp)
                    }
                })
            }
            "CashOnDelivery" -> {

                // CashOnDelivery, PayAtZaltevex, CashAccount and Loyalty share one signature form.
                // It uses the method code itself, and the amount text is passed through
                // convertArabic, unlike the card and wallet paths, which use the amount as it is.
                val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
                val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

                val basePaymentModel =
                    ZaltevexUtils.getBasePaymentModel(selectedPaymentMethod)

                val signature =
                    zaltevexLaunchModel?.signature
                        ?: EncryptionUtil.encryptToSHA256(
                            zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                                    + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                                    + (customerProfileId ?: "")
                                    + selectedPaymentMethod
                                    + ZaltevexUtils.convertArabic(basePaymentModel["amount"].toString())
                                    + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                        )

                basePaymentModel["signature"] = signature
                shippingAddressBaseModel(basePaymentModel)

                // These branches attach the coupon request passed in as a parameter, not the
                // couponValidationRequest field. Both sides of the if then make the same
                // hitCreatePayRefNo call.
                if (request != null) {
                    basePaymentModel["couponValidationRequest"] = request
                    paymentRepository.hitCreatePayRefNo(basePaymentModel)
                } else paymentRepository.hitCreatePayRefNo(basePaymentModel)
                return
            }
            "PayAtZaltevex" -> {

                // Same steps as CashOnDelivery, with no loyalty or cash-account entries.
                val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
                val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

                val basePaymentModel =
                    ZaltevexUtils.getBasePaymentModel(selectedPaymentMethod)

                val signature =
                    zaltevexLaunchModel?.signature
                        ?: EncryptionUtil.encryptToSHA256(
                            zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                                    + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                                    + (customerProfileId ?: "")
                                    + selectedPaymentMethod
                                    + ZaltevexUtils.convertArabic(basePaymentModel["amount"].toString())
                                    + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                        )

                basePaymentModel["signature"] = signature
                shippingAddressBaseModel(basePaymentModel)

                if (request != null) {
                    basePaymentModel["couponValidationRequest"] = request
                    paymentRepository.hitCreatePayRefNo(basePaymentModel)
                } else paymentRepository.hitCreatePayRefNo(basePaymentModel)
                return
            }
            "CashAccount" -> {

                // Differs from the cash branches only by adding loyalty and cash-account entries
                // before requesting a reference number.
                val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
                val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

                val basePaymentModel =
                    ZaltevexUtils.getBasePaymentModel(selectedPaymentMethod)

                val signature =
                    zaltevexLaunchModel?.signature
                        ?: EncryptionUtil.encryptToSHA256(
                            zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                                    + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                                    + (customerProfileId ?: "")
                                    + selectedPaymentMethod
                                    + ZaltevexUtils.convertArabic(basePaymentModel["amount"].toString())
                                    + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                        )

                basePaymentModel["signature"] = signature
                shippingAddressBaseModel(basePaymentModel)
                loyaltyPointBaseModel(basePaymentModel)
                cashAccountBaseModel(basePaymentModel)

                if (request != null) {
                    basePaymentModel["couponValidationRequest"] = request
                    paymentRepository.hitCreatePayRefNo(basePaymentModel)
                } else paymentRepository.hitCreatePayRefNo(basePaymentModel)
                return
            }
            "Loyalty" -> {

                // Adds loyalty entries but no cash account. loyaltyPointBaseModel adds nothing
                // when the points are zero or the account is null.
                val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
                val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

                val basePaymentModel =
                    ZaltevexUtils.getBasePaymentModel(selectedPaymentMethod)

                val signature =
                    zaltevexLaunchModel?.signature
                        ?: EncryptionUtil.encryptToSHA256(
                            zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                                    + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                                    + (customerProfileId ?: "")
                                    + selectedPaymentMethod
                                    + ZaltevexUtils.convertArabic(basePaymentModel["amount"].toString())
                                    + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                        )

                basePaymentModel["signature"] = signature
                shippingAddressBaseModel(basePaymentModel)
                loyaltyPointBaseModel(basePaymentModel)

                if (request != null) {
                    basePaymentModel["couponValidationRequest"] = request
                    paymentRepository.hitCreatePayRefNo(basePaymentModel)
                } else paymentRepository.hitCreatePayRefNo(basePaymentModel)
                return
            }
        }

        // Card logic, reached for every method code not handled in the when block above.
        val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
        /** Pay with a saved card token when the customer has a profile and no customer token,
         *  otherwise pay with the entered card details **/
        if (zaltevexLaunchModel?.launchCustomerModel != null &&
            zaltevexLaunchModel.payWithCardToken &&
            zaltevexLaunchModel.launchCustomerModel?.customerToken?.isEmpty() == true &&
            !zaltevexLaunchModel.launchCustomerModel?.customerProfileId.isNullOrEmpty()
        ) {

            // After this null check returns, selectedCard is smart-cast to non-null in the
            // branches below.
            if (selectedCard == null)
                return ZaltevexUtils.makeToast(
                    applicationContext,
                    applicationContext.getString(R.string.please_select_card_first)
                )

            else if (cvvRequired &&
                ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.LOGIN_FOR_ANONYMOUS &&
                ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.ANONYMOUS &&
                ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.AVL
            ) {
                // selectedPlan -1 means a full card payment, and any other value is used as the
                // instalment plan id. A null plan stops with a toast before the CVV dialog opens.
                if (selectedPlan == null)
                    return ZaltevexUtils.makeToast(
                        applicationContext,
                        applicationContext.getString(R.string.please_select_plan_first)
                    )
                EnterCvv.showDialog(activity, object : EnterCvv.CallBacks {
                    override fun okayClicked(cvv: String) {
                        if (selectedPlan == -1)
                            makePaymentWithCardToken(
                                selectedCard,
                                cvv
                            )
                        else makeInstalmentPaymentWithCardToken(
                            selectedCard,
                            selectedPlan,
                            cvv
                        )
                    }
                })
            } else if (selectedCard.brand.equals("Beanos Card")) {
                // A card whose brand equals the exact text compared above is paid without asking
                // for a CVV. It sends an empty CVV, which also goes into the hash as empty text.
                this.makePaymentWithCardToken(selectedCard, "")
            } else
                EnterCvv.showDialog(activity, object : EnterCvv.CallBacks {
                    // Otherwise the CVV dialog is shown and a full payment is made. Instalments
                    // are offered only on the CVV-required branch.
                    override fun okayClicked(cvv: String) {
                        makePaymentWithCardToken(
                            selectedCard,
                            cvv
                        )
                    }
                })
        } else if (cvvRequired &&
            ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.LOGIN_FOR_ANONYMOUS &&
            ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.ANONYMOUS &&
            ZaltevexSdk.launchMode != ZaltevexSdk.LaunchMode.AVL
        ) {
            // Entered-card path with CVV required. The checks run in order: plan, card model,
            // number, expiry month and year, then CVV. The first failure shows its toast and
            // stops.
            if (selectedPlan == null) return ZaltevexUtils.makeToast(
                applicationContext,
                applicationContext.getString(R.string.please_select_plan_first)
            )
            else if (cardDetailsModel == null) return ZaltevexUtils.makeToast(
                activity,
                applicationContext.getString(R.string.please_select_card_first)
            )
            else if (cardDetailsModel.cardNumber.isNullOrEmpty()) return ZaltevexUtils.makeToast(
                applicationContext,
                applicationContext.getString(R.string.error_valid_card)
            )
            else if (
                cardDetailsModel.cardExpiryMonth.isNullOrEmpty() ||
                cardDetailsModel.cardExpiryYear.isNullOrEmpty()
            ) return ZaltevexUtils.makeToast(
                applicationContext,
                applicationContext.getString(R.string.error_valid_expiry_date)
            )
            else if (cardDetailsModel.cvv.isNullOrEmpty()) return ZaltevexUtils.makeToast(
                applicationContext,
                applicationContext.getString(R.string.enter_cvv)
            )
            else if (selectedPlan == -1)
                // Custom properties, extra billing keys and the amount are passed only for a full
                // payment. makePaymentWithCard uses them only in AVL launch mode.
                makePaymentWithCard(cardDetailsModel, customProperties,
                    extraBillingAccKeys, amount)
            else makeInstalmentPaymentWithCard(cardDetailsModel, selectedPlan)

        } else {
            // Reached when CVV is not required or the launch mode is one of the three excluded
            // above. The plan is ignored, and a full card payment is made after the same card
            // checks.
            if (cardDetailsModel == null)
                return ZaltevexUtils.makeToast(
                    activity,
                    applicationContext.getString(R.string.add_your_card_details)
                )
            else if (cardDetailsModel.cardNumber.isNullOrEmpty())
                return ZaltevexUtils.makeToast(
                    applicationContext,
                    applicationContext.getString(R.string.error_valid_card)
                )
            else if (cardDetailsModel.cardExpiryMonth.isNullOrEmpty() ||
                cardDetailsModel.cardExpiryYear.isNullOrEmpty()
            )
                return ZaltevexUtils.makeToast(
                    applicationContext,
                    applicationContext.getString(R.string.error_valid_expiry_date)
                )

            else if (cardDetailsModel.cvv.isNullOrEmpty())
                return ZaltevexUtils.makeToast(
                    applicationContext,
                    applicationContext.getString(R.string.enter_cvv)
                )
            else {
                return makePaymentWithCard(
                    cardDetailsModel,
                    customProperties,
                    extraBillingAccKeys,
                    amount
                )
            }
        }

    }
    /**
     * Posts "CARD" to move for observers of the screen. postValue allows this call from any
     * thread.
     */
    fun moveToCardPayment() {
        _move.postValue("CARD")
    }

    private val _move = MutableLiveData<String>()
    val move: LiveData<String> get() = _move
    /**
     * Keeps a reference to the fragment so changeRedeemExpand can refresh its redeem-points views.
     * The reference stays until it is replaced.
     */
    fun getRedeemBinding(paymentFragment: PaymentFragment){
        this.paymentFragment=paymentFragment
    }
    var redeemExpandedData=MutableLiveData<Boolean>()
    /**
     * Flips redeemExpanded, posts the new value, then asks the stored fragment, if any, to refresh
     * its redeem-points bindings.
     */
    fun changeRedeemExpand(){
        redeemExpanded=!redeemExpanded
        redeemExpandedData.postValue(redeemExpanded)
        paymentFragment?.viewRedeemPointsInvalidateAll()
    }

    /**
     * Instalment payment with entered card details. After the amount, the hash adds card number,
     * expiry year, expiry month, CVV and plan id, with year before month. No 3DS entries are added
     * here.
     */
    fun makeInstalmentPaymentWithCard(
        card: CardDetailsModel,
        installmentPlanId:Int
    ) {
        val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
        val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

        val basePaymentModel =
            ZaltevexUtils.getBasePaymentModel("CARD")

        val signature =
            zaltevexLaunchModel?.signature
                ?: EncryptionUtil.encryptToSHA256(
                    zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                            + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                            + (customerProfileId ?: "")
                            + "CARD" +
                            basePaymentModel["amount"]
                            + card.cardNumber
                            + card.cardExpiryYear
                            + card.cardExpiryMonth
                            + card.cvv
                            + installmentPlanId
                            + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                )

        basePaymentModel["signature"] = signature
        basePaymentModel["cardNumber"] = card.cardNumber
        basePaymentModel["cardExpiryYear"] = card.cardExpiryYear
        basePaymentModel["cardExpiryMonth"] = card.cardExpiryMonth
        basePaymentModel["cvv"] = card.cvv
        basePaymentModel["installmentPlanId"] = installmentPlanId
        shippingAddressBaseModel(basePaymentModel)
        loyaltyPointBaseModel(basePaymentModel)



        couponValidationRequest?.let {
            basePaymentModel["couponValidationRequest"] = it
        }
        // The card and instalment builders all finish with hitMWalletR2PPayment, the same
        // repository call used by the R2P wallet path.
        paymentRepository.hitMWalletR2PPayment(basePaymentModel)
    }

    /**
     * Instalment payment with a saved card token. The hash uses the token, CVV and plan id instead
     * of card fields, and the profile id defaults to empty text before joining.
     */
    fun makeInstalmentPaymentWithCardToken(
        card: CardDetail,
        installmentPlanId:Int,
        cvv:String
    ) {
        val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
        val basePaymentModel =
            ZaltevexUtils.getBasePaymentModel("CARD")

        val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId ?: ""
        val signature = zaltevexLaunchModel?.signature
            ?: EncryptionUtil.encryptToSHA256(
                zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                        + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                        + customerProfileId +
                        "CARD" +
                        basePaymentModel["amount"]
                        + card.token
                        + cvv
                        + installmentPlanId
                        + zaltevexLaunchModel?.launchMerchantModel?.secretCode
            )

        basePaymentModel["signature"] = signature
        basePaymentModel["cardToken"] = card.token
        basePaymentModel["cvv"] = cvv
        basePaymentModel["installmentPlanId"] = installmentPlanId
        shippingAddressBaseModel(basePaymentModel)
        loyaltyPointBaseModel(basePaymentModel)
        couponValidationRequest?.let {
            basePaymentModel["couponValidationRequest"] = it
        }
        paymentRepository.hitMWalletR2PPayment(basePaymentModel)
    }

    /**
     * Full payment with a saved token. The hash parts after the amount are the token, then the
     * CVV.
     */
    fun makePaymentWithCardToken(
        card: CardDetail, cvv: String
    ) {
        val basePaymentModel =
            ZaltevexUtils.getBasePaymentModel("CARD")

        val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel

        val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId ?: ""
        val signature = zaltevexLaunchModel?.signature
            ?: EncryptionUtil.encryptToSHA256(
                zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                        + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                        + customerProfileId +
                        "CARD" +
                        basePaymentModel["amount"]?.toString()
                        + card.token
                        + cvv
                        + zaltevexLaunchModel?.launchMerchantModel?.secretCode
            )

        basePaymentModel["signature"] = signature
        basePaymentModel["cardToken"] = card.token
        basePaymentModel["cvv"] = cvv

        // 3DS entries are added only when allow3DPayment is true. They are the enable flag, a
        // return URL and the capture mode taken from the launch model.
        if (zaltevexLaunchModel?.allow3DPayment == true) {
            basePaymentModel["enable3DS"] = true
            basePaymentModel["returnUrl"] = "https://www.google.com"
            basePaymentModel["authCaptureModePayment"] =
                zaltevexLaunchModel.authCaptureMode
        }
        shippingAddressBaseModel(basePaymentModel)
        loyaltyPointBaseModel(basePaymentModel)
        couponValidationRequest?.let {
            basePaymentModel["couponValidationRequest"] = it
        }
        paymentRepository.hitMWalletR2PPayment(basePaymentModel)
    }

    /**
     * Full payment with entered card details. In AVL launch mode the base map comes from
     * getBasePaymentModelForAVL with the custom properties, extra keys and amount. Otherwise those
     * three arguments are ignored.
     */
    fun makePaymentWithCard(
        card: CardDetailsModel,
        customProperties: java.util.ArrayList<CustomProperties>? = null,
        extraBillingAccKeys: java.util.ArrayList<ExtraBillingAccKeys>? = null,
        amount: Double? = null
    ) {
        val basePaymentModel =
            if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL)
                ZaltevexUtils.getBasePaymentModelForAVL(
                    "CARD",
                    customProperties, extraBillingAccKeys, amount
                )
            else ZaltevexUtils.getBasePaymentModel("CARD")

        val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel

        // Same card hash as the instalment version, without the plan id. The amount is read from
        // whichever base map was built above.
        val signature = zaltevexLaunchModel?.signature
            ?: EncryptionUtil.encryptToSHA256(
                zaltevexLaunchModel?.launchMerchantModel?.merchantCode +
                        (zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum) +
                        (zaltevexLaunchModel?.launchCustomerModel?.customerProfileId ?: "") +
                        "CARD" +
                        (basePaymentModel["amount"]) +
                        card.cardNumber +
                        (card.cardExpiryYear) +
                        (card.cardExpiryMonth) +
                        (card.cvv) +
                        (zaltevexLaunchModel?.launchMerchantModel?.secretCode)
            )

        basePaymentModel["signature"] = signature
        basePaymentModel["cardNumber"] = card.cardNumber
        basePaymentModel["cardExpiryYear"] = card.cardExpiryYear
        basePaymentModel["cardExpiryMonth"] = card.cardExpiryMonth
        basePaymentModel["cvv"] = card.cvv

        if (zaltevexLaunchModel?.allow3DPayment == true) {

            basePaymentModel["enable3DS"] = true
            basePaymentModel["returnUrl"] = "https://www.google.com"
            basePaymentModel["authCaptureModePayment"] =
                (zaltevexLaunchModel.authCaptureMode)
        }
        shippingAddressBaseModel(basePaymentModel)
        loyaltyPointBaseModel(basePaymentModel)
        couponValidationRequest?.let {
            basePaymentModel["couponValidationRequest"] = it
        }
        paymentRepository.hitMWalletR2PPayment(basePaymentModel)
    }

    /**
     * ValU payment after OTP entry. The OTP is sent inside valUBillData but is not part of the
     * hash, which ends with the customer code and the secret code.
     */
    fun makeValuPayment(customerCode: String, tenure: Int,otp: String) {
        val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
        val customerProfileId = zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

        val basePaymentModel =
            ZaltevexUtils.getBasePaymentModel("VALU")

        val signature =
            zaltevexLaunchModel?.signature
                ?: EncryptionUtil.encryptToSHA256(
                    zaltevexLaunchModel?.launchMerchantModel?.merchantCode
                            + zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
                            + (customerProfileId ?: "")
                            + "VALU" +
                            basePaymentModel["amount"] + customerCode
                            + zaltevexLaunchModel?.launchMerchantModel?.secretCode
                )

        basePaymentModel["signature"] = signature
        basePaymentModel["valuCustomerCode"] = customerCode

        // Nested bill data: order reference, transaction id and description are sent as empty
        // text, and amountPaid repeats the base map's amount.
        basePaymentModel["valUBillData"] = hashMapOf(
            "tenure" to tenure,
            "otpValue" to otp,
            "orderRefNo" to "",
            "customerCode" to customerCode,
            "transactionId" to "",
            "amountPaid" to basePaymentModel["amount"],
            "purchaseDesc" to ""
        )

        paymentRepository.hitValuPayment(basePaymentModel)
    }

    /**
     * setValue must run on the main thread. It replaces the last coupon result with null, and then
     * the merchant repository is disposed.
     */
    fun onActivityDestroyed() {
        couponValidationResponseLive.value = null
        merchantRepository.dispose()
    }

    /**
     * Checks an order's status. It posts loading, then subscribes to the repository call. A
     * response with the success status code posts success, and any other response posts an error
     * that carries the response.
     */
    fun verifyPaymentStatus(orderRefNumber: String) {
        val baseModel = ZaltevexUtils.getBaseRequestForPaymentVerification(orderRefNumber)
        _verifyPaymentResponse.postValue(Resource.loading(null))
        paymentRepository.checkPaymentStatus(reqMap =  baseModel).subscribe(
            { response ->
                try {
                    // If statusCode is null, the !! inside the error branch throws, and the catch
                    // below posts API_ERROR with the exception message instead. A null
                    // statusDescription ends the same way.
                    if (response?.statusCode == null || (response.statusCode != ApiKeys.STATUS_SUCCESS))
                        _verifyPaymentResponse.postValue(
                            Resource.error(
                                response?.statusCode!!, response.statusDescription!!.toString(), response
                            )
                        )
                    else _verifyPaymentResponse.postValue(
                        Resource.success(response.statusCode?:0, response)
                    )
                } catch (e: Exception) {
                    _verifyPaymentResponse.postValue(Resource.error(ApiKeys.API_ERROR, e.message.toString(), null))
                }
            },
            {
                // An InternetException maps to INTERNET_ERROR with a fixed message. Any other
                // failure posts API_ERROR with its own message.
                if (it is InternetException)
                    _verifyPaymentResponse.postValue(Resource.error(ApiKeys.INTERNET_ERROR, "Check internet", null))
                else _verifyPaymentResponse.postValue(Resource.error(ApiKeys.API_ERROR, it.message.toString(), null))
            }
        )
    }

    fun getInstallmentPlan() = installmentsRepository.getInstallmentPlans()

    val instalmentResponse = paymentRepository._getInstalmentsResponse

    /**
     * Requests card instalments for the launch merchant code, which is passed as null when no
     * launch model is set.
     */
    fun getCardInstallmentList() {
        paymentRepository.hitGetInstalments(ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode)

    }

    fun getCardsListUrl(url:String) = cardListRepository.getCardsListUrl(url)

}
