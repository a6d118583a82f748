/*
 * Builds the three STC view models from one shared repository, creating fresh use case instances
 * on every create call. RepeatStcViewModel gets two such use cases over the same repository.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GenerateOtpUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.stc.GetCustomerAccountUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.stc.StcPurchaseUseCase
import com.lannotix.fortpaymentsdk.presentation.stc.pay.StcPayViewModel
import com.lannotix.fortpaymentsdk.presentation.stc.stc_token.RepeatStcViewModel

@Suppress("UNCHECKED_CAST")
internal class StcViewModelFactory(private val stcRepository: StcRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true when the requested class is this view model or one of its
            // supertypes. The branches are checked in order, so the first match wins.
            modelClass.isAssignableFrom(StcGenerateOtpViewModel::class.java) -> {
                StcGenerateOtpViewModel(
                    GenerateOtpUseCase(stcRepository)
                )
            }

            modelClass.isAssignableFrom(RepeatStcViewModel::class.java) -> {
                RepeatStcViewModel(
                    GetCustomerAccountUseCase(stcRepository),
                    GenerateOtpUseCase(stcRepository)
                )
            }

            modelClass.isAssignableFrom(StcPayViewModel::class.java) -> {
                StcPayViewModel(
                    StcPurchaseUseCase(stcRepository)
                )
            }

            else -> {
                // Any other requested class fails here instead of returning null.
                throw IllegalArgumentException(
                    "Unable to construct viewmodel"
                )
            }
        } as T
    }
}
