package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.ZaltevexSdk.LaunchMode
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import kotlin.math.ceil

// Members used here and declared elsewhere in this class:
//   val paymentViewModel: PaymentViewModel
//   val cashAccount: WalletAccounts?
//   val couponValidationRequest: CouponValidationRequest?
//   val customProperties: ArrayList<CustomProperties>?
//   val extraBillingAccKeys: ArrayList<ExtraBillingAccKeys>?
//   val loyaltyAccount: WalletAccounts?
//   val totalAmountAfterItemTax: Double
//   val totalAmountBeforeLoyalty: Double
//   val transferAmountForAVL: Double
//   fun makePayment()
//   fun onBackClick()
//   fun setUserDataForAVL()
class PaymentFragment : BaseFragment(), PaymentAdapterCallbacks {
    var adapter: ChoosePaymentAdapter? = null
    var viewUserDataView: View? = null
    var paymentMethod: PaymentMethod? = null
    var shippingAddress: ShippingAddress? = null
    var selectedCard: CardDetail? = null
    var isInstalmentAllowed = false
    var cashAccountBalance = 0.0
    var deliveryDataModel: DeliveryDataModel? = null
    var valuCustomerCode: String? = null
    var loyaltyPoints: Double? = 0.0
    var loyaltyPointsMonetary: Double? = 0.0

    // Confirm-button handling: checks the chosen payment method, the card details
    // and the balances, shows a message when something is missing, and otherwise
    // starts the payment.
    private fun listen() {
        requireView().findViewById<BackImageView>(R.id.ivBack).setOnClickListener {
            onBackClick()
        }
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // With no merchant info or an empty method list, nothing is validated and only a
            // generic error message is shown.
            if (MerchantRepository.merchantInfo?.paymentMethods?.isNotEmpty() == true) {
                var selectedPaymentMethod = ""
                // If several methods are flagged selected, the last one in list order wins; if
                // none is, the code stays empty and the card-entry path is skipped.
                MerchantRepository.merchantInfo?.paymentMethods!!.forEach {
                    if (it.selected)
                        selectedPaymentMethod = it.code.toString()
                }
                val isCardPayment =
                    ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrEmpty() &&
                            ZaltevexSdk.zaltevexLaunchModel?.payWithCardToken == true &&
                            ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel != null &&
                            ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId?.isEmpty() == true &&
                            selectedPaymentMethod == "PayUsingCC"
                if (isCardPayment) {
                    val selectedCard = adapter?.cardDetail
                    if (selectedCard == null) {
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getString(R.string.please_select_card_first)
                        )
                    } else {
                        // A card number must have at least 16 characters; longer numbers pass, and
                        // digits are not checked here.
                        if (selectedCard.cardNumber == null ||
                            selectedCard.cardNumber!!.length < 16) {
                            ZaltevexUtils.makeToast(
                                requireContext(),
                                requireContext().getString(R.string.error_valid_card)
                            )
                        } else {
                            // An expiry month of one character is rejected, as is a two-digit
                            // month above 12, so "13" fails while "00" passes. A null expiry year
                            // with a valid month throws at the year length check, because only the
                            // month is null-checked.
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
                                // The CVV needs at least three characters; only the length is
                                // checked.
                                if (selectedCard.cvv == null || selectedCard.cvv!!.length < 3) {
                                    ZaltevexUtils.makeToast(
                                        requireContext(),
                                        requireContext().getString(R.string.error_valid_card_pin)
                                    )
                                } else {
                                    // The first confirm with instalments allowed only fetches the
                                    // instalment plans; once the adapter holds a
                                    // cardInstalmentsAdapter, the next confirm moves on to
                                    // payment. AVL, ANONYMOUS and LOGIN_FOR_ANONYMOUS skip this
                                    // fetch.
                                    if (isInstalmentAllowed && adapter != null && adapter!!.cardInstalmentsAdapter == null &&
                                        ZaltevexSdk.launchMode != LaunchMode.AVL &&
                                        ZaltevexSdk.launchMode != LaunchMode.ANONYMOUS &&
                                        ZaltevexSdk.launchMode != LaunchMode.LOGIN_FOR_ANONYMOUS) {
                                        paymentViewModel.getCardInstallmentList()
                                    } else {
                                        // Paying by loyalty needs the points to match the total
                                        // exactly once it is rounded to two decimals, so 99.99
                                        // against a total of 100.004 (rounded to 100.0) is
                                        // rejected, and so is any surplus.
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
                                                    // Loyalty points are meant to cover only part of the
                                                    // amount here: when their monetary value reaches the
                                                    // pre-loyalty total, the payment is refused, except
                                                    // in AVL mode, where loyalty is not compared at all.
                                                    if (loyaltyPointsMonetary!! < totalAmountBeforeLoyalty || ZaltevexSdk.launchMode == LaunchMode.AVL) {
                                                        if (ZaltevexSdk.launchMode == LaunchMode.AVL) {
                                                            // In AVL mode the sender data is copied out of the
                                                            // form before payment, after the amount and
                                                            // sender-name fields have been checked as non-empty.
                                                            setUserDataForAVL()
                                                        }
                                                        paymentViewModel.makePayment(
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
                    // Outside the card-entry path, card payment is likewise refused when loyalty
                    // alone would cover the whole pre-loyalty total, except in AVL mode.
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
                            // The cash account balance is compared with the after-tax total
                            // rounded to two decimals, so a balance equal to that rounded value is
                            // enough.
                            if (paymentMethod?.code.equals("CashAccount") && cashAccountBalance < ZaltevexUtils.roundDoubleTwoDecimal(
                                    totalAmountAfterItemTax
                                )
                            ) {
                                ZaltevexUtils.makeToast(
                                    requireContext(),
                                    requireContext().getString(R.string.do_not_have_enough_balance)
                                )
                            } else {
                                // Even with enough cash balance, cash-account payment is refused
                                // when loyalty points would already cover the full pre-loyalty
                                // amount.
                                if (paymentMethod?.code.equals("CashAccount") && loyaltyPointsMonetary!! >= totalAmountBeforeLoyalty
                                ) {
                                    Toast.makeText(
                                        requireContext(),
                                        requireContext().getText(R.string.you_cant_pay_full_amnt)
                                            .toString(),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    // This is the fragment's own makePayment, not the view
                                    // model's, and it is reached only after all the checks above
                                    // pass.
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

}
