/*
 * Shows a full-screen dialog that loads the customer's account, displays the returned masked phone
 * number and the formatted amount, and lets the user request an OTP for that number. Arguments
 * come from the hosting activity's intent extras, and their environment selects the view model
 * factory. Two coroutines collect the view model's account and OTP flows; Continue stays disabled
 * until the account result succeeds, and a successful OTP result navigates to the pay screen with
 * the shown number. Both back buttons finish the whole activity.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.stc_token

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.databinding.RepeatStcFragmentBinding
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.utils.InjectionUtils
import com.lannotix.fortpaymentsdk.utils.Utils
import com.lannotix.fortpaymentsdk.utils.gone
import com.lannotix.fortpaymentsdk.utils.visible
import kotlinx.coroutines.flow.collect

class RepeatStcFragment : DialogFragment() {

    lateinit var binding: RepeatStcFragmentBinding
    /**
     * Parsed on first use from the activity's intent rather than the fragment's own arguments, so
     * the intent must carry extras or the non-null assertion throws.
     */
    private val args by lazy { RepeatStcFragmentArgs.fromBundle(requireActivity().intent.extras!!) }

    /**
     * The factory reads args, so the first access to viewModel also triggers parsing of the intent
     * extras.
     */
    private val viewModel: RepeatStcViewModel by viewModels {
        InjectionUtils.provideStcViewModelFactory(
            args.environment
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Routes the system back key to the fragment's handler, so back finishes the activity
        // instead of only dismissing the dialog.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@RepeatStcFragment.onBackPressed()
            }
        }.apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.repeat_stc_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, after the dialog has a window; the transparent background and
        // match-parent size let the layout fill the screen.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * setup must run first because it assigns the binding that the listeners and observers use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup(view)
        initListeners()
        observeValues()
    }

    private fun initListeners() {
        binding.apply {
            btnContinue.setOnClickListener {
                // Sends whatever text is shown, which after a successful account load is the
                // masked number.
                viewModel.generateOtp(requireContext(), args.merchantReq, tvMobileNumber.text.toString())
            }
            btnBack.setOnClickListener {
                onBackPressed()
            }
            btnChangeMobile.setOnClickListener {
                // The isFromRepeat flag is set on the directions object before navigating.
                val action = RepeatStcFragmentDirections
                    .actionRepeatStcFragmentToStcGenerateOtpFragment(
                        args.environment,
                        args.merchantReq
                    )
                action.setIsFromRepeat(true)
                findNavController().navigate(action)
            }
        }
    }

    private fun observeValues() {
        // launchWhenStarted pauses collection while the fragment is stopped, so UI updates only
        // happen while it is visible.
        lifecycleScope.launchWhenStarted {
            viewModel.resultGetCustomer.collect {
                when (it) {
                    is ResponseState.Failure -> {
                        binding.progressLoading.gone()
                    }
                    ResponseState.Loading -> {
                        binding.progressLoading.visible()
                    }
                    is ResponseState.Success -> {
                        binding.progressLoading.gone()
                        // A missing key still yields text, because toString on a null lookup gives
                        // the string "null".
                        val mobileNumber = it.item.responseMap["masked_phone_number"].toString()
                        binding.tvMobileNumber.setText(mobileNumber)
                        binding.btnContinue.isEnabled = true
                        binding.holder.visible()
                    }
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.generateOtpResult.collect {
                when (it) {
                    is ResponseState.Failure -> {
                        binding.progressLoading.gone()
                    }
                    ResponseState.Loading -> {
                        binding.progressLoading.visible()
                    }
                    is ResponseState.Success -> {
                        binding.progressLoading.gone()
                        // Passes the displayed number as the navigation argument.
                        val action = RepeatStcFragmentDirections
                            .actionRepeatStcFragmentToStcPayFragment(
                                binding.tvMobileNumber.text.toString()
                            )
                        findNavController().navigate(action)
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance() = RepeatStcFragment()
    }

    private fun onBackPressed() {
        requireActivity().finish()
    }

    private fun setup(view: View) {
        binding = RepeatStcFragmentBinding.bind(view)
        // Disabled here and re-enabled only by a successful account result, so no OTP is requested
        // before a number is loaded.
        binding.btnContinue.isEnabled = false
        viewModel.getCustomerAccount(requireContext(),args.merchantReq)
        val amount = Utils.formatAmount(args.merchantReq.requestMap,2)
        binding.tvAmount.text = amount
    }

}
