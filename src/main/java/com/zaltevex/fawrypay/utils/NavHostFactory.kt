/*
 * Maps each SDK launch mode to the navigation graph resource that hosts its flow. The when is used
 * as a returned expression with no else branch, so it must cover every LaunchMode value; a new
 * value will not compile until it gets a graph here.
 */
package com.zaltevex.fawrypay.utils

import androidx.annotation.NavigationRes
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R

class NavHostFactory {
    companion object {
        @NavigationRes
        fun getSuitableNavGraph(launchMode: ZaltevexSdk.LaunchMode) : Int {
            return when (launchMode) {
                ZaltevexSdk.LaunchMode.LOGIN -> R.navigation.main_nav
                // Payment, anonymous and AVL launches all start the same payment graph.
                ZaltevexSdk.LaunchMode.PAYMENT, ZaltevexSdk.LaunchMode.ANONYMOUS, ZaltevexSdk.LaunchMode.AVL -> R.navigation.payment_nav
                ZaltevexSdk.LaunchMode.MANAGE_ADDRESS -> R.navigation.manage_address
                ZaltevexSdk.LaunchMode.SELECT_ADDRESS -> R.navigation.select_address_nav
                ZaltevexSdk.LaunchMode.MANAGE_CARDS -> R.navigation.manage_cards_nav
                ZaltevexSdk.LaunchMode.CART_DETAIL -> R.navigation.cart_navigation
                // This resource is add_address_navg, a different graph from the add_address_nav
                // used for ADDRESS_SHIPPING below.
                ZaltevexSdk.LaunchMode.CHOOSE_DELIVERY_LOCATION -> R.navigation.add_address_navg
                ZaltevexSdk.LaunchMode.ADDRESS_SHIPPING -> R.navigation.add_address_nav
                ZaltevexSdk.LaunchMode.LOYALTY_POINTS -> R.navigation.loyalty_points_nav
                ZaltevexSdk.LaunchMode.CREATE_VOUCHER -> R.navigation.create_voucher_nav
                ZaltevexSdk.LaunchMode.CHOSEN_ADDRESS -> R.navigation.chosen_address_nav
                ZaltevexSdk.LaunchMode.LOGIN_FOR_ANONYMOUS -> R.navigation.login_anonymous_payment_nav
                ZaltevexSdk.LaunchMode.CARD_TOKENIZATION -> R.navigation.card_tokenization_nav
            }
        }
    }
}
