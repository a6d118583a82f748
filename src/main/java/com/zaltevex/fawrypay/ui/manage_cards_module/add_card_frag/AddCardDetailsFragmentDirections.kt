/*
 * Gives the single navigation action from the add-card details screen to the payment screen, which
 * carries no arguments.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zaltevex.fawrypay.R

class AddCardDetailsFragmentDirections private constructor() {
	companion object {
		fun actionAddCardDetailsFragment3ToPaymentFragment(): NavDirections {
			return ActionOnlyNavDirections(R.id.action_addCardDetailsFragment3_to_paymentFragment)
		}
	}
}
