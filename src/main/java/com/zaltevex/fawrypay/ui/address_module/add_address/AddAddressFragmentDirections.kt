/*
 * Offers the single navigation action from the add-address screen, back to the saved-address list,
 * as a NavDirections that carries no arguments.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class AddAddressFragmentDirections private constructor() {
  companion object {
    fun actionBackToSavedAddressFromAddAddress(): NavDirections = ActionOnlyNavDirections(R.id.action_back_to_saved_address_from_add_address)
  }
}
