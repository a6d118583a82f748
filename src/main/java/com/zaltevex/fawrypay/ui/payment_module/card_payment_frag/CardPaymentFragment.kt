/*
 * Collects card details for a payment, sends them with the order context to the view model, and
 * routes the user to either a 3-D Secure authentication screen or a receipt screen. onViewCreated
 * copies the fragment arguments into fields, then wires up observers, the expiry-date watcher,
 * back handling and the confirm button. The confirm button calls makePayment, and three LiveData
 * observers react to its loading, success and error states. Results from the authentication and
 * receipt activities come back through onActivityResult, which either chains to the receipt or
 * ends the host activity.
 */
package com.zaltevex.fawrypay.ui.payment_module.card_payment_frag

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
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
import androidx.navigation.Navigation

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CouponValidationRequest
import com.zaltevex.fawrypay.models.CreatePayRefNoResponse
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.activities.MigsAuthenticationActivity
import com.zaltevex.fawrypay.ui.activities.receipt_activity.ReceiptActivity
import com.zaltevex.fawrypay.ui.common.FinancialTrxRepository
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ExpiryDateTextWatcher
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Status
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.HttpURLConnection

class CardPaymentFragment : Fragment() {
    /**
     * Built lazily through a factory that takes the Application, and scoped to this fragment. It
     * is first touched in setUpObserver, after the fragment is attached, so requireActivity() is
     * valid at that point.
     */
    private val cardPaymentViewModel: CardPaymentViewModel by viewModels {
        CardPaymentViewModelFactory(requireActivity().application)
    }
    /**
     * Assigned in onCreateView and returned as the fragment's view. The back callback also uses it
     * to find the NavController.
     */
    lateinit var cardPaymentView: View
    lateinit var tvSave: TextView
    lateinit var btnConfirmPayment: TextView
    lateinit var switchSave: SwitchCompat
    lateinit var ivAgree: ImageView
    lateinit var tvAgree: TextView
    lateinit var first_separator: View

    /**
     * This field and the ones below stay null unless the matching argument key is present. They
     * are filled in onViewCreated and passed unchanged to makePayment on every confirm click.
     */
    var walletAccount: WalletAccounts? = null
    var loyaltyPoints: Double? = null
    var shippingAddress: ShippingAddress? = null
    var loyaltyPointsMonetary: Double? = null
    var couponValidationRequest: CouponValidationRequest? = null
    var deliveryDataModel: DeliveryDataModel? = null

