/*
 * Shows a list of payment methods as radio-style rows and keeps one selected method plus the form
 * input that goes with it. Each PaymentMethod is mapped by its code to one of five row layouts,
 * and each kind of row has its own holder whose bind draws the selected or unselected state and
 * wires that row's listeners. Selection lives in the selected flag of the list elements: a tap
 * clears every flag, sets one, and calls notifyDataSetChanged, so every visible row binds again.
 * When the selected row binds, it reports itself through PaymentAdapterCallbacks, and most rows
 * also call updateLocalVariables. The adapter's public fields are shared by all holders and by the
 * owner; they carry wallet mode, card entry and instalment adapters between binds.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.models.CardDetailsModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.utils.ExpiryDateTextWatcher
import com.zaltevex.fawrypay.utils.ZaltevexUtils

import kotlinx.android.synthetic.main.item_beanos_card.view.cl_main
import kotlinx.android.synthetic.main.item_beanos_card.view.payment_method_title
import kotlinx.android.synthetic.main.item_beanos_card.view.tvbalance
import kotlinx.android.synthetic.main.item_card_payment.view.clMain
import kotlinx.android.synthetic.main.item_card_payment.view.etCardNumber
import kotlinx.android.synthetic.main.item_card_payment.view.etCvv
import kotlinx.android.synthetic.main.item_card_payment.view.etExpiryDate
import kotlinx.android.synthetic.main.item_card_payment.view.llCardDetails
import kotlinx.android.synthetic.main.item_card_payment.view.recyclerView
import kotlinx.android.synthetic.main.item_card_payment.view.tvCardNumber
import kotlinx.android.synthetic.main.item_card_payment.view.tvDifferentCard
import kotlinx.android.synthetic.main.item_choose_payment.view.choosePaymentClMain
import kotlinx.android.synthetic.main.item_choose_payment.view.ivRadio
import kotlinx.android.synthetic.main.item_choose_payment.view.textView4
import kotlinx.android.synthetic.main.item_choose_payment.view.tvLoyalitybalance
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.edMobileNumber
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.ivRadioNotification
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.ivRadioQR
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.llEPaymentOptions
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.tvChooseEPayment
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.tvMobileNumber
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.tvNotifications
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.tvQR
import kotlinx.android.synthetic.main.item_mobile_wallet_payment.view.viewEd
import kotlinx.android.synthetic.main.item_valu_payment.view.edCustomerCode
import kotlinx.android.synthetic.main.item_valu_payment.view.ivConfirm
import kotlinx.android.synthetic.main.item_valu_payment.view.tvCustomerCode
import kotlinx.android.synthetic.main.item_valu_payment.view.tvName
import kotlinx.android.synthetic.main.item_valu_payment.view.valuRecyclerView

/**
 * The list passed in is held by reference, and the holders write its elements' selected flags
 * directly, so the caller's list reflects the user's choice.
 */
