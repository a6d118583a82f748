/*
 * Supplies the action from the anonymous login screen to the payment screen as argument-free
 * NavDirections; the private constructor leaves the companion factory as the only entry.
 */
package com.zaltevex.fawrypay.ui.payment_module.login_anonym_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zaltevex.fawrypay.R

class LoginAnonymousFragmentDirections private constructor() {
  companion object {
    fun actionLoginAnonymousFragmentToPaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginAnonymousFragment_to_paymentFragment)
  }
}
