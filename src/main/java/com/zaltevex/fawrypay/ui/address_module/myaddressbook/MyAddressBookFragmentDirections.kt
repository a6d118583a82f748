/*
 * Builds navigation requests that leave the address book screen. Each companion factory wraps its
 * arguments in a private NavDirections data class, and the navigation component reads the action
 * id and the argument Bundle from that class. On every call, a run-time check decides whether the
 * address goes into the Bundle as a Parcelable or as a Serializable, depending on which interface
 * ShippingAddress implements. The second action also carries a nullable string.
 */
package com.zaltevex.fawrypay.ui.address_module.myaddressbook

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.ShippingAddress
import java.io.Serializable

/**
 * The private constructor blocks instances, so callers only use the companion factories.
 */
class MyAddressBookFragmentDirections private constructor() {
    private data class ActionToAddAddress(
        val addedAddress: ShippingAddress? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_to_add_address

        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle {
                val result = Bundle()
                // The Parcelable check runs first, so a type that implements both interfaces is
                // stored as a Parcelable. If ShippingAddress implements neither, no addedAddress
                // key is written.
                if (Parcelable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
                    result.putParcelable("addedAddress", addedAddress as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
                    result.putSerializable("addedAddress", addedAddress as Serializable?)
                }
                return result
            }
    }

    private data class ActionMyAddressBookFragmentToAddAddressPlusFragment3(
        val addedAddress: ShippingAddress? = null,
        val previousDestination: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_myAddressBookFragment_to_addAddressPlusFragment3

        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
                    result.putParcelable("addedAddress", addedAddress as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
                    result.putSerializable("addedAddress", addedAddress as Serializable?)
                }
                // A null previousDestination is still stored under its key, with a null value.
                result.putString("previousDestination", previousDestination)
                return result
            }
    }

    companion object {
        /**
         * The address defaults to null, so a caller can navigate without one. Because these are
         * data classes, two requests with equal addresses compare equal.
         */
        fun actionToAddAddress(addedAddress: ShippingAddress? = null): NavDirections =
            ActionToAddAddress(addedAddress)

        fun actionMyAddressBookFragmentToAddAddressPlusFragment3(
            addedAddress: ShippingAddress? = null,
            previousDestination: String? = null
        ): NavDirections = ActionMyAddressBookFragmentToAddAddressPlusFragment3(addedAddress,
                previousDestination)
    }
}
