/*
 * Shows a full-screen dialog where the user enters a mobile number to request an STC OTP. Each
 * edit is checked by the fragment's view model, whose boolean result sets the field error and
 * enables the continue button. Continue calls generateOtp with the merchant request from the
 * activity intent. The collected result shows a loader while loading and opens the pay screen with
 * the number on success. On failure it either passes the state to the activity-scoped view model
 * or shows the message under the field.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.databinding.StcGenerateOtpFragmentBinding
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.presentation.stc.StcViewModel
import com.lannotix.fortpaymentsdk.utils.InjectionUtils
import com.lannotix.fortpaymentsdk.utils.Utils
import com.lannotix.fortpaymentsdk.utils.gone
import com.lannotix.fortpaymentsdk.utils.visible
import kotlinx.coroutines.flow.collectLatest

class StcGenerateOtpFragment : DialogFragment() {
  companion object {
    fun newInstance() = StcGenerateOtpFragment()
  }

  lateinit var binding: StcGenerateOtpFragmentBinding

  /**
   * Read from the host activity's intent extras, not the fragment arguments. The !! throws if the
   * activity has no extras, and the view model factory below needs args.environment.
   */
  private val args by lazy { StcGenerateOtpFragmentArgs.fromBundle(requireActivity().intent?.extras!!) }

  /**
   * Comes from this fragment's own arguments and decides whether back pops the navigation stack or
   * finishes the activity.
   */
  private val isFromRepeat: Boolean by lazy {
    val args = StcGenerateOtpFragmentArgs.fromBundle(requireArguments())
    args.isFromRepeat
  }

  private val viewModel: StcGenerateOtpViewModel by viewModels{
    InjectionUtils.provideStcViewModelFactory(args.environment)
  }

  /**
   * Shared with the host activity, so a transaction result set here outlives this dialog.
   */
  private val mainViewModel: StcViewModel by activityViewModels()

  /**
   * Read fresh on each access, so it only works after setup has assigned binding.
   */
  private val mobileNumber get() = binding.etMobileNumber.text.toString()

  private fun initListeners() {
    binding.btnContinue.setOnClickListener {
      viewModel.generateOtp(requireContext(), args.merchantReq, mobileNumber)
    }
    binding.btnBack.setOnClickListener {
      onBackPressed()
    }
    binding.etMobileNumber.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

      // Validating on every edit keeps the continue button in step with the current text.
      override fun afterTextChanged(editable: Editable?) {
        viewModel.validateMobileNumber("$editable")
      }
    })
    binding.tvAmount.text = Utils.formatAmount(args.merchantReq.requestMap, 2)
  }

  private fun observeValues() {
    with(viewModel) {
      validateMobileNumberResult.observe(viewLifecycleOwner) {
        if (it) binding.mobileTextInputLayout.error =
          null else binding.mobileTextInputLayout.error =
          getString(R.string.pf_error_invalid_mobilenumber)
        binding.btnContinue.isEnabled = it
      }
      // Collection pauses while the fragment is not started, and collectLatest drops work on an
      // older state when a newer one arrives.
      lifecycleScope.launchWhenStarted {
        generateOtpResult.collectLatest {
          when (it) {
            is ResponseState.Failure -> {
              // A "044" response code is passed on as the transaction result
              if ("${it.response.responseMap["response_code"]}".take(3) == "044") {
                // A response_code of "04412" gives "044" and ends up here. A missing code becomes
                // the string "null" and goes to the else branch.
                setErrorResult(it)
              } else {
                // The message stays in the field and the loader is hidden, so the user can edit
                // the number and retry.
                binding.mobileTextInputLayout.error =
                  "${it.response.responseMap["response_message"]}"
                binding.loadingContainer.gone()
                }
            }
            ResponseState.Loading -> {
              binding.loadingContainer.visible()
            }
            is ResponseState.Success -> {
              binding.loadingContainer.gone()
              findNavController().navigate(
                StcGenerateOtpFragmentDirections.actionStcGenerateOtpFragmentToStcPayFragment(
                  mobileNumber
                )
              )
            }
          }
        }
      }
    }
  }

  private fun onBackPressed() {
    // Returns to the previous destination when opened as a repeat. Otherwise it closes the whole
    // activity.
    if (isFromRepeat) {
      findNavController().navigateUp()
    } else {
      requireActivity().finish()
    }
  }

  private fun setErrorResult(state: ResponseState<SdkResponse>) {
    mainViewModel.setTransactionResult(state)
  }

  private fun setup(view: View) {
    binding = StcGenerateOtpFragmentBinding.bind(view)

    // Runs once on the initial text so the button starts in the right enabled state before any
    // typing.
    viewModel.validateMobileNumber(mobileNumber)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Sends the system back key through the same path as the on-screen back button.
    val dialog = object : Dialog(requireContext(), theme) {
      override fun onBackPressed() {
        this@StcGenerateOtpFragment.onBackPressed()
      }
    }
    // Outside taps do not dismiss the dialog, so it closes only through the back paths.
    dialog.setCanceledOnTouchOutside(false)
    return dialog
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.stc_generate_otp_fragment, container, false)
  }

  override fun onStart() {
    super.onStart()
    // The window exists by onStart, and the transparent background with match_parent size makes
    // the dialog fill the screen.
    dialog?.window?.run {
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // setup comes first because both listeners and observers read binding.
    setup(view)
    initListeners()
    observeValues()
  }
}
