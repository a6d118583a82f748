/*
 * Builds the argument-free navigation action from the map screen to the address picker; the
 * private constructor leaves only the companion factory.
 */
package com.zaltevex.fawrypay.ui.choose_location_module.choose_location_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class ChooseLocationFragmentDirections private constructor() {
  companion object {
    fun actionChooseLocationFragmentToChooseLocationPicker(): NavDirections =
        ActionOnlyNavDirections(R.id.action_chooseLocationFragment_to_chooseLocationPicker)
  }
}
