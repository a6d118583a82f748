/*
 * Builds the navigation actions that leave the chosen-address screen. One goes to the add-address
 * destination with no arguments. The other goes to the add-address-plus destination and carries an
 * optional previousDestination string in its argument Bundle.
 */
package com.zaltevex.fawrypay.ui.address_module.chosen_address

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zaltevex.fawrypay.R

/**
 * The private constructor leaves the companion factories as the only way to get these directions.
 */
class ChosenAddressFragmentDirections private constructor() {

    private data class ActionChosenAddressFragmentToAddAddressPlusFragment4(
        val previousDestination: String? = null
    ) : NavDirections {

        override fun getActionId() = R.id.action_chosenAddressFragment_to_addAddressPlusFragment4

        override fun getArguments() = Bundle().apply {
            // The key is written even when the value is null, so the destination reads an explicit
            // null rather than a missing argument.
            putString("previousDestination", this@ActionChosenAddressFragmentToAddAddressPlusFragment4.previousDestination)
        }
    }

    companion object {

        fun actionChosenAddressFragmentToAddAddressFragment3(): NavDirections =
            ActionOnlyNavDirections(R.id.action_chosenAddressFragment_to_addAddressFragment3)

        fun actionChosenAddressFragmentToAddAddressPlusFragment4(previousDestination: String? = null): NavDirections =
            ActionChosenAddressFragmentToAddAddressPlusFragment4(previousDestination)
    }
}
