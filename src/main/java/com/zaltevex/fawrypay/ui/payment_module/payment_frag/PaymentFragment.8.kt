package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CardDetailsModel
import com.zaltevex.fawrypay.models.CustomProperties
import com.zaltevex.fawrypay.models.ExtraBillingAccKeys
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.ui.dialog_card_details.CardDetailsBS
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseCardBS
import com.google.gson.Gson

class PaymentFragment : BaseFragment(), PaymentAdapterCallbacks {
    var adapter: ChoosePaymentAdapter? = null
    private var bsChooseCard: ChooseCardBS? = null
    private var customProperties: ArrayList<CustomProperties>? = null
    private var extraBillingAccKeys: ArrayList<ExtraBillingAccKeys>? = null
    var isInstalmentAllowed = false
    var isVoucherApplied = false
    lateinit var paymentFragmentView: View
    private var shippingAddress: ShippingAddress? = null
    var totalAmountAfterItemTax = 0.0
    var totalAmountBeforeLoyalty = 0.0
    var transactionPurpose: String? = null
    var transferAmountForAVL = 0.0
    var valuCustomerCode: String? = null
    lateinit var viewAddVoucherView: View
    lateinit var viewChoosePaymentView: View
    var viewPriceBreakdownView: View? = null
    lateinit var viewRedeemPointView: View
    var viewUserDataView: View? = null
    private val gson = Gson()

    // Collects the sender and beneficiary data entered for the AVL transfer as custom properties.
    fun setUserDataForAVL() {
        viewUserDataView?.let {
            // The spinner is looked up from the fragment's root view, not from the user data view,
            // and `view!!` throws once the fragment's view is gone.
            val spinner: Spinner = view!!.findViewById(R.id.transactionPurposesSpinner)
            // This needs a spinner selection; with no selected item, `toString()` has nothing to
            // call on.
            transactionPurpose = spinner.selectedItem.toString()
            val etSenderName: EditText = it.findViewById(R.id.etSenderName)
            customProperties = arrayListOf(
                    CustomProperties("senderName", etSenderName.text.toString()),
                    CustomProperties("transactionPurpose", transactionPurpose.toString()),
                    CustomProperties("beneficiaryName", ZaltevexSdk.zaltevexLaunchModel?.beneficiaryName.toString()),
                    CustomProperties("beneficiaryWalletNumber", ZaltevexSdk.zaltevexLaunchModel?.beneficiaryWalletNumber.toString())
            )
        }
        // Runs even when there is no user data view, so the extra billing keys are always reset to
        // empty, while custom properties keep their earlier value.
        extraBillingAccKeys = ArrayList(listOf())
    }

    fun shippingAddressBundle(): String? {
        // Throws if no shipping address has been set, so call this only after one exists.
        return gson.toJson(shippingAddress!!)
    }

    fun showAddressWithoutCourier() {
        val llAddressHeader: LinearLayout = paymentFragmentView.findViewById(R.id.llAddressHeader)
        llAddressHeader.visibility = View.VISIBLE
        val bundle = Bundle()
        // The address reaches the header fragment as a JSON string in the bundle, not as a
        // parcelable.
        bundle.putString("shippingAddress", shippingAddressBundle())
        bundle.putString("serviceTypeCode", ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode)
        attachFragment(ShippingAddressHeaderFragment.newInstance(), bundle, R.id.shippingContainer)
    }

    fun showBSCardDetails() {
        val bsCardDetail = CardDetailsBS(object : CardDetailsBS.CardDetailsBSCallback {
            override fun onCardSaved(card: CardDetailsModel) {
                // Payment is started before the card is saved, so it does not wait for the
                // add-card result.
                paymentViewModel.makePaymentWithCard(card)
                addCardDetailsViewModel.addCard(card.cardNumber, "${card.cardExpiryMonth}/${card.cardExpiryYear}", card.cvv, card.cvv)
            }

            override fun payWithCardDetails(card: CardDetailsModel) {
                // Store the card on the adapter first so the list shows the card being paid with.
                adapter?.setCardDetail(card)
                paymentViewModel.makePaymentWithCard(card)
            }
        })
        // Not cancelable, so the sheet closes only through its own callbacks.
        bsCardDetail.isCancelable = false
        bsCardDetail.show(childFragmentManager, bsCardDetail.tag)
    }

    fun showBSChooseCard(cards: ArrayList<CardDetail>) {
        bsChooseCard = ChooseCardBS(requireContext(), cards, object : ChooseCardBS.ChooseCardBSCallback {
            override fun onCardSelected(card: CardDetail) {
                adapter!!.setSelectedCard(card)
                // Set the selected card before the redeem and instalment steps below, since they
                // work from the current selection.
                selectedCard = card
                adapter!!.notifyDataSetChanged()
                handleRedeemVisibality(getPaymentMethod())
                if (isInstalmentAllowed) {
                    // Instalment plans are fetched only when instalments are allowed for this
                    // payment.
                    paymentViewModel.getCardInstallmentList()
                }
            }

            override fun onNewCard() {
                showBSCardDetails()
            }
        }, adapter?.getSelectedCard())
        bsChooseCard!!.isCancelable = false
        bsChooseCard!!.show(childFragmentManager, bsChooseCard!!.tag)
    }

    fun viewAddVoucherInvalidateAll() {
        val etVoucher = viewAddVoucherView.findViewById<EditText>(R.id.etVoucher)
        val voucherCoupon = paymentViewModel.couponCode
        etVoucher.setText(voucherCoupon)
    }


    fun viewRedeemPointsInvalidateAll() {

        // The arrow follows `redeemExpanded`, while the detail visibility below follows
        // `redeemExpandedData`.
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
