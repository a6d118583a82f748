/*
 * Supplies NavDirections with no arguments for the cart screen's one action, and the private
 * constructor leaves the companion function as the only entry point.
 */
package com.zaltevex.fawrypay.ui.cart_module.cart_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class CartFragmentDirections private constructor() {
  companion object {
    fun actionCartFragmentToLinkBeanosCardBottomSheet2(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cartFragment_to_linkBeanosCardBottomSheet2)
  }
}
