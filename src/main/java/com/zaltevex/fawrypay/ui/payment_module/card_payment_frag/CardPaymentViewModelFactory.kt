package com.zaltevex.fawrypay.ui.payment_module.card_payment_frag

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zaltevex.fawrypay.di.modules.RepositoriesModule

/**
 * Makes CardPaymentViewModel with the repositories the rest of the SDK shares (RepositoriesModule),
 * so its payment results arrive on the same streams as the checkout's.
 */
internal class CardPaymentViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored: every request gets a CardPaymentViewModel, so this factory may be
     * handed only to a provider asking for that view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CardPaymentViewModel(
        application,
        RepositoriesModule.payment,
        RepositoriesModule.merchant,
        RepositoriesModule.financialTrx
    ) as T
}
