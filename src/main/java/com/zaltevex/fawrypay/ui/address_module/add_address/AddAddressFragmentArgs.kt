/*
 * Carries an optional ShippingAddress into the add-address screen as a navigation argument under
 * the key "addedAddress". toBundle stores it as Parcelable or Serializable, depending on which
 * interface ShippingAddress implements, and fromBundle reads it back, giving null when the key is
 * absent.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zaltevex.fawrypay.models.ShippingAddress
import java.io.Serializable

data class AddAddressFragmentArgs(
  val addedAddress:ShippingAddress ?= null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // If ShippingAddress implements neither interface, nothing is written, and fromBundle then
    // sees no key and returns null.
    if (Parcelable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
        result.putParcelable("addedAddress", this.addedAddress as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
        result.putSerializable("addedAddress", this.addedAddress as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddAddressFragmentArgs {
        // The class loader is set first so the bundle can unmarshal the app's own ShippingAddress
        // class.
        bundle.setClassLoader(AddAddressFragmentArgs::class.java.getClassLoader())
        var addedAddress : ShippingAddress? = null
        if (bundle.containsKey("addedAddress")) {
            if (Parcelable::class.java.isAssignableFrom(ShippingAddress::class.java)
                    || Serializable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
                addedAddress = bundle.get("addedAddress") as ShippingAddress?
            } else {
                throw UnsupportedOperationException(ShippingAddress::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
        return AddAddressFragmentArgs(addedAddress)
    }
  }
}
