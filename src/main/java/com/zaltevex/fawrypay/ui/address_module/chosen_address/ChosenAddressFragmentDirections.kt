package com.zaltevex.fawrypay.ui.address_module.chosen_address

import android.os.Bundle

import androidx.navigation.a_2
import androidx.navigation.o_2

import com.zaltevex.fawrypay.R

class ChosenAddressFragmentDirections private constructor() {

    /**
     * The argument is always put into the Bundle, even when it is null. The destination therefore
     * sees the key present with a null value.
     */
    private data class ActionChosenAddressFragmentToAddAddressPlusFragment4(
        val previousDestination: String? = null
    ) : o_2 {

        override fun getActionId() = R.id.action_chosenAddressFragment_to_addAddressPlusFragment4

        override fun getArguments() = Bundle().apply {
            putString("previousDestination", this@ActionChosenAddressFragmentToAddAddressPlusFragment4.previousDestination)
        }
    }

    companion object {

        /**
         * This action carries no arguments.
         */
        fun actionChosenAddressFragmentToAddAddressFragment3(): o_2 =
            a_2(R.id.action_chosenAddressFragment_to_addAddressFragment3)

        /**
         * Leaving out previousDestination still sends the key, with a null value.
         */
        fun actionChosenAddressFragmentToAddAddressPlusFragment4(previousDestination: String? = null): o_2 =
            ActionChosenAddressFragmentToAddAddressPlusFragment4(previousDestination)
    }
}
