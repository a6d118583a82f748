/*
 * Offers a no-argument navigation action from the card list to the add-card-details screen; the
 * class itself cannot be instantiated.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class CardListFragmentDirections private constructor() {
  companion object {
    fun actionCardListToAddCardDetails(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cardList_to_addCardDetails)
  }
}
