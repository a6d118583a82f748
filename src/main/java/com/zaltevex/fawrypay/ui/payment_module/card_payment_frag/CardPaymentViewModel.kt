/*
 * Validates card details entered for a card payment, builds the request map and hands it to
 * PaymentRepository, which publishes the outcome on the LiveData this view model exposes. The
 * merchant list is requested at construction so the Mastercard branch can later read merchant
 * settings. makePayment checks the card number, then the expiry, then the CVV and card PIN,
 * stopping at the first failure and posting that message through postError on the same LiveData a
 * server reply uses. On success it stores the card number and PIN on the instance before
 * getSignature reads them, then picks a 3DS or plain request by card type.
 */
package com.zaltevex.fawrypay.ui.payment_module.card_payment_frag

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.AnonymousPayResponse
import com.zaltevex.fawrypay.models.CardPaymentResponse
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.MerchantResponse
import com.zaltevex.fawrypay.models.MigsResponseWrapper
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.ui.common.FinancialTrxRepository
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.PaymentRepository
import com.zaltevex.fawrypay.utils.EncryptionUtil
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource

internal class CardPaymentViewModel(
    private val mContext: Application,
    private val paymentRepository: PaymentRepository,
    private val merchantRepository: MerchantRepository,
    private val financialTrxRepository: FinancialTrxRepository
) : AndroidViewModel(mContext) {

    val returnUrl = "https://www.google.com"
    var cardPin: String? = null
    var confirmCardPin: String? = null
    var cardNumber: String? = null
    var expiryDate: String? = null
    var shippingAddress: ShippingAddress? = null
    var deliveryDataModel: DeliveryDataModel? = null
    var shippingAddressLocalModel: HashMap<String, Any?>? = null
    var loyaltyPoints: Double? = null
    var loyaltyPointsMonetary: Double? = null
    var loyaltyAccount: WalletAccounts? = null
    /**
     * Reads straight through to the repository's LiveData, which is fed both by server results and
     * by validation failures from postError.
     */
    val makePayment: LiveData<Resource<CardPaymentResponse>>
        get() {
            return paymentRepository._cardPaymentResponse
        }

    /**
     * Filled by the getMerchants call in init; makePayment reads its current value to decide
     * whether Mastercard goes through 3DS.
     */
    val merchant: MutableLiveData<Resource<MerchantResponse?>>
        get() {
            return merchantRepository.merchants
        }

    val migsResponseWrapperLive: MutableLiveData<Resource<MigsResponseWrapper>>
        get() {
            return financialTrxRepository.migsResponseWrapperLive
        }

    val anonymousPayResponseLive: MutableLiveData<Resource<AnonymousPayResponse>>
        get() {
            return financialTrxRepository.anonymousPayResponseLive
        }

    /**
     * Starts the merchant fetch on construction; if it has not finished when makePayment runs,
     * merchant.value has no data and Mastercard takes the plain path.
     */
    init {
        merchantRepository.getMerchants()
    }

    /**
     * Adds the 3DS fields to a map makePayment already built, then sends it; putAll overwrites the
     * existing signature key with one recomputed from the same stored card number and PIN.
     */
    private fun hitSecureCardPayment(
        map: HashMap<String, Any?>,
        expiryMonth: String,
        expiryYear: String
    ) {
        val signature = getSignature(true, expiryMonth, expiryYear)
        map.putAll(
            hashMapOf<String, Any?>(
                "enable3DS" to true,
                "authCaptureModePayment" to ZaltevexSdk.zaltevexLaunchModel?.authCaptureMode,
                "returnUrl" to returnUrl,
                "signature" to signature
            )
        )
        paymentRepository.hitCardPayment(map)
    }

    fun getSignature(
        isSecurePayment: Boolean,
        month: String,
        year: String
    ): String {
        val orderedSignatureString: String

        // Joins the merchant code, merchant reference, the literal CARD, the charge total, card
        // number, year, month, card PIN and secret code with no separators, and any null part
        // becomes the text null through the string template. The card number and PIN come from the
        // properties rather than the parameters, so they must be set first.
        orderedSignatureString =
            "${ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode}" +
                    "${ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum}" + "CARD" +
                    "${ZaltevexUtils.totalOfChargeItems}" +
                    "${cardNumber}" +
                    "${year}" +
                    "${month}" + "${cardPin}" +
                    "${ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.secretCode}"

        // The joined string is hashed by EncryptionUtil.encryptToSHA256, and that hash is the
        // signature value sent with the request.
        return EncryptionUtil.encryptToSHA256(orderedSignatureString)
    }

    fun hitAnonymousPay() {
        financialTrxRepository.anonymousPayRequest()
    }


    /**
     * Each check runs only when the previous one passed, so errorMessage holds the message of the
     * first failure, and the request is sent only when all three pass.
     */
    fun makePayment(
        cardNumber: String?,
        expiryDate: String?,
        cvv: String?,
        cardPin: String?,
        shippingAddress: ShippingAddress?,
        deliveryDataModel: DeliveryDataModel?,
        loyaltyPoints: Double? = null,
        loyaltyPointsMonetary: Double? = null,
        loyaltyAccount: WalletAccounts? = null,
        couponValidationRequest: CouponValidationRequest? = null
    ) {
        var isValidCardNumber = false
        var isValidExpiryDate = false
        var isValidCardPin = false
        var errorMessage: String? = ""
        var expiryMonth = ""
        var expiryYear = ""
        // For "05/27" the split gives month "05" and year "27". Without a slash, index 1 throws
        // after expiryMonth already holds the whole text; the exception is swallowed and
        // expiryYear stays empty, so the expiry check fails. A null expiryDate leaves both parts
        // empty.
        try {
            val expiryParts = expiryDate!!.split("/")
            expiryMonth = expiryParts[0]
            expiryYear = expiryParts[1]
        } catch (ex: Exception) {}

        // Only the length is tested, at least 16 characters, with no digit or checksum test.
        if (cardNumber.isNullOrEmpty().not() && cardNumber!!.length >= 16) {
            isValidCardNumber = true
        } else {
            errorMessage = mContext.getString(R.string.error_valid_card)
        }

        if (isValidCardNumber) {
            // The month is parsed only when it has exactly two characters, so "13" fails. A longer
            // month skips the range check, and a non-numeric two-character month fails.
            isValidExpiryDate = if (expiryDate.isNullOrEmpty().not() &&
                expiryMonth.length >= 2 &&
                expiryYear.length >= 2 &&
                (expiryMonth.length != 2 || expiryMonth.toIntOrNull()?.let { it <= 12 } == true)
            ) {
                true
            } else {
                errorMessage = mContext.getString(R.string.error_valid_expiry_date)
                false
            }
        }

        if (isValidExpiryDate) {
            // Both the CVV and the PIN need at least three characters, and the PIN must end with
            // the CVV, ignoring case: CVV "123" with PIN "9876123" passes, while PIN "123999"
            // fails.
            isValidCardPin = if (cvv.isNullOrEmpty()
                    .not() && cvv!!.length >= 3 && cardPin.isNullOrEmpty()
                    .not() && cardPin!!.length >= 3 && cardPin.endsWith(
                    cvv,
                    ignoreCase = true
                )
            ) {
                true
            } else {
                errorMessage = mContext.getString(R.string.error_valid_card_pin)
                false
            }
        }

        if (isValidCardPin) {
            val map: HashMap<String, Any?> = ZaltevexUtils.getBasePaymentModel("CARD")
            // The signature is computed from the stored properties, so the checked card goes in.
            this.cardNumber = cardNumber
            this.cardPin = cardPin
            val signature = getSignature(false, expiryMonth, expiryYear)

            map.putAll(
                hashMapOf<String, Any?>(
                    "cardNumber" to cardNumber,
                    "cardExpiryYear" to expiryYear,
                    "cardExpiryMonth" to expiryMonth,
                    "cvv" to cvv,
                    "signature" to signature
                )
            )



            // Loyalty fields are sent only when both the account and the points are present;
            // loyaltyPointsMonetary may still go in as null.
            if (loyaltyAccount != null && loyaltyPoints != null) {
                map.put("loyaltyPoints", loyaltyPoints)
                map.put("loyaltyPointsMonetary", loyaltyPointsMonetary)
                map.put("loyaltyAccount", loyaltyAccount)
            }


            // The parameter only gates this block; the value sent is the shippingAddressLocalModel
            // property, so it must be set on the view model beforehand.
            if (shippingAddress != null) {
                map.put("selectedShippingAddress", this.shippingAddressLocalModel)
                map.put("selectedDeliveryType", deliveryDataModel)
            }


            if (couponValidationRequest != null) {
                map.put("couponValidationRequest", couponValidationRequest)
            }

            // Visa always goes through 3DS; Mastercard only when the merchant enables it
            val cardType = ZaltevexUtils.getFinancialServiceTypeForCardNumber(cardNumber)
            // Any other card type falls out of the when to the plain request below, as does
            // Mastercard when merchant.value lacks mc == true, which includes merchants not yet
            // loaded.
            when (ZaltevexUtils.getStringNameForFinancialServiceType(cardType)) {

                "VC" -> {
                    hitSecureCardPayment(map, expiryMonth, expiryYear)
                    return
                }

                "MC" -> {
                    if (merchant.value?.data?.accTypesInfo?.mc == true) {
                        hitSecureCardPayment(map, expiryMonth, expiryYear)
                        return
                    }
                }

            }


            // Plain request, carrying the signature computed above without the 3DS fields.
            paymentRepository.hitCardPayment(map)


        } else {
            // errorMessage cannot be null here, because every branch that leaves a check false
            // assigned a string resource to it.
            postError(ApiKeys.VALIDATION_ERROR, errorMessage!!)
        }
    }

    fun onActivityDestroyed() {
        paymentRepository.dispose()
    }

    /**
     * Uses postValue, so it can be called off the main thread; the error reaches makePayment
     * observers on the same stream as real responses.
     */
    fun postError(errorCode: Int, msg: String) {
        paymentRepository._cardPaymentResponse.postValue(
            Resource.error(errorCode, msg, null)
        )
    }
}
