/*
 * Builds the NavDirections that leave the saved-addresses screen for its three destinations. Both
 * add-address actions carry only an action id, while the payment action packs the address string
 * into a Bundle under the key "address".
 */
package com.zaltevex.fawrypay.ui.address_module.saved_addresses

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zaltevex.fawrypay.R

class SavedAddressesFragmentDirections private constructor() {
    /**
     * As a data class, two instances with the same address compare as equal.
     */
    private data class ActionSavedAddressesFragmentToPayment(val address: String) : NavDirections {
        override fun getActionId() = R.id.action_savedAddressesFragment_to_payment

        /**
         * Each call builds a new Bundle, so callers cannot change the arguments of another
         * navigation.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("address", this.address)
                return result
            }
    }

    companion object {
        fun actionSavedAddressesFragmentToAddAddressPlusFragment2(): NavDirections =
            ActionOnlyNavDirections(R.id.action_savedAddressesFragment_to_addAddressPlusFragment2)

        fun actionSavedAddressesFragmentToAddAddressFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_savedAddressesFragment_to_addAddressFragment)


        fun actionSavedAddressesFragmentToPayment(address: String): NavDirections =
            ActionSavedAddressesFragmentToPayment(address)
    }
}
