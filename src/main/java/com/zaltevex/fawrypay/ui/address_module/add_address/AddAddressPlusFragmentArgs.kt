/*
 * Carries two optional navigation arguments into the add-address-plus screen: a ShippingAddress
 * under "addedAddress" and a previousDestination string. toBundle writes both, and fromBundle
 * rebuilds them. An absent key in fromBundle yields null, which matches the constructor defaults,
 * so a round trip keeps null values as null.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zaltevex.fawrypay.models.ShippingAddress
import java.io.Serializable

data class AddAddressPlusFragmentArgs(
  val addedAddress:ShippingAddress ?= null,
  val previousDestination:String ?= null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // If ShippingAddress implements neither Parcelable nor Serializable, the address is silently
    // left out of the bundle.
    if (Parcelable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
        result.putParcelable("addedAddress", this.addedAddress as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ShippingAddress::class.java)) {
        result.putSerializable("addedAddress", this.addedAddress as Serializable?)
    }
    // The string is written even when it is null, so the key exists and getString later returns
    // null.
    result.putString("previousDestination", this.previousDestination)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddAddressPlusFragmentArgs {
        // The class loader is set first so the bundle can unmarshal the app's ShippingAddress
        // class.
        bundle.setClassLoader(AddAddressPlusFragmentArgs::class.java.getClassLoader())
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
        var previousDestination : String? = null
        if (bundle.containsKey("previousDestination")) {
            previousDestination = bundle.getString("previousDestination")
        }
        return AddAddressPlusFragmentArgs(addedAddress, previousDestination)
    }
  }
}
