/*
 * Collects a card number, expiry date and CVV, checks them, and asks AddCardDetailsViewModel to
 * add the card. The outcome arrives through the view model's addCardDetailLive. A redirect URL in
 * a successful result opens MigsAuthenticationActivity, and its result is handled in
 * onActivityResult. Otherwise the screen navigates or reports to ZaltevexSdk.callback, chosen by
 * the flags read from the fragment arguments and by the SDK launch mode. onViewCreated sets those
 * flags before any listener or observer is attached. cardNumber, kept digits-only by a text
 * watcher, is what both validation and addCard read.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.AddCardDetailResponse
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.ui.activities.MigsAuthenticationActivity
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ExpiryDateTextWatcher
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Status
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_add_card_details.*
import kotlinx.android.synthetic.main.fragment_add_card_details.view.*
import java.net.HttpURLConnection

class AddCardDetailsFragment : Fragment() {
    /**
     * Assigned in onCreateView; every listener and navigation call below goes through it, so it
     * must not be read before the view is inflated.
     */
    lateinit var addCardDetailsView: View
    private val addCardDetailsViewModel: AddCardDetailsViewModel by viewModels()
    /**
     * The card field's text with spaces removed, refreshed on every edit; stays null until the
     * field first changes, which makes the 16-digit check fail.
     */
    var cardNumber: String? = null
    /**
     * Toggled by the ivAgree tap handler; the confirm button refuses to proceed while false unless
     * linkBeanosCard is set.
     */
    var isAgreeSelected: Boolean = false
    /**
     * Becomes true when the "get_Card_detail" argument key exists, whatever its value.
     */
    var returnCardDetails: Boolean = false
    /**
     * Follows the switchSave state and is passed to addCard as the default-card choice.
     */
    var isDefault: Boolean = false
    /**
     * Read from "is_from_payment_beanos"; it hides the save and agree controls, skips the terms
     * check, and picks the navigation target after success and on back.
     */
    var linkBeanosCard: Boolean = false
    /**
     * Read from "is_from_bs_choose_card"; on success and on back it sends the user to the payment
     * screen instead of the card list.
     */
    var bsChooseCard: Boolean = false

    private fun listen() {
        addCardDetailsView.btnConfirmPayment.setOnClickListener {
            // The terms check is skipped in linkBeanosCard mode because the agree checkbox is
            // hidden there.
            if (!isAgreeSelected && !linkBeanosCard) {
                Toast.makeText(
                    requireContext(),
                    requireActivity().getText(R.string.please_accept_terms),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (isValidInput()) {
                // The card number comes from the stripped cardNumber field, not from the spaced
                // field text; the expiry is sent as typed, in the form the expiry watcher keeps.
                addCardDetailsViewModel.addCard(
                    cardNumber,
                    etExpiryDate!!.text?.toString(),
                    etCvv!!.text?.toString(),
                    etConfirmCvv!!.text?.toString(),
                    isDefault
                )
            }
        }
        // Both watchers run after each edit, in registration order. The setText below re-enters
        // both of them, so the second watcher also sees the formatted text.
        etCardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Group the digits in blocks of four separated by spaces
                val originalText = s.toString().replace(" ", "")
                val formattedText = originalText.chunked(4).joinToString(" ")

                // Typing a fifth digit gives "41111", formatted as "4111 1". The texts differ, so
                // the text is replaced. The nested call then sees "4111 1" already equal to its
                // formatted form and stops, which ends the recursion. The cursor is then put at
                // the end.
                if (s.toString() != formattedText) {
                    etCardNumber.setText(formattedText)
                    etCardNumber.setSelection(etCardNumber.text.toString().length)
                }
            }

        })
        etCardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Reads the field itself rather than s, then strips the spaces to keep cardNumber
                // digits-only.
                val cardNumberText = etCardNumber.text.toString()
                cardNumber = removeWhitespaces(cardNumberText)
                cardNumber?.let {
                    if (it.length >= 6) {
                        // The BIN is the first six digits of the space-free number, so "9818 0012
                        // ..." yields "981800".
                        val bin = it.substring(0, 6)
                        // Cards with this BIN are added without a CVV
                        if (bin.toLong() == 981_800L) {
                            cvvLabel.visibility = View.GONE
                            etCvv.visibility = View.GONE
                            confirmCvvLabel.visibility = View.GONE
                            etConfirmCvv.visibility = View.GONE
                        }
                    } else {
                        // Under six digits no BIN is known yet, so the CVV fields are shown again.
                        cvvLabel.visibility = View.VISIBLE
                        etCvv.visibility = View.VISIBLE
                        confirmCvvLabel.visibility = View.VISIBLE
                        etConfirmCvv.visibility = View.VISIBLE
                    }
                }
            }
        })
        switchSave.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (!isChecked) {
                Log.d("AddCardDetailsFragment", "not Checked")
                isDefault = false
            } else {
                isDefault = true
                Log.d("AddCardDetailsFragment", "Checked")

            }
        }
        // Flips the agreement flag and swaps the checkbox drawable so the image shows the current
        // state.
        ivAgree.setOnClickListener {
            if (isAgreeSelected) {
                isAgreeSelected = false
                ivAgree.setBackgroundResource(R.drawable.ic_unchecked_square)
            } else {
                isAgreeSelected = true
                ivAgree.setBackgroundResource(R.drawable.ic_checked_square)
            }
        }
        etCvv.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Compound drawable index 2 is the right-hand one. A tap released at or past its
                // left edge counts as a tap on the info icon.
                val drawableRight = etCvv.right - etCvv.compoundDrawables[2].bounds.width()
                if (event.rawX >= drawableRight) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.cvv_info),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Returning false lets the EditText still handle the touch itself, such as focus and
            // cursor placement.
            false
        }
    }

    /**
     * Must run after the view exists, since both the observer and the back callback use
     * viewLifecycleOwner.
     */
    private fun setObserver() {
        // Observed with this fragment's view as owner, so a screen that was left (its view
        // destroyed) takes no result meant for the one shown.
        addCardDetailsViewModel.addCardDetailLive.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    // The loader shown here is dismissed in both the SUCCESS and ERROR branches.
                    ZaltevexUtils.showAppLoader(requireContext())
                }
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // A redirect URL means the card needs an extra authentication step in
                    // MigsAuthenticationActivity before it is added.
                    if (it.data?.nextAction != null && it.data?.nextAction?.redirectUrl != null) {
                        val authenticationHeader = HashMap<String, String>()
                        val returnUrl = "https://www.google.com"
                        // The same return URL reaches the activity twice: as the returnUrl
                        // argument, read back from this map, and inside the header map.
                        authenticationHeader["vpc_ReturnURL"] = returnUrl
                        val intent = MigsAuthenticationActivity.getMigsAuthenticationActivityIntent(
                            context = requireContext(),
                            requestUrl = it.data?.nextAction!!.redirectUrl,
                            returnUrl = authenticationHeader["vpc_ReturnURL"],
                            authenticationHeader
                        )
                        // The outcome comes back through onActivityResult, matched by
                        // MIGS_REQUEST_CODE.
                        startActivityForResult(intent, AppConstants.MIGS_REQUEST_CODE)
                    } else {
                        // With no redirect, the first true case wins: linkBeanosCard, then
                        // bsChooseCard, then card-tokenization launch mode, else the card list.
                        if (linkBeanosCard) {
                            Toast.makeText(
                                requireContext(),
                                it.data?.statusDescription,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            findNavController(addCardDetailsView).navigate(R.id.action_cardPaymentFragment_to_paymentFragment)
                        } else if (bsChooseCard) {
                            Toast.makeText(
                                requireContext(),
                                it.data?.statusDescription,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            val bundle = Bundle()
                            // Passes the flag on so the payment screen can tell where the user
                            // came from.
                            bundle.putBoolean("is_from_bs_choose_card", bsChooseCard)
                            findNavController(addCardDetailsView).navigate(
                                R.id.action_addCardDetailsFragment3_to_paymentFragment,
                                bundle
                            )
                        } else if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.CARD_TOKENIZATION) {
                            Toast.makeText(
                                requireContext(),
                                it.data?.statusDescription,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // The callback gets the full response as JSON before clearSdk runs;
                            // the host activity is then closed.
                            val data = Gson().toJson(it.data)
                            ZaltevexSdk.callback?.onSuccess("success", data)
                            ZaltevexSdk.clearSdk()
                            requireActivity().finish()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                it.data?.statusDescription,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            NavHostFragment.findNavController(this)
                                .navigate(R.id.action_addCardDetails_to_cardList)
                        }
                    }
                }
                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // A 403, either as the status code or inside the message text, only shows a
                    // session-expired toast. The screen stays open and no callback is made.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains(
                            "HTTP 403 Forbidden"
                        )
                    ) {
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {
                        // Gson turns null data into the text "null", so the failure callback
                        // always receives a string.
                        val data = Gson().toJson(it.data)
                        ZaltevexSdk.callback?.onFailure(data)
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                        ZaltevexSdk.clearSdk()
                        requireActivity().finish()
                    }
                }
            }
        }
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Mirrors the success routing: both linkBeanosCard and bsChooseCard return to the
                // payment screen.
                if (linkBeanosCard || bsChooseCard)
                    findNavController(addCardDetailsView).navigate(R.id.action_addCardDetailsFragment3_to_paymentFragment)
                else if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.CARD_TOKENIZATION) {
                    // In tokenization mode, leaving the screen ends the SDK flow with a
                    // "cancelled" failure.
                    ZaltevexSdk.callback?.onFailure("cancelled")
                    ZaltevexSdk.clearSdk()
                    requireActivity().finish()
                } else
                    findNavController(addCardDetailsView).navigate(R.id.action_addCardDetails_to_cardList)
            }
        }
        // Registered with this fragment's view as lifecycle owner, so it is removed when the screen
        // is left.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        addCardDetailsView.findViewById<BackImageView>(R.id.ivBack)
            .setOnClickListener {
                // Routes through the activity's back handling so the dispatcher runs the callback
                // registered above.
                requireActivity().onBackPressed()
            }
    }

    private fun setWatchers() {
        // Formats the expiry field as the user types; the second constructor argument is passed as
        // null.
        etExpiryDate.addTextChangedListener(
            ExpiryDateTextWatcher(
                etExpiryDate,
                null
            )
        )
    }

    fun removeWhitespaces(input: String): String {
        // Removes only the space character; other whitespace such as tabs is kept.
        return input.replace(" ", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        addCardDetailsView =
            inflater.inflate(R.layout.fragment_add_card_details, container, false)
        return addCardDetailsView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // Only the presence of this key is checked, not its value.
            if (requireArguments().containsKey("get_Card_detail"))
                returnCardDetails = true

            if (requireArguments().containsKey("is_from_payment_beanos"))
                linkBeanosCard = requireArguments().getBoolean("is_from_payment_beanos")
        }
        // With these controls hidden, isDefault stays false and isAgreeSelected is never needed.
        if (linkBeanosCard) {
            addCardDetailsView.findViewById<TextView>(R.id.screen_title).text =
                requireActivity().getString(R.string.beanos_card)
            addCardDetailsView.findViewById<TextView>(R.id.tvSave).visibility = View.GONE
            addCardDetailsView.findViewById<SwitchCompat>(R.id.switchSave).visibility =
                View.GONE
            addCardDetailsView.findViewById<View>(R.id.first_separator).visibility =
                View.GONE
            addCardDetailsView.findViewById<ImageView>(R.id.ivAgree).visibility = View.GONE
            addCardDetailsView.findViewById<TextView>(R.id.tvAgree).visibility = View.GONE
            addCardDetailsView.findViewById<TextView>(R.id.btnConfirmPayment).text =
                requireActivity().getText(R.string.save_to_my_account)
        }
        // Only sets the flag; unlike linkBeanosCard it changes no views.
        if (arguments != null && requireArguments().containsKey("is_from_bs_choose_card")) {
            bsChooseCard = requireArguments().getBoolean("is_from_bs_choose_card")
        }
        // The flags are already set here, so no listener or observer can run with stale values.
        setWatchers()
        setObserver()
        listen()
    }

    /**
     * Computes every check first, then toasts only the first failure in the order card, expiry,
     * CVV, CVV match. Returns true only when all checks pass.
     */
    fun isValidInput(): Boolean {
        val cvvString = etCvv.text.toString()
        val confirmCvvString = etConfirmCvv.text.toString()
        val expiryDateString = etExpiryDate.text.toString()

        // "4111 1111 1111 1111" strips to 16 digits and passes; a 15- or 19-digit number fails.
        val isValidCardNumber = cardNumber?.length == 16
        // Only the length is checked: "12/27" has five characters and passes, and the month value
        // itself is not examined. The "null" comparison is against that literal text.
        val isValidExpiry = expiryDateString != "null"
                && expiryDateString.isNotBlank() && expiryDateString.length == 5
        // The CVV checks are skipped for the special BIN, whose CVV fields are hidden.
        val isCvvHidden = cardNumber?.startsWith("981800") == true
        // && binds tighter than ||, so a hidden CVV passes whatever the fields hold.
        val isValidCvv = isCvvHidden || cvvString != "null" && cvvString.isNotBlank()
        val isCvvMatching = isCvvHidden ||
            confirmCvvString != "null" && confirmCvvString.isNotBlank()
                    && confirmCvvString == cvvString

        when {
            !isValidCardNumber -> {
                Toast.makeText(
                    requireContext(), requireActivity().getString(R.string.error_valid_card),
                    Toast.LENGTH_LONG
                ).show()
            }
            !isValidExpiry -> {
                Toast.makeText(
                    requireContext(),
                    requireActivity().getString(R.string.error_valid_expiry_date),
                    Toast.LENGTH_LONG
                ).show()
            }
            !isValidCvv -> {
                Toast.makeText(
                    requireContext(), requireActivity().getString(R.string.enter_cvv),
                    Toast.LENGTH_LONG
                ).show()
            }
            !isCvvMatching -> {
                Toast.makeText(
                    requireContext(), requireActivity().getString(R.string.cvv_mismatch),
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> return true
        }
        return false
    }

    /**
     * Only a RESULT_OK return for MIGS_REQUEST_CODE is handled; any other result leaves the screen
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConstants.MIGS_REQUEST_CODE) {
                // The "3DS_AUTHENTICATION" extra is parsed as a URI; statusCode,
                // statusDescription, token, creationDate and lastFourDigits are all read from its
                // query string.
                val statusCode = Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                    .getQueryParameter("statusCode")
                val statusDescription = Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                    .getQueryParameter("statusDescription")
                val token = Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                    .getQueryParameter("token")
                val creationDate = Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                    .getQueryParameter("creationDate")
                val lastFourDigits = Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                    .getQueryParameter("lastFourDigits")
                // Success needs a status code containing "200" and a token, as in
                // statusCode=200&token=abc. The card is built from the query values, with
                // creationDate converted to a Long.
                if (statusCode?.contains("200") == true && token != null) {
                    val baseResponse = AddCardDetailResponse()
                    val card = CardDetail()
                    card.token = token
                    card.lastFourDigits = lastFourDigits
                    if (creationDate != null)
                        card.creationDate = creationDate.toLong()
                    baseResponse.card = card
                    if (statusCode != null)
                        baseResponse.statusCode = statusCode.toInt()
                    baseResponse.statusDescription = statusDescription
                    val converted = Gson().toJson(baseResponse)
                    ZaltevexSdk.callback?.onSuccess("success", converted)
                } else {
                    // On failure the response carries only the status code and description, with
                    // no card.
                    val baseResponse = AddCardDetailResponse()
                    if (statusCode != null)
                        baseResponse.statusCode = statusCode.toInt()
                    baseResponse.statusDescription = statusDescription
                    val converted = Gson().toJson(baseResponse)
                    ZaltevexSdk.callback?.onFailure(converted)
                }
                // Both outcomes end the SDK session and close the host activity.
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        }
    }
}