    /**
     * Replaces default back behaviour with a navigation action back to the payment fragment, so
     * back never pops straight out of the host activity from this screen.
     */
    private fun addBackHandle() {
        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Navigation.findNavController(cardPaymentView)
                    .navigate(R.id.action_cardPaymentFragment_to_paymentFragment)
            }
        }

        // Registering against viewLifecycleOwner removes the callback when the view is destroyed,
        // so a recreated view does not stack duplicate handlers.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    private fun onMigsActivitySuccessResult(intent: Intent?) {
        FinancialTrxRepository.anonymousPaymentMigsRequestParam =
            intent?.getStringExtra("3DS_AUTHENTICATION")
        cardPaymentViewModel.hitAnonymousPay()
    }

    /**
     * The card fields are read only when the button is clicked, so makePayment always sees the
     * current text. A blank field arrives as an empty string rather than null.
     */
    private fun setListener() {
        requireView().findViewById<BackImageView>(R.id.ivBack).setOnClickListener {
            onBackClick()
        }
        btnConfirmPayment.setOnClickListener {

            cardPaymentViewModel.makePayment(
                requireView().findViewById<EditText>(R.id.etCardNumber).text?.toString(),
                requireView().findViewById<EditText>(R.id.etExpiryDate).text?.toString(),
                requireView().findViewById<EditText>(R.id.etCvv).text?.toString(),
                requireView().findViewById<EditText>(R.id.etConfirmCvv).text?.toString(),
                shippingAddress,
                deliveryDataModel,
                loyaltyPoints,
                loyaltyPointsMonetary,
                walletAccount,
                couponValidationRequest
            )
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop delivering once the view is
     * destroyed. Each of the three streams shows the loader on LOADING and dismisses it on SUCCESS
     * or ERROR.
     */
    private fun setUpObserver() {
        cardPaymentViewModel.makePayment.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    val data = it.data
                    data?.run {
                        var intent: Intent? = null
                        var requestCode = -1
                        // A non-null redirect URL means the payment needs browser authentication
                        // first. Without one, the response is treated as final and shown directly
                        // as a receipt.
                        if (this.nextAction?.redirectUrl != null) {
                            val fields = HashMap<String, String>()
                            // The return URL placed in the field map is also passed as the success
                            // indicator. Both the page parameters and the completion check
                            // therefore use the same value.
                            fields["vpc_ReturnURL"] =
                                "https://www.google.com"
                            val successIndicatorUrl =
                                fields["vpc_ReturnURL"]

                            intent = MigsAuthenticationActivity.getMigsAuthenticationActivityIntent(
                                requireContext(),
                                this.nextAction?.redirectUrl,
                                successIndicatorUrl,
                                fields
                            )
                            requestCode = AppConstants.MIGS_REQUEST_CODE
                        } else {
                            // The whole response object is serialised to JSON under the "data"
                            // extra, and the receipt screen reads it from there.
                            intent = Intent(requireActivity(), ReceiptActivity::class.java).putExtra(
                                "data", Gson().toJson(
                                    this
                                )
                            )
                            requestCode = AppConstants.RECEIPT_REQUEST_CODE
                        }
                        // The request code picked above decides which branch of onActivityResult
                        // handles the returned result.
                        startActivityForResult(
                            intent,
                            requestCode
                        )
                    }
                }

                Status.LOADING -> ZaltevexUtils.showAppLoader(requireContext())

                Status.ERROR -> {
                    // A session expiry is recognised either by a 403 status code or by the error
                    // text, so both forms of the error produce the same session-expired message.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty()
                            .contains("HTTP 403 Forbidden")
                    ) {
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }
                    ZaltevexUtils.dismissLoader()
                    // Only this payment stream reports errors to the SDK's failure callback. The
                    // other two streams only show a toast.
                    ZaltevexSdk.callback?.onFailure(it.message.toString())
                }
            }
        }

        // Builds the authentication form from the repository's stored response rather than from
        // the LiveData value. Each parameter's code and value becomes one form field.
        cardPaymentViewModel.migsResponseWrapperLive.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    val fields = HashMap<String, String>()
                    for (param in FinancialTrxRepository.migsResponseWrapper?.migsResponse?.migsParams!!) {
                        fields[param.code!!] = param.value!!
                    }
                    // The form's own vpc_ReturnURL entry becomes the success indicator. For
                    // example, params [(vpc_ReturnURL, X), (vpc_Amount, 100)] give an indicator of
                    // X, and both entries are posted.
                    val intent = MigsAuthenticationActivity.getMigsAuthenticationActivityIntent(
                        requireContext(),
                        FinancialTrxRepository.migsResponseWrapper?.migsResponse?.paymentServerUrl,
                        fields["vpc_ReturnURL"],
                        fields
                    )
                    startActivityForResult(intent, AppConstants.MIGS_REQUEST_CODE)
                }

                Status.LOADING -> ZaltevexUtils.showAppLoader(requireContext())
                Status.ERROR -> {
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty()
                            .contains("HTTP 403 Forbidden")
                    ) {
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    } else {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }
                    ZaltevexUtils.dismissLoader()
                }
            }
        }

        // A successful anonymous payment only shows its status description in a toast. No receipt
        // is opened and no SDK callback is made here.
        cardPaymentViewModel.anonymousPayResponseLive.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    Toast.makeText(
                        requireContext(),
                        "payment response : ${it.data?.statusDescription}",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                Status.LOADING -> ZaltevexUtils.showAppLoader(requireContext())
                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty()
                            .contains("HTTP 403 Forbidden")
                    ) {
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
    }

    /**
     * The same EditText is passed to the watcher that it is attached to.
     */
    private fun setWatchers() {
        requireView().findViewById<EditText>(R.id.etExpiryDate).addTextChangedListener(
            ExpiryDateTextWatcher(
                requireView().findViewById<EditText>(R.id.etExpiryDate),
                null
            )
        )
    }

    fun onBackClick() {
        // The back-press dispatcher sends this to the enabled callback from addBackHandle, so the
        // ivBack button navigates the same way as the system back key.
        requireActivity().onBackPressed()
    }

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled authentication or receipt leaves
     * the user on this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // After the receipt is dismissed with OK, the whole host activity finishes and
                // payment ends.
                AppConstants.RECEIPT_REQUEST_CODE -> requireActivity().finish()

                AppConstants.MIGS_REQUEST_CODE -> {
                    // The authentication screen returns a URL whose query holds the outcome. For
                    // example, "...?statusCode=200&referenceNumber=9876&orderAmount=50" leads to a
                    // receipt for reference 9876.
                    val queryURL =
                        Uri.parse(data?.getStringExtra("3DS_AUTHENTICATION"))
                    val statusCode: String? = queryURL.getQueryParameter("statusCode")
                    val refNumber: String? = queryURL.getQueryParameter("referenceNumber")
                    // A receipt needs both a status containing "200" and a non-empty reference
                    // number. A 200 status without a reference falls through both branches and
                    // does nothing.
                    if (statusCode != null
                        && statusCode.contains("200")
                        && refNumber != null
                        && refNumber.isNotEmpty()
                    ) {
                        // The receipt model is built by hand from the query parameters. The value
                        // of paymentTime goes into expirationTime, and zaltevexFees becomes null
                        // if it does not parse as a number.
                        val createPayRefNoResponse = CreatePayRefNoResponse()
                        createPayRefNoResponse.orderAmount = queryURL.getQueryParameter("orderAmount")
                        createPayRefNoResponse.zaltevexFees = queryURL.getQueryParameter("zaltevexFees")?.toDoubleOrNull()
                        createPayRefNoResponse.paymentAmount = queryURL.getQueryParameter("paymentAmount")
                        createPayRefNoResponse.referenceNumber = refNumber
                        createPayRefNoResponse.expirationTime = queryURL.getQueryParameter("paymentTime")
                        val intent =
                            Intent(requireActivity(), ReceiptActivity::class.java).putExtra(
                                "data",
                                Gson().toJson(createPayRefNoResponse)
                            )
                        // Opening the receipt with RECEIPT_REQUEST_CODE means its OK result comes
                        // back here and finishes the activity.
                        startActivityForResult(intent, AppConstants.RECEIPT_REQUEST_CODE)

                    } else if (statusCode != null && !statusCode.contains("200")) {
                        // A failed 3DS authentication with a description ends the payment flow
                        queryURL.getQueryParameter("statusDescription")?.let { error ->
                            if (error.isNotEmpty()) {
                                ZaltevexUtils.makeToast(requireContext(), error)
                                ZaltevexSdk.callback?.onFailure(error)
                                requireActivity().finish()
                            }
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Inflates the shared add-card layout and adapts it for a one-off payment. The button label is
     * changed, and the save-card and agreement controls are hidden.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        cardPaymentView =
            inflater.inflate(R.layout.fragment_add_card_details, container, false)
        btnConfirmPayment = cardPaymentView.findViewById<TextView>(R.id.btnConfirmPayment)
        tvSave = cardPaymentView.findViewById<TextView>(R.id.tvSave)
        switchSave = cardPaymentView.findViewById<SwitchCompat>(R.id.switchSave)
        first_separator = cardPaymentView.findViewById(R.id.first_separator)
        ivAgree = cardPaymentView.findViewById(R.id.ivAgree)
        tvAgree = cardPaymentView.findViewById(R.id.tvAgree)
        btnConfirmPayment.text = getString(R.string.make_payment)
        // GONE removes these controls from the layout entirely, so no empty space is left where
        // they were.
        tvSave.visibility = View.GONE
        switchSave.visibility = View.GONE
        first_separator.visibility = View.GONE
        ivAgree.visibility = View.GONE
        tvAgree.visibility = View.GONE
        return cardPaymentView
    }

    /**
     * The view model is notified when the fragment itself is destroyed, not on each view teardown.
     * A back-stack view recreation therefore does not trigger it.
     */
    override fun onDestroy() {
        super.onDestroy()
        cardPaymentViewModel.onActivityDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The containsKey checks keep absent values null. getDouble alone would return 0.0, which
        // could not be told apart from a real zero.
        if (arguments?.containsKey("loyaltyPointsMonetary") == true)
            loyaltyPointsMonetary = requireArguments().getDouble("loyaltyPointsMonetary")

        if (arguments?.containsKey("loyaltyPoints") == true)
            loyaltyPoints = requireArguments().getDouble("loyaltyPoints")

        if (arguments?.containsKey("couponValidationRequest") == true)
            // Object arguments arrive as JSON strings and are rebuilt with Gson into the model
            // classes passed to makePayment.
            couponValidationRequest = GsonBuilder().create().fromJson(
                requireArguments().getString("couponValidationRequest"),
                CouponValidationRequest::class.java
            )

        if (arguments?.containsKey("shippingAddress") == true)
            shippingAddress = GsonBuilder().create().fromJson(
                requireArguments().getString("shippingAddress"),
                ShippingAddress::class.java
            )

        if (arguments?.containsKey("walletAccount") == true)
            walletAccount = GsonBuilder().create().fromJson(
                requireArguments().getString("walletAccount"),
                WalletAccounts::class.java
            )

        if (arguments?.containsKey("deliveryTypeJson") == true)
            deliveryDataModel = GsonBuilder().create().fromJson(
                requireArguments().getString("deliveryTypeJson"),
                DeliveryDataModel::class.java
            )

        // Observers are attached before the click listener, so the first payment attempt's states
        // are already being observed.
        setUpObserver()
        setWatchers()
        addBackHandle()
        setListener()
    }
}
