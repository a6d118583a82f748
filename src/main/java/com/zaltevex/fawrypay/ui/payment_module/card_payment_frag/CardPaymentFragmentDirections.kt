/*
 * Supplies the NavDirections object for the single navigation action that leads from the card
 * payment screen to the payment screen.
 */
package com.zaltevex.fawrypay.ui.payment_module.card_payment_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zaltevex.fawrypay.R

class CardPaymentFragmentDirections private constructor() {
    companion object {
                fun actionCardPaymentFragmentToPaymentFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_cardPaymentFragment_to_paymentFragment)
            }
}
