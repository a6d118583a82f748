/*
 * Carries the optional addedAddress argument of the address book screen to and from a Bundle under
 * the key "addedAddress". Storing uses putParcelable when ShippingAddress implements Parcelable,
 * otherwise putSerializable; reading restores the value, or null when the key is absent.
 */
package com.zaltevex.fawrypay.ui.address_module.myaddressbook

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.zaltevex.fawrypay.models.ShippingAddress

import java.io.Serializable

data class MyAddressBookFragmentArgs(
    val addedAddress: ShippingAddress? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // If ShippingAddress is neither type, the key is left out, and fromBundle later yields
        // null.
        if (Parcelable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
            result.putParcelable("addedAddress", this.addedAddress as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
            result.putSerializable("addedAddress", this.addedAddress as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MyAddressBookFragmentArgs {
            // Sets the class loader so the bundle can rebuild ShippingAddress when it unmarshals
            // its contents.
            bundle.classLoader = MyAddressBookFragmentArgs::class.java.classLoader
            val address: ShippingAddress?
            if (bundle.containsKey("addedAddress")) {
                // A key that is present but has an unsupported type fails fast instead of
                // returning null.
                if (!Parcelable::class.java.isAssignableFrom(ShippingAddress::class.java) && !Serializable::class.java.isAssignableFrom(
                        ShippingAddress::class.java
                    )
                ) {
                    throw UnsupportedOperationException(
                        ShippingAddress::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                address = bundle["addedAddress"] as ShippingAddress?
            } else {
                address = null
            }
            return MyAddressBookFragmentArgs(address)
        }
    }
}