class ChoosePaymentAdapter(
    private val mContext: Context,
    private var list: ArrayList<PaymentMethod>,
    private val adapterCallbacks: PaymentAdapterCallbacks
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids. getItemViewType picks one of these from the row's code, and
     * onCreateViewHolder inflates the matching layout.
     */
    private val ITEM_PAYMENT = 1
    private val ITEM_MOBILE_WALLET = 2
    private val ITEM_VALU = 3
    private val ITEM_CARD = 4
    private val ITEM_BEANOS_CARD = 5
    private val ITEM_BEANOS_BALANCE = 6

    /**
     * Read by the card row to show or hide the manual card entry block. The card row sets it to
     * false whenever it binds unselected, so it only survives while the card method is selected.
     */
    var showCardDetail = false
    /**
     * When set, the card row shows the different-card link and the card number masked as the xxxx
     * string plus lastFourDigits.
     */
    var selectedCard: CardDetail? = null
    /**
     * Attached to the card row's horizontal recycler when the card method is selected; while it is
     * null, that recycler stays hidden.
     */
    var cardInstalmentsAdapter: InstalmentAdapter? = null
    /**
     * sendNotification and scanQR are null until the user picks a wallet mode. When one is chosen,
     * the other is set to its opposite.
     */
    var sendNotification: Boolean? = null
    var scanQR: Boolean? = null
    /**
     * Balance source for the CashAccount row; it is shown only when the field is non-null.
     */
    var walletAccountBeanosBalance: WalletAccounts? = null
    /**
     * Balance source for the Loyalty row, and also for the balance shown on the BeanosCard row.
     */
    var walletAccountLoyalty: WalletAccounts? = null
    /**
     * Kept in step with the wallet row's mobile number field by a text watcher. Clearing the field
     * on a switch to QR therefore also sets this back to empty.
     */
    var mobileNumber: String = ""
    /**
     * Collects the card number, expiry month and year, and CVV typed into the card row.
     * updateLocalVariables replaces it with a fresh instance when a non-card method takes over.
     */
    var cardDetail: CardDetailsModel = CardDetailsModel()
    /**
     * Read only when the VALU row binds as selected; a new value reaches the screen only after
     * that row binds again.
     */
    var valuInstalmentAdapter: ValuInstalmentAdapter? = null
    /**
     * A single expiry watcher shared by every bind of the card row, so the expiry field gets one
     * listener instead of one per bind.
     */
    var textWatcher: ExpiryDateTextWatcher? = null

    /**
     * Both branches give the list size, so an empty list yields 0 rows.
     */
    override fun getItemCount(): Int {
        return if (list.isEmpty())
            0
        else
            list.size
    }

    /**
     * Codes are matched exactly against the literals below. Codes with their own look inside the
     * generic row, such as Loyalty, CashAccount, CashOnDelivery and PayAtZaltevex, fall through to
     * ITEM_PAYMENT.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            list[position].code.equals("MWALLET") -> {
                ITEM_MOBILE_WALLET
            }
            list[position].code.equals("VALU") -> {
                ITEM_VALU
            }
            list[position].code.equals("PayUsingCC") -> {
                ITEM_CARD
            }
            list[position].code.equals("BeanosCard") -> {
                ITEM_BEANOS_CARD
            }
            else -> {
                ITEM_PAYMENT
            }

        }
    }

    /**
     * The type is worked out again from the position, and the holder is cast to match. These casts
     * hold only while onCreateViewHolder builds the same holder class for each id.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == ITEM_MOBILE_WALLET) {
            (holder as MyViewHolderWallet).bind(list[position], position)
        } else if (itemViewType == ITEM_VALU) {
            (holder as MyViewHolderValu).bind(list[position], position)
        } else if (itemViewType == ITEM_CARD) {
            (holder as MyViewHolderCard).bind(list[position], position)
        } else if (itemViewType == ITEM_BEANOS_CARD) {
            (holder as MyViewHolderBeanosCard).bind(list[position], position)
        } else {
            (holder as MyViewHolder).bind(list[position], position)
        }
    }

    /**
     * The last branch creates the wallet holder, so ITEM_MOBILE_WALLET, and any id not listed,
     * gets the mobile wallet layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_PAYMENT) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_choose_payment, parent, false)
            MyViewHolder(v)
        } else if (viewType == ITEM_VALU) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_valu_payment, parent, false)
            MyViewHolderValu(v)
        } else if (viewType == ITEM_CARD) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_card_payment, parent, false)
            MyViewHolderCard(v)
        } else if (viewType == ITEM_BEANOS_CARD) {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_beanos_card, parent, false)
            MyViewHolderBeanosCard(v)
        } else {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mobile_wallet_payment, parent, false)
            MyViewHolderWallet(v)
        }


    }

    /**
     * Generic row used by every code that has no layout of its own. It shows a title, an optional
     * balance and a radio icon.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: PaymentMethod, position: Int) {
            itemView.textView4.text = item.name
            // This runs on every bind of the selected row, not just once per tap. The callback can
            // therefore receive the same method more than once, for example after each
            // notifyDataSetChanged.
            if (list[position].selected) {
                updateLocalVariables(list[position].code.toString())
                adapterCallbacks.onPaymentMethodSelected(list[position])
            }
            // A Loyalty balance of 12.5 is formatted as "12.50", passed through convertArabic, and
            // followed by the points string. The balance must be non-null and numeric, or the
            // conversion throws.
            if (list[position].code.equals("Loyalty") && walletAccountLoyalty != null) {
                itemView.tvLoyalitybalance.text =
                    ZaltevexUtils.convertArabic("%.2f".format(walletAccountLoyalty!!.balance!!.toDouble())) + " " + mContext.getString(
                        R.string.points
                    )
            }
            // Same two-decimal formatting as Loyalty, with the literal EGP suffix in place of the
            // points string.
            if (list[position].code.equals("CashAccount") && walletAccountBeanosBalance != null) {
                itemView.tvLoyalitybalance.text =
                    ZaltevexUtils.convertArabic("%.2f".format(walletAccountBeanosBalance!!.balance!!.toDouble())) + " " + "EGP"
            }

            if (list[position].code.equals("CashOnDelivery")) {
                // zaltevexLaunchModel must already be set when this row binds. The DELIVERY service
                // type shows the pay-upon-delivery label, and every other type shows pay-in-store.
                if (ZaltevexSdk.zaltevexLaunchModel!!.serviceTypeCode.equals("DELIVERY"))
                    itemView.textView4.text = mContext.resources.getString(R.string.pay_upon_delivery)
                else
                    itemView.textView4.text = mContext.resources.getString(R.string.pay_in_store)
            }

            // These overrides replace the item name set above, so for these codes the title comes
            // from string resources rather than from the data.
            if (list[position].code.equals("PayAtZaltevex"))
                itemView.textView4.text = mContext.resources.getString(R.string.zaltevex_pay)

            if (list[position].code.equals("PayUsingCC"))
                itemView.textView4.text = mContext.resources.getString(R.string.credit_card)

            // The radio icon follows the selected flag of the element at this position.
            itemView.ivRadio.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    if (list[position].selected)
                        R.drawable.ic_radio_btn_checked
                    else
                        R.drawable.ic_radio_unchecked
                )
            )

            // Tapping an unselected row makes it the only selected element and rebinds every row.
            // The newly selected row then reports itself during its own bind.
            itemView.choosePaymentClMain.setOnClickListener {
                if (!list[position].isSelected) {
                    for (method in list) {
                        method.selected = false
                    }
                    list[position].selected = true
                    notifyDataSetChanged()
                }
            }

        }


    }


    /**
     * Mobile wallet row. While selected, it expands to offer a notification mode and a QR mode,
     * and notification mode also asks for a mobile number.
     */
    inner class MyViewHolderWallet(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: PaymentMethod, position: Int) {
            itemView.textView4.text = item.name
            // The selected state opens the e-payment options block. The mobile number field inside
            // it follows the current wallet mode.
            if (list[position].selected) {
                adapterCallbacks.onPaymentMethodSelected(list[position])
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
                itemView.tvChooseEPayment.visibility = View.VISIBLE
                itemView.llEPaymentOptions.visibility = View.VISIBLE
                // A null sendNotification counts as false, so the mobile number field starts hidden
                // until notification mode is chosen.
                if (sendNotification != null && sendNotification!!) {
                    itemView.tvMobileNumber.visibility = View.VISIBLE
                    itemView.edMobileNumber.visibility = View.VISIBLE
                    itemView.viewEd.visibility = View.VISIBLE
                } else {
                    itemView.tvMobileNumber.visibility = View.GONE
                    itemView.edMobileNumber.visibility = View.GONE
                    itemView.viewEd.visibility = View.GONE
                }
                // The wallet code clears the card and VALU state and keeps the wallet fields that
                // were just used to draw this row.
                updateLocalVariables(list[position].code.toString())
            } else {
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                itemView.tvChooseEPayment.visibility = View.GONE
                itemView.llEPaymentOptions.visibility = View.GONE
                itemView.tvMobileNumber.visibility = View.GONE
                itemView.edMobileNumber.visibility = View.GONE
                itemView.edMobileNumber.visibility = View.GONE
                itemView.viewEd.visibility = View.GONE

            }
            // Each change to the field copies the full text into the adapter's mobileNumber,
            // including changes made by setText in the QR handlers.
            itemView.edMobileNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    //NOP
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    //NOP
                }

                override fun afterTextChanged(s: Editable) {
                    mobileNumber =
                        itemView.edMobileNumber.text.toString()
                }
            })

            // Unlike the other rows, this calls updateLocalVariables before checking the flag, so
            // a tap clears card and VALU state even when the wallet is already selected.
            itemView.clMain.setOnClickListener {
                updateLocalVariables(list[position].code.toString())
                if (!list[position].isSelected) {
                    for (method in list) {
                        method.selected = false
                    }
                    list[position].selected = true
                    notifyDataSetChanged()
                }
            }

            //Notification
            itemView.ivRadioNotification.setOnClickListener {
                // Tapping notification mode again while it is active does nothing. Otherwise it
                // sets sendNotification to true and scanQR to false, swaps the two radio icons,
                // and reveals the number input. The label below repeats the same steps.
                if (sendNotification != null && sendNotification!!)
                    return@setOnClickListener
                sendNotification = true
                scanQR = false
                itemView.ivRadioNotification.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
                itemView.ivRadioQR.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                itemView.tvMobileNumber.visibility = View.VISIBLE
                itemView.edMobileNumber.visibility = View.VISIBLE
                itemView.viewEd.visibility = View.VISIBLE

            }
            // The notification label behaves the same as its radio icon, so either one switches
            // modes.
            itemView.tvNotifications.setOnClickListener {
                if (sendNotification != null && sendNotification!!)
                    return@setOnClickListener
                sendNotification = true
                scanQR = false
                itemView.ivRadioNotification.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
                itemView.ivRadioQR.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                itemView.tvMobileNumber.visibility = View.VISIBLE
                itemView.edMobileNumber.visibility = View.VISIBLE
                itemView.viewEd.visibility = View.VISIBLE

            }

            //QR
            itemView.ivRadioQR.setOnClickListener {
                // The QR mode mirrors notification mode. It sets scanQR to true and
                // sendNotification to false, and it also hides the number input.
                if (scanQR != null && scanQR!!)
                    return@setOnClickListener
                scanQR = true
                sendNotification = false
                itemView.ivRadioQR.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
                itemView.ivRadioNotification.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                itemView.tvMobileNumber.visibility = View.GONE
                itemView.edMobileNumber.visibility = View.GONE
                itemView.viewEd.visibility = View.GONE
                // Emptying the field fires the watcher above, which resets mobileNumber to an
                // empty string.
                itemView.edMobileNumber.setText("")
            }
            // The QR label behaves the same as its radio icon, including clearing the number.
            itemView.tvQR.setOnClickListener {
                if (scanQR != null && scanQR!!)
                    return@setOnClickListener
                scanQR = true
                sendNotification = false
                itemView.ivRadioQR.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
                itemView.ivRadioNotification.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                itemView.tvMobileNumber.visibility = View.GONE
                itemView.edMobileNumber.visibility = View.GONE
                itemView.viewEd.visibility = View.GONE
                itemView.edMobileNumber.setText("")
            }


        }
    }


    /**
     * VALU row. While selected, it asks for a customer code, offers a confirm button, and shows an
     * instalment list in a horizontal recycler.
     */
    inner class MyViewHolderValu(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: PaymentMethod, position: Int) {
            itemView.tvName.text = item.name
            // This reports the selection on each bind and then attaches whatever
            // valuInstalmentAdapter holds at that moment, which can be null.
            if (list[position].selected) {
                adapterCallbacks.onPaymentMethodSelected(list[position])
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
                itemView.tvCustomerCode.visibility = View.VISIBLE
                itemView.edCustomerCode.visibility = View.VISIBLE
                itemView.viewEd.visibility = View.VISIBLE
                itemView.ivConfirm.visibility = View.VISIBLE
                itemView.valuRecyclerView.visibility = View.VISIBLE
                itemView.valuRecyclerView.visibility = View.VISIBLE
                // A new layout manager and adapter are attached on each selected bind, so the
                // recycler always shows the current valuInstalmentAdapter.
                itemView.valuRecyclerView.layoutManager =
                    LinearLayoutManager(
                        mContext,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                itemView.valuRecyclerView.adapter = valuInstalmentAdapter

                // The VALU code clears card and wallet mode state but keeps mobileNumber and
                // valuInstalmentAdapter.
                updateLocalVariables(list[position].code.toString())
            } else {
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                itemView.tvCustomerCode.visibility = View.GONE
                itemView.edCustomerCode.visibility = View.GONE
                itemView.viewEd.visibility = View.GONE
                itemView.ivConfirm.visibility = View.GONE
                itemView.valuRecyclerView.visibility = View.GONE
            }

            // The same single-selection rule as the generic row: untouched if already selected,
            // otherwise every flag is cleared and this one is set.
            itemView.clMain.setOnClickListener {
                if (!list[position].isSelected) {
                    for (method in list) {
                        method.selected = false
                    }
                    list[position].selected = true
                    notifyDataSetChanged()
                }
            }

            // Focus moves off the code field onto the confirm icon, and then the code text is
            // passed unchanged to hitValuInstalmentsApi. An empty field sends an empty string.
            itemView.ivConfirm.setOnClickListener {
                itemView.edCustomerCode.clearFocus()
                itemView.ivConfirm.requestFocus()
                adapterCallbacks.hitValuInstalmentsApi(itemView.edCustomerCode.text.toString())
            }


        }

    }

    /**
     * Card row. It shows a saved card summary, an instalment list and, when showCardDetail is
     * true, fields for typing a new card.
     */
    inner class MyViewHolderCard(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: PaymentMethod, position: Int) {
            itemView.textView4.text = mContext.resources.getString(R.string.credit_card)
            // The instalment recycler appears only if the row is selected and
            // cardInstalmentsAdapter has been set.
            if (list[position].selected) {
                adapterCallbacks.onPaymentMethodSelected(list[position])
                if (cardInstalmentsAdapter != null) {
                    itemView.recyclerView.visibility = View.VISIBLE
                    itemView.recyclerView.layoutManager =
                        LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    itemView.recyclerView.adapter = cardInstalmentsAdapter
                } else {
                    itemView.recyclerView.visibility = View.GONE
                }
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
            } else {
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                itemView.recyclerView.visibility = View.GONE
                // This makes the detail block below collapse and its fields empty out whenever the
                // card method is not the selected one.
                showCardDetail = false
            }

            // When hidden, the number, expiry and CVV fields are emptied. Their watchers then also
            // reset the matching cardDetail fields.
            if (showCardDetail) itemView.llCardDetails.visibility =
                View.VISIBLE
            else {
                itemView.llCardDetails.visibility = View.GONE
                itemView.etExpiryDate.setText("")
                itemView.etCardNumber.setText("")
                itemView.etCvv.setText("")
            }

            // This does not depend on the selected flag, so a stored selectedCard shows even while
            // another method is selected.
            if (selectedCard != null) {
                itemView.tvDifferentCard.visibility = View.VISIBLE
                itemView.tvCardNumber.visibility = View.VISIBLE
                itemView.tvCardNumber.text =
                    mContext.getString(R.string.xxxx) + " " + selectedCard!!.lastFourDigits
            } else {
                itemView.tvDifferentCard.visibility = View.GONE
                itemView.tvCardNumber.visibility = View.GONE
            }


            // Unlike the other rows, this acts even when the card is already selected: it
            // reselects the card, rebinds every row, and always calls onCardSelected.
            itemView.clMain.setOnClickListener {
                for (method in list) {
                    method.selected = false
                }
                list[position].selected = true
                notifyDataSetChanged()
                adapterCallbacks.onCardSelected()
            }

            // The callback splits the expiry text on "/". Text of the form MM/YY gives month MM
            // and year YY. Text with no slash, such as "05", throws on dates[1] after month is
            // already set, so month stays "05" and year stays empty.
            if (textWatcher == null) {
                textWatcher = ExpiryDateTextWatcher(
                    itemView.etExpiryDate,
                    object : TextChangeCallback {
                        override fun onTextChanged(text: String) {
                            var month = ""
                            var year = ""
                            try {
                                val dates = text.split("/")
                                month = dates[0]
                                year = dates[1]
                            } catch (e: Exception) {
                                //NOP
                            }
                            cardDetail.cardExpiryMonth = month
                            cardDetail.cardExpiryYear = year
                        }
                    })
            } else {
                // On later binds, the shared watcher is removed first so that adding it again does
                // not register it twice on this field.
                itemView.etExpiryDate.removeTextChangedListener(textWatcher)
            }
            // The watcher was built around the expiry field of the first card row bound. It is
            // attached here to the field of the current row.
            itemView.etExpiryDate.addTextChangedListener(textWatcher)

            itemView.etCardNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // groups the card number digits in blocks of four
                override fun afterTextChanged(s: Editable?) {
                    // The text is regrouped into blocks of four: "12345678" becomes "1234 5678".
                    // Calling setText runs this watcher again, but the second pass finds the text
                    // unchanged and stops, and the cursor is moved to the end.
                    val text = s.toString().replace(" ", "").chunked(4).joinToString(" ")
                    if (text != s.toString()) {
                        itemView.etCardNumber.setText(text)
                        itemView.etCardNumber.setSelection(itemView.etCardNumber.text.toString().length)
                    }
                }
            })

            // This stores the number with its spaces stripped, so cardDetail.cardNumber holds
            // "12345678" while the field shows "1234 5678".
            itemView.etCardNumber.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    cardDetail.cardNumber = itemView.etCardNumber.text.toString().removeWhitespaces()
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

            // The CVV is copied as typed, with no trimming or length check.
            itemView.etCvv.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    cardDetail.cvv = itemView.etCvv.text.toString()
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
        }

    }

    /**
     * BeanosCard row. It shows the loyalty wallet balance, the method name and a radio icon.
     */
    @SuppressLint("SetTextI18n")
    inner class MyViewHolderBeanosCard(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: PaymentMethod, position: Int) {

            // The balance is printed with toString, without the two-decimal formatting the generic
            // row uses. If walletAccountLoyalty is null, the text is left as it was.
            walletAccountLoyalty?.let {
                itemView.tvbalance.text = it.balance.toString()
            }
            itemView.payment_method_title.text = item.name
            // A selected bind reports the method, and no click listener is set on this branch.
            if (list[position].selected) {
                adapterCallbacks.onPaymentMethodSelected(list[position])
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_btn_checked
                    )
                )
            } else {
                itemView.ivRadio.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_radio_unchecked
                    )
                )
                // The click listener is attached only when the row binds unselected. A tap then
                // makes this the single selected method and rebinds every row.
                itemView.cl_main.setOnClickListener {
                    if (!list[position].isSelected) {
                        for (method in list) {
                            method.selected = false
                        }
                        list[position].selected = true
                        notifyDataSetChanged()
                    }
                }
            }

        }

    }


    /**
     * Resets the form state owned by the other payment methods when a method becomes selected.
     * Each branch keeps only the fields of the chosen method. MWALLET keeps sendNotification,
     * scanQR and mobileNumber. PayUsingCC keeps showCardDetail, selectedCard,
     * cardInstalmentsAdapter and cardDetail. VALU keeps mobileNumber and valuInstalmentAdapter. Any other code clears
     * everything.
     */
    private fun updateLocalVariables(method: String) {
        // For example, selecting VALU after typing a card number swaps cardDetail for a fresh
        // CardDetailsModel and nulls both wallet mode flags. A code such as Loyalty resets every
        // field, including mobileNumber.
        when (method) {
            "MWALLET" -> {
                showCardDetail = false
                selectedCard = null
                cardInstalmentsAdapter = null
                valuInstalmentAdapter = null
                cardDetail = CardDetailsModel()
            }
            "PayUsingCC" -> {
                sendNotification = null
                scanQR = null
                mobileNumber = ""
                valuInstalmentAdapter = null
            }

            "VALU" -> {
                showCardDetail = false
                selectedCard = null
                cardInstalmentsAdapter = null
                sendNotification = null
                scanQR = null
                cardDetail = CardDetailsModel()
            }
            else -> {
                showCardDetail = false
                selectedCard = null
                cardInstalmentsAdapter = null
                sendNotification = null
                scanQR = null
                mobileNumber = ""
                valuInstalmentAdapter = null
                cardDetail = CardDetailsModel()
            }
        }
    }

    /**
     * This removes only space characters; tabs and other whitespace stay.
     */
    fun String.removeWhitespaces() = replace(" ", "")

    /**
     * The stored reference is replaced without copying, and every row is redrawn. A null argument
     * throws at the non-null assertion.
     */
    fun updateList(list: ArrayList<PaymentMethod>?) {
        this.list = list!!
        notifyDataSetChanged()
    }

    /**
     * Lets the expiry watcher pass the current field text back to the card row, which parses it
     * into cardDetail.
     */
    interface TextChangeCallback {
        fun onTextChanged(text: String)
    }

}
