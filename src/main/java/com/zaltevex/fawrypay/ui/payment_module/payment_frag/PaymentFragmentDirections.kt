/*
 * Supplies the single argument-free navigation action action_back_to_saved_address through a
 * companion function; the class itself cannot be instantiated.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zaltevex.fawrypay.R

class PaymentFragmentDirections private constructor() {
    companion object {
        fun actionBackToSavedAddress(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_back_to_saved_address)
        }
    }
}
