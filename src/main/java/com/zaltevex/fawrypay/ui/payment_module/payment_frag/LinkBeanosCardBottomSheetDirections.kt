/*
 * Builds the navigation actions out of the link-card bottom sheet. Each function wraps one action
 * id in ActionOnlyNavDirections, which carries no arguments.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class LinkBeanosCardBottomSheetDirections private constructor() {
  companion object {
    fun actionLinkBeanosCardBottomSheetToPaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_linkBeanosCardBottomSheet_to_paymentFragment)

    /**
     * Unlike the bottom sheet's own navigate call, this action adds no is_from_payment_beanos
     * flag.
     */
    fun actionLinkBeanosCardBottomSheetToAddCardDetailsFragment3(): NavDirections =
        ActionOnlyNavDirections(R.id.action_linkBeanosCardBottomSheet_to_addCardDetailsFragment3)
  }
}
