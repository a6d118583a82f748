package com.lannotix.fortpaymentsdk.presentation.stc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse

/** Shared by the STC screens of one StcActivity: the transaction's state, as the screens report it. */
class StcViewModel : ViewModel() {
    private val _transactionResult = MutableLiveData<ResponseState<SdkResponse?>>()
    val transactionResult: LiveData<ResponseState<SdkResponse?>> = _transactionResult

    fun setTransactionResult(result: ResponseState<SdkResponse?>) {
        // LiveData's setValue must run on the main thread. New observers receive the last value
        // set.
        _transactionResult.value = result
    }
}
