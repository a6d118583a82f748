/*
 * Shows a bottom sheet where the user enters a card number, expiry date and CVV, then hands the
 * details to the host through CardDetailsBSCallback. onCreateView inflates the layout,
 * onViewCreated wires the listeners, and onActivityCreated adjusts the window layout flags. On
 * confirm, isValidInput checks the fields. If they pass, the save-card checkbox decides whether
 * onCardSaved or payWithCardDetails gets a CardDetailsModel, and the sheet then closes.
 */
package com.zaltevex.fawrypay.ui.dialog_card_details

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetailsModel
import com.zaltevex.fawrypay.utils.ExpiryDateTextWatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CardDetailsBS(val callbacks: CardDetailsBSCallback?) : BottomSheetDialogFragment() {
    // For the fragment manager, which recreates a shown sheet (rotation, process restore) with no
    // arguments; that copy has no callbacks and closes itself in onViewCreated.
    constructor() : this(null)

    /**
     * Set in onCreateView and read in onActivityCreated, which the fragment lifecycle runs later.
     */
    lateinit var cardDetailsView: View

    /**
     * Each confirmed entry goes to one of these two methods, picked by the save-card checkbox.
     */
    interface CardDetailsBSCallback {
        fun onCardSaved(cardDetailsModel: CardDetailsModel)
        fun payWithCardDetails(cardDetailsModel: CardDetailsModel)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These flags let the content lay out behind the navigation bar area. Turning off
        // fitsSystemWindows on the view three parents up stops that ancestor from padding itself
        // for system insets.
        cardDetailsView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        (view?.parent?.parent?.parent as View).run {
            fitsSystemWindows = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        cardDetailsView = inflater.inflate(R.layout.bs_card_details, container, false)
        return cardDetailsView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning before listen leaves a sheet that has no host for the card closed and unwired.
        if (callbacks == null) return dismiss()
        listen()
    }

    private fun listen() {
        requireView()
            .findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<EditText>(R.id.etCardNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Regroup the digits in blocks of four separated by spaces
                val result = s.toString().replace(" ", "").chunked(4).joinToString(" ")
                // Setting the text runs this watcher again, but the regrouped text then equals the
                // input, so this check ends the loop. For example, "12345678" becomes "1234 5678",
                // and the second pass changes nothing.
                if (result != s.toString()) {
                    requireView().findViewById<EditText>(R.id.etCardNumber).setText(result)
                    // setText moves the cursor to the start, so this puts it back after the last
                    // regrouped character.
                    requireView().findViewById<EditText>(R.id.etCardNumber).setSelection(requireView().findViewById<EditText>(R.id.etCardNumber).text.toString().length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        requireView()
            .findViewById<EditText>(R.id.etExpiryDate).apply {
                addTextChangedListener(ExpiryDateTextWatcher(requireView().findViewById(R.id.etExpiryDate)))
            }
        requireView()
            .findViewById<TextView>(R.id.tvConfirm)
            .setOnClickListener {
                // Invalid input shows a toast and keeps the sheet open. dismiss runs only after a
                // callback has received the model.
                if (isValidInput()) {
                    if (requireView().findViewById<CheckBox>(R.id.cbSaveCard).isChecked) {
                        // The card number is passed on with its grouping spaces removed. The
                        // expiry text is split on the slash, with the first part as month and the
                        // second as year, so "08/27" gives month "08" and year "27".
                        callbacks?.onCardSaved(
                            CardDetailsModel(
                                cardNumber = requireView().findViewById<EditText>(R.id.etCardNumber).text.toString().removeWhitespaces(),
                                expiryYear = requireView().findViewById<EditText>(R.id.etExpiryDate).text.toString().getDateSplitted()[1],
                                expiryMonth = requireView().findViewById<EditText>(R.id.etExpiryDate).text.toString().getDateSplitted()[0],
                                cvv = requireView().findViewById<EditText>(R.id.etCvv).text.toString()
                            )
                        )
                    } else {
                        callbacks?.payWithCardDetails(
                            CardDetailsModel(
                                cardNumber = requireView().findViewById<EditText>(R.id.etCardNumber).text.toString().removeWhitespaces(),
                                expiryYear = requireView().findViewById<EditText>(R.id.etExpiryDate).text.toString().getDateSplitted()[1],
                                expiryMonth = requireView().findViewById<EditText>(R.id.etExpiryDate).text.toString().getDateSplitted()[0],
                                cvv = requireView().findViewById<EditText>(R.id.etCvv).text.toString()
                            )
                        )
                    }
                    dismiss()
                }

            }
    }

    fun String.getDateSplitted(): List<String> {
        return try {
            split("/")
        } catch (e: Exception) {
            Toast.makeText(requireContext(), getString(R.string.error_valid_expiry_date), Toast.LENGTH_SHORT).show()
            listOf()
        }
    }

    /**
     * Fields are checked in order (card number, expiry, CVV), and only the first failing one is
     * toasted. The card number must be exactly 16 characters once spaces are removed, the expiry
     * exactly 5 characters, and the CVV only non-blank.
     */
    fun isValidInput(): Boolean {
        val cvv = requireView().findViewById<EditText>(R.id.etCvv).text.toString()
        val cardNumber = requireView().findViewById<EditText>(R.id.etCardNumber).text.toString().removeWhitespaces()
        val expiryDate = requireView().findViewById<EditText>(R.id.etExpiryDate).text.toString()
        var message = ""
        when {
            cardNumber.length != 16 -> message = requireActivity().getString(R.string.error_valid_card)
            expiryDate.equals("null") || expiryDate.isNullOrBlank() || expiryDate.isNullOrEmpty() || expiryDate.length != 5 -> message = requireActivity().getString(R.string.error_valid_expiry_date)
            cvv.equals("null") || cvv.isNullOrBlank() || cvv.isNullOrEmpty() -> message = requireActivity().getString(R.string.enter_cvv)
            else -> return true
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        return false
    }

    /**
     * Only spaces are stripped, matching the separators the card number watcher inserts.
     */
    fun String.removeWhitespaces(): String {
        return replace(" ", "")
    }

}
