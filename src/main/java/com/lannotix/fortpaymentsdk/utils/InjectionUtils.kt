/*
 * Wires the STC screens' dependencies: one Gson shared by every caller, and a view model factory
 * built over a repository over a data source for a given base URL.
 */
package com.lannotix.fortpaymentsdk.utils

import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.lannotix.fortpaymentsdk.data.repository.StcRepositoryImpl
import com.lannotix.fortpaymentsdk.data.repository.datasource.FortDataSourceImpl
import com.lannotix.fortpaymentsdk.presentation.stc.generate_otp.StcViewModelFactory

object InjectionUtils {
    /**
     * Created once, with default settings.
     */
    private val gson = Gson()

    fun provideGson(): Gson = gson

    /** [environment] is the server's base URL. */
    fun provideStcViewModelFactory(environment: String): ViewModelProvider.Factory =
        StcViewModelFactory(StcRepositoryImpl(FortDataSourceImpl(environment)))
}
