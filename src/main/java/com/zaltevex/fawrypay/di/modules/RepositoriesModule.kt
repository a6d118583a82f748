/*
 * Gives app-wide repository instances, each built with its no-argument constructor on first access
 * and then reused by every later read of that property.
 */
package com.zaltevex.fawrypay.di.modules

import com.zaltevex.fawrypay.ui.address_module.saved_addresses.SavedAddressesRepository
import com.zaltevex.fawrypay.ui.common.CouponRepository
import com.zaltevex.fawrypay.ui.common.FinancialTrxRepository
import com.zaltevex.fawrypay.ui.common.InstallmentsRepository
import com.zaltevex.fawrypay.ui.common.MerchantRepository
import com.zaltevex.fawrypay.ui.common.ShippingRepository
import com.zaltevex.fawrypay.ui.loyalty_points.loyality.LoyaltyRepository
import com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag.AddCardDetailRepository
import com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag.CardListRepository
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.PaymentRepository

/**
 * Kotlin's default lazy is synchronized, so two threads reading a property for the first time
 * together still receive one shared instance.
 */
object RepositoriesModule {
    val payment by lazy { PaymentRepository() }
    val merchant by lazy { MerchantRepository() }
    val shipping by lazy { ShippingRepository() }
    val financialTrx by lazy { FinancialTrxRepository() }
    val coupon by lazy { CouponRepository() }
    val installments by lazy { InstallmentsRepository() }
    val cardList by lazy { CardListRepository() }
    val loyalty by lazy { LoyaltyRepository() }
    val savedAddress by lazy { SavedAddressesRepository() }
    val addCardRepository by lazy { AddCardDetailRepository() }
    /**
     * This is a separate lazy from cardList, so it builds and holds its own CardListRepository
     * instead of sharing that one.
     */
    val cardListRepository by lazy { CardListRepository() }
}
