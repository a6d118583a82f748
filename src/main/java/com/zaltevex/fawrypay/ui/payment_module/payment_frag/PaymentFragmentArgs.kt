/*
 * Holds the payment screen's single required "address" argument and converts it to and from a
 * Bundle under that key. fromBundle throws IllegalArgumentException when the key is absent or maps
 * to null, so a bad bundle fails at once.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import androidx.navigation.NavArgs

data class PaymentFragmentArgs(
  val address: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("address", this.address)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PaymentFragmentArgs {
      // The class loader is set before any read, so unparcelling the bundle uses this class's
      // loader.
      bundle.classLoader = PaymentFragmentArgs::class.java.classLoader
      val __address : String?
      if (bundle.containsKey("address")) {
        __address = bundle.getString("address")
        if (__address == null) {
          throw IllegalArgumentException("Argument \"address\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"address\" is missing and does not have an android:defaultValue")
      }
      return PaymentFragmentArgs(__address)
    }
  }
}
