/*
 * A full-screen dialog that collects the OTP for an STC Pay purchase and passes it to
 * StcPayViewModel, along with the mobile number from navigation args and the merchant request from
 * the activity intent. onViewCreated binds the view, fills in the mobile number and the formatted
 * amount, wires the listeners, then starts collecting purchaseResult. Every emitted state, Loading
 * included, is forwarded to the activity-scoped StcViewModel. The Continue button's enabled state
 * follows isOtpValid after each OTP edit.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.pay

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.databinding.StcPayFragmentBinding
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.presentation.stc.StcViewModel
import com.lannotix.fortpaymentsdk.presentation.stc.generate_otp.StcGenerateOtpFragmentArgs
import com.lannotix.fortpaymentsdk.utils.CommonServiceUtil
import com.lannotix.fortpaymentsdk.utils.InjectionUtils
import com.lannotix.fortpaymentsdk.utils.Utils
import com.lannotix.fortpaymentsdk.utils.gone
import com.lannotix.fortpaymentsdk.utils.visible
import kotlinx.coroutines.flow.collect

class StcPayFragment : DialogFragment() {
    lateinit var binding: StcPayFragmentBinding
    private val args: StcPayFragmentArgs by navArgs()
    // The merchant request is carried in the hosting activity's intent extras
    private val fortRequest: FortRequest by lazy {
        // The extras are parsed with the OTP-generation screen's args class, so they must hold its
        // merchantReq. The !! throws if the activity intent carries no extras. This is evaluated
        // lazily, first in setup.
        StcGenerateOtpFragmentArgs.fromBundle(requireActivity().intent?.extras!!).merchantReq
    }
    /**
     * The factory reads the environment from the activity intent, so the view model is built on
     * first access, not at construction.
     */
    private val viewModel by viewModels<StcPayViewModel>(factoryProducer = {
        InjectionUtils.provideStcViewModelFactory(environment)
    })
    /**
     * Scoped to the activity, so the transaction result outlives this dialog.
     */
    private val mainViewModel by activityViewModels<StcViewModel>()

    private val environment: String
        get() = CommonServiceUtil.getEnvironment(requireActivity().intent)

    companion object {
        fun newInstance() = StcPayFragment()
    }


    private fun initListeners() {
        binding.btnContinue.setOnClickListener {
            // The mobile number comes from the navigation args, not from the etMobileNumber field,
            // and the OTP is trimmed before sending.
            viewModel.purchase(
                requireContext(),
                fortRequest,
                args.mobileNumber,
                binding.etOtp.text.toString().trim()
            )
        }
        binding.btnBack.setOnClickListener { findNavController().navigateUp() }
        binding.etOtp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so clearing the field disables Continue again whenever
                // isOtpValid rejects the empty string.
                binding.btnContinue.isEnabled = viewModel.isOtpValid(s.toString())
            }

        })
    }

    private fun observeValues() {
        // Collection is suspended while the fragment is below STARTED and resumes afterwards.
        lifecycleScope.launchWhenStarted {
            viewModel.purchaseResult.collect { state ->
                when (state) {
                    is ResponseState.Failure -> {
                        binding.loadingContainer.gone()
                    }
                    ResponseState.Loading -> {
                        binding.loadingContainer.visible()
                    }
                    is ResponseState.Success -> {
                        binding.loadingContainer.gone()
                        Toast.makeText(requireContext(), "SUCCESS", Toast.LENGTH_SHORT).show()
                    }
                }
                // Called after the when for every state, so Loading and Failure reach the shared
                // view model too, not only Success.
                setResult(state)
            }
        }

    }

    private fun setup(view: View) {
        // binding is assigned only here, so initListeners and observeValues must run after setup.
        binding = StcPayFragmentBinding.bind(view)
        binding.etMobileNumber.setText(args.mobileNumber)
        // The amount is formatted from the request map with 2 decimal places.
        binding.tvAmount.text = Utils.formatAmount(fortRequest.requestMap, 2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.stc_pay_fragment, container, false)


    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()
        // Applied in onStart, when the dialog window exists. The transparent background and
        // match-parent size make the dialog cover the whole screen.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup(view)
        initListeners()
        observeValues()
    }

    private fun setResult(response: ResponseState<SdkResponse?>) {
        mainViewModel.setTransactionResult(response)
    }

}
