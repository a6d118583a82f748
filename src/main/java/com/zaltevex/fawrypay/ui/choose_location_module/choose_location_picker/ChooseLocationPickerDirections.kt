/*
 * Builds the argument-free navigation action from the address picker back to the map screen; the
 * private constructor leaves only the companion factory.
 */
package com.zaltevex.fawrypay.ui.choose_location_module.choose_location_picker

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class ChooseLocationPickerDirections private constructor() {
  companion object {
    fun actionChooseLocationPickerToChooseLocationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_chooseLocationPicker_to_chooseLocationFragment)
  }
}
