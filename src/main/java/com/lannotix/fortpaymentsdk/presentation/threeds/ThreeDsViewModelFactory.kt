/*
 * Creates ThreeDsViewModel instances for a ViewModelProvider, injecting the given
 * CompleteThreeDsUseCase.
 */
package com.lannotix.fortpaymentsdk.presentation.threeds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lannotix.fortpaymentsdk.domain.usecase.CompleteThreeDsUseCase

class ThreeDsViewModelFactory(private val completeThreeDsUseCase: CompleteThreeDsUseCase) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ThreeDsViewModel::class.java)) {
            // The cast holds because the check above ensures that T is ThreeDsViewModel or a
            // supertype of it.
            @Suppress("UNCHECKED_CAST")
            return ThreeDsViewModel(completeThreeDsUseCase) as T
        }
        throw IllegalArgumentException("Unable to construct viewmodel")
    }
}
