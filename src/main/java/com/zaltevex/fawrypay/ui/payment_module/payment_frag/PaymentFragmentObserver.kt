/*
 * Turns the merchant data load into the payment screen of the PaymentFragment it was given:
 * LOADING shows a loader, SUCCESS dismisses it and builds the screen, and ERROR dismisses it and
 * shows a toast. It holds no state of its own. Everything it reads or writes lives on the
 * fragment, such as dataPaymentMethods, adapter, the inflated section views and the
 * isInstalmentAllowed and isServiceTypeCode flags. On SUCCESS the sections are added to
 * llContainer one after another, so their order on screen follows the order of the calls.
 * ZaltevexSdk.launchMode changes several steps: in AVL mode the methods are narrowed to card
 * payment, the voucher view is hidden and a manual amount form is added.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.MerchantResponse
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.Status
import java.net.HttpURLConnection

/**
 * Every branch calls requireContext() or view!!, which throw when the fragment is detached or has
 * no view, so it is only safe to deliver emissions while the fragment view exists.
 */
internal class PaymentFragmentObserver(
    private val paymentFragment: PaymentFragment
) : Observer<Resource<MerchantResponse?>> {

    override fun onChanged(resource: Resource<MerchantResponse?>) {
        when (resource.status) {
            Status.LOADING -> {
                ZaltevexUtils.showAppLoader(paymentFragment.requireContext())
            }
            Status.SUCCESS -> {
                ZaltevexUtils.dismissLoader()

                // The courier request is skipped only when shippingStatus is exactly
                // "No_Shippment". Null data or a null status still fires it, and so does any other
                // text.
                if (resource.data?.shippingStatus == null || resource.data!!.shippingStatus != "No_Shippment")
                    paymentFragment.fireCourierRequest()

                // Null data or an empty method list skips the whole chooser block. The redeem,
                // voucher and price breakdown sections below are still added.
                if (!resource.data?.paymentMethods.isNullOrEmpty()) {
                    // Clearing first means a repeated SUCCESS that carries methods rebuilds the
                    // sections instead of adding a second set below the first.
                    paymentFragment.view!!.findViewById<LinearLayoutCompat>(R.id.llContainer)
                        .removeAllViews()
                    // isServiceTypeCode is set to true by the AVL apply button below. After that,
                    // later emissions no longer show the shipping header.
                    if (paymentFragment.shippingAddress != null && !paymentFragment.isServiceTypeCode) {
                        paymentFragment.view!!.findViewById<LinearLayout>(R.id.llAddressHeader).visibility = View.VISIBLE
                        paymentFragment.attachFragment(
                            ShippingAddressHeaderFragment.newInstance(),
                            Bundle().apply {
                                putString("shippingAddress", paymentFragment.shippingAddressBundle())
                                putString(
                                    "deliveryTypeJson",
                                    paymentFragment.courierDeliveryBundle()
                                )
                                putString("courier", paymentFragment.deliveryDataModel?.courierName)
                            }, R.id.shippingContainer
                        )
                    }

                    // The parent is passed only so the layout params resolve. attachToRoot is
                    // false because the view is added on the next line.
                    paymentFragment.viewChoosePaymentView = paymentFragment.layoutInflater.inflate(
                            R.layout.view_choose_payment,
                            paymentFragment.paymentFragmentView.findViewById(R.id.llContainer),
                            false
                    )
                    paymentFragment.paymentFragmentView.findViewById<LinearLayoutCompat>(R.id.llContainer).addView(
                        paymentFragment.viewChoosePaymentView
                    )
                    // This is the position in the server list, not in dataPaymentMethods. For
                    // [Installment, PayUsingCC] it ends as 1, while the card method sits at index
                    // 0 of dataPaymentMethods. A value of -1 means no card method was sent.
                    var firstPaymentMethodIndex = -1
                    // Emptied before refilling so that repeated emissions do not duplicate
                    // entries.
                    paymentFragment.dataPaymentMethods.clear()
                    // "Installment" is never listed as a choice; it only turns on
                    // isInstalmentAllowed. Every other method is reset to unselected before it is
                    // added, so no method starts selected outside AVL.
                    resource.data?.paymentMethods?.forEachIndexed { index, paymentMethod ->
                        if (paymentMethod.code.equals("Installment"))
                            paymentFragment.isInstalmentAllowed = true
                        else {
                            if (paymentMethod.code.equals("PayUsingCC"))
                                // With several "PayUsingCC" entries, the last one's index is kept.
                                firstPaymentMethodIndex = index
                            paymentMethod.selected = false
                            paymentFragment.dataPaymentMethods.add(paymentMethod)
                        }
                        // The name is set on the same object that was just added, so the list
                        // shows the localized label. This applies to any matching method,
                        // selectable or not.
                        if (paymentMethod.code.equals("CashAccount")) {
                            paymentMethod.name =
                                paymentFragment.requireContext().getText(R.string.beanos_balance)
                                    .toString()
                        }
                    }
                    // AVL launch mode only offers payment by credit card
                    if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) {
                        // filter builds a new ArrayList and the fragment's field now points to it.
                        // The adapter created next receives this narrowed list, not the earlier
                        // one.
                        paymentFragment.dataPaymentMethods =
                            paymentFragment.dataPaymentMethods.filter { paymentMethod: PaymentMethod ->
                                paymentMethod.code.equals(
                                    "PayUsingCC"
                                )
                            }.toCollection(ArrayList())
                        // A merchant with no "PayUsingCC" method leaves the list empty, and
                        // nothing is selected.
                        paymentFragment.dataPaymentMethods.firstOrNull()?.selected = true
                    }
                    // The adapter is built only after the AVL filtering, so it holds the final
                    // list and selection.
                    paymentFragment.adapter =
                        ChoosePaymentAdapter(
                            paymentFragment.requireContext(),
                            paymentFragment.dataPaymentMethods,
                            paymentFragment
                        )
                    paymentFragment.viewChoosePaymentView.findViewById<RecyclerView>(R.id.rvChoosePayment).adapter =
                        paymentFragment.adapter
                    // This runs only for a non-null but empty token when a card method was found.
                    // A null token makes the == true test fail, and that case is handled by the
                    // isNullOrBlank branch further down. The size check uses the server list,
                    // which is the list firstPaymentMethodIndex was counted against.
                    if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken?.isEmpty() == true && firstPaymentMethodIndex > -1 && firstPaymentMethodIndex < resource.data!!.paymentMethods.size) {
                        paymentFragment.handlePaymentMethodsVisibility()
                    }

                    if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) {
                        // The flag is set after the adapter is attached to the RecyclerView.
                        paymentFragment.adapter?.showCardDetail = true
                    }
                    // visibility will be according to availability of beans
                    val isCustomerTokenNull =
                        ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrBlank()
                    // A token with any non-whitespace character leaves the visibility to
                    // loadCustomerDataByToken. A null, empty or whitespace-only token has the
                    // visibility applied right away.
                    if (!isCustomerTokenNull) {
                        paymentFragment.loyaltyViewModel.loadCustomerDataByToken()
                    } else {
                        paymentFragment.handlePaymentMethodsVisibility()
                    }
                }
                // The redeem section is added whether or not the method list was empty.
                paymentFragment.viewRedeemPointView = paymentFragment.layoutInflater.inflate(
                    R.layout.view_redeem_points,
                    paymentFragment.paymentFragmentView.findViewById(R.id.llContainer),
                    false
                )
                paymentFragment.paymentFragmentView.findViewById<LinearLayoutCompat>(R.id.llContainer).addView(
                    paymentFragment.viewRedeemPointView
                )

                // The binding is requested after the view is in the container, and before it is
                // hidden and its listeners are set.
                paymentFragment.paymentViewModel.getRedeemBinding(paymentFragment)
                // default
                paymentFragment.viewRedeemPointView.visibility = View.GONE
                paymentFragment.listenViewRedeemPoints()
                paymentFragment.viewAddVoucherView = paymentFragment.layoutInflater.inflate(
                    R.layout.view_add_voucher,
                    paymentFragment.paymentFragmentView.findViewById(R.id.llContainer),
                    false
                )
                paymentFragment.paymentFragmentView.findViewById<LinearLayoutCompat>(R.id.llContainer).addView(
                    paymentFragment.viewAddVoucherView
                )
                // The voucher view is reset, wired and then shown. The two checks below can still
                // hide it.
                paymentFragment.viewAddVoucherInvalidateAll()
                paymentFragment.listenViewAddVoucher()
                paymentFragment.viewAddVoucherView.visibility = View.VISIBLE
                // voucher service is configurable
                if (ZaltevexSdk.zaltevexLaunchModel?.let {
                        !it.allowVoucher
                    } == true) {
                    paymentFragment.viewAddVoucherView?.visibility = View.GONE
                }
                // launch mode is AVL will hide voucher view
                if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) {
                    paymentFragment.viewAddVoucherView?.visibility = View.GONE
                }
                if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) {
                    // The AVL form is added after the voucher view, so it appears below it in
                    // llContainer.
                    paymentFragment.viewUserDataView =
                        paymentFragment.layoutInflater.inflate(
                            R.layout.view_user_data,
                            paymentFragment.paymentFragmentView.findViewById(R.id.llContainer),
                            false
                        )
                    paymentFragment.paymentFragmentView.findViewById<LinearLayoutCompat>(R.id.llContainer)
                        .addView(paymentFragment.viewUserDataView)

                    // The click handler compares the selected text against "Select a Transaction
                    // Purpose". Payment goes ahead only when the chosen entry does not contain
                    // that text.
                    val categories =
                        paymentFragment.resources.getStringArray(R.array.transaction_purpose)

                    val categorySpinnerAdapter = ArrayAdapter(
                        paymentFragment.requireContext(),
                        R.layout.spinner_item,
                        categories
                    )
                    paymentFragment.viewUserDataView?.findViewById<Spinner>(R.id.transactionPurposesSpinner)!!.adapter =
                        categorySpinnerAdapter

                    paymentFragment.viewUserDataView?.findViewById<ImageView>(R.id.ivApplyAmountForAVL)
                        ?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                /**
                                 * handle here the payment for AVL
                                 */
                                val amount =
                                    paymentFragment.viewUserDataView?.findViewById<EditText>(R.id.amountForAvlET)
                                        ?.text.toString()
                                val billNumber =
                                    paymentFragment.viewUserDataView?.findViewById<EditText>(R.id.billNumberForAvlET)
                                        ?.text.toString()
                                val mobileNumber =
                                    paymentFragment.viewUserDataView?.findViewById<EditText>(R.id.mobileNumberForAvlET)
                                        ?.text.toString()
                                // If the spinner lookup yields null, position 0 is used.
                                val transactionPurpose =
                                    categorySpinnerAdapter.getItem(
                                        paymentFragment.viewUserDataView?.findViewById<Spinner>(
                                            R.id.transactionPurposesSpinner
                                        )?.selectedItemPosition ?: 0
                                    )
                                // A null item makes the comparison null rather than false, so it
                                // falls to the "Select a Transaction Purpose" toast. Only an item
                                // that exists and lacks the placeholder text goes on.
                                if (transactionPurpose?.contains("Select a Transaction Purpose") == false) {
                                    // The regex is only passed to validateFields together with the
                                    // mobile number. It is not checked here.
                                    val mobileRegex = Regex("^01[0|1|2|5]\\d{8}\$")
                                    // The amount is checked on its own first. The other fields go
                                    // through validateFields afterwards, and when that returns
                                    // false nothing more happens here.
                                    if (ZaltevexUtils.isAmountValid(amount)) {
                                        if (paymentFragment.validateFields(
                                                amount, billNumber, mobileNumber,
                                                mobileRegex
                                            )
                                        ) {
                                            /**
                                             * get amount from the EditText and initiate the payment
                                             */
                                            paymentFragment.transferAmountForAVL = amount.toDouble()
                                            // The AVL fees and total are recalculated for the
                                            // entered amount before the payment is made.
                                            paymentFragment.calculateAmountForAvl()
                                            // The address is cleared and the service-type flag is
                                            // set before setUserDataForAVL and makePayment. Both
                                            // of those therefore run in the no-address,
                                            // service-type state.
                                            paymentFragment.shippingAddress = null
                                            paymentFragment.isServiceTypeCode = true
                                            paymentFragment.setUserDataForAVL()
                                            paymentFragment.makePayment()
                                            paymentFragment.hideShippingView()
                                        }
                                    } else {
                                        ZaltevexUtils.makeToast(
                                            paymentFragment.requireContext(),
                                            "Invalid Amount"
                                        )
                                    }
                                } else {
                                    ZaltevexUtils.makeToast(
                                        paymentFragment.requireContext(),
                                        "Select a Transaction Purpose"
                                    )
                                }
                            }
                        })
                }
                // The breakdown goes into its own container, not llContainer. That container is
                // emptied before the add, so only one breakdown is ever present.
                paymentFragment.viewPriceBreakdownView = paymentFragment.layoutInflater.inflate(
                    R.layout.view_price_breakdown,
                    paymentFragment.paymentFragmentView.findViewById(R.id.price_breakdown_container),
                    false
                )
                if (paymentFragment.deliveryDataModel != null) {
                    paymentFragment.paymentFragmentView.findViewById<LinearLayoutCompat>(R.id.price_breakdown_container)
                        .removeAllViews()
                }
                paymentFragment.paymentFragmentView.findViewById<LinearLayoutCompat>(R.id.price_breakdown_container)
                    .removeAllViews()
                paymentFragment.paymentFragmentView.findViewById<LinearLayoutCompat>(R.id.price_breakdown_container)
                    .addView(paymentFragment.viewPriceBreakdownView)
                paymentFragment.handleBranchAndServiceTypeView()
                // when launch mode is AVL then add the amount on the price breakdown
                if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) {
                    paymentFragment.calculateAmountForAvl()
                } else {
                    // Outside AVL, the product total is read from ZaltevexUtils.totalOfChargeItems
                    // and passed with a null first argument.
                    val prodTotalPrice: Double = ZaltevexUtils.totalOfChargeItems
                    paymentFragment.updateFixedFees(
                        null,
                        prodTotalPrice
                    )
                }
                // if value of merchant = 0 then hide added products and update amount
                paymentFragment.handleViewIfValueIsZero()
            }

            // A 403 is recognised either by statusCode or by the exact message text, and it shows
            // the session-expired string. Any other error shows the message itself.
            Status.ERROR -> {
                ZaltevexUtils.dismissLoader()
                // handle error
                if (resource.statusCode == HttpURLConnection.HTTP_FORBIDDEN || resource.message.equals("HTTP 403 Forbidden"))
                    ZaltevexUtils.makeToast(
                        paymentFragment.requireContext(),
                        paymentFragment.requireContext()
                            .getText(R.string.session_expired_error).toString()
                    )
                else
                    ZaltevexUtils.makeToast(
                        paymentFragment.requireContext(),
                        resource.message.toString()
                    )
            }
        }
    }

}
