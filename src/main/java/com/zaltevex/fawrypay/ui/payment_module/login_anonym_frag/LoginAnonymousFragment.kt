/*
 * Collects a mobile number and email for a customer paying without an account, stores them on the
 * SDK launch model and moves on to the payment screen. Clicking continue runs the checks in order,
 * and each failure shows a long toast and returns from the listener, so navigation happens only
 * when all pass. A back-press callback tied to the activity cancels the whole payment flow and
 * closes the activity.
 */
package com.zaltevex.fawrypay.ui.payment_module.login_anonym_frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.LaunchCustomerModel
import com.zaltevex.fawrypay.ui.BaseFragment
import com.zaltevex.fawrypay.utils.ZaltevexUtils

class LoginAnonymousFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_anonymous, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addBackHandle()
        // Inside this outer with, this is the mobile field; the inner with below rebinds this to
        // the email field.
        view.findViewById<TextView>(R.id.btnContinue).setOnClickListener {
            with(view.findViewById<EditText>(R.id.mobileEt)) {
                if (this.text.isNullOrEmpty() && this.text.isNotBlank()) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_phone_number),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                }
                if (requireView().findViewById<EditText>(R.id.emailEt).text.isNullOrEmpty() && requireView().findViewById<EditText>(
                        R.id.emailEt
                    ).text.isNotBlank()
                ) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_email_address),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                }
                // The mobile number must be exactly 11 characters; only the length is checked.
                if (this.text.length != 11) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.please_enter_correct_phone_number),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                }
                // Only when ZaltevexUtils.isValidEmail accepts the text is the customer model
                // replaced, with an empty profile id. If zaltevexLaunchModel is null the
                // assignment is skipped, but navigation still runs.
                with(view.findViewById<EditText>(R.id.emailEt)) {
                    if (ZaltevexUtils.isValidEmail(this.text.toString())) {
                        ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel = LaunchCustomerModel(
                            customerProfileId = "",
                            customerMobile = view.findViewById<EditText>(R.id.mobileEt).text.toString(),
                            customerEmail = this.text.toString()
                        )
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.please_enter_correct_email_address),
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClickListener
                    }
                }
            }

            // Reached only when every check above passed without returning.
            findNavController()
                .navigate(LoginAnonymousFragmentDirections.actionLoginAnonymousFragmentToPaymentFragment())
        }
    }

    /**
     * The callback is enabled from the start and its lifetime follows the activity rather than
     * this fragment, so it stays registered after navigating to the payment screen.
     */
    private fun addBackHandle() {
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The failure callback is reported before clearSdk, while ZaltevexSdk.callback is
                    // still set.
                    ZaltevexSdk.callback?.onFailure("Cancelled")
                    ZaltevexSdk.clearSdk()
                    requireActivity().finish()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), callback)
    }

    /**
     * Goes through the activity's back dispatcher, so it runs the same cancel callback as a
     * hardware back press.
     */
    fun onBackClick() {
        requireActivity().onBackPressed()
    }
}
