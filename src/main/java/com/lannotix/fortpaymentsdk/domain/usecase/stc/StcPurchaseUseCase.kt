package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase
import z6.e_2

/**
 * Use case for the purchase; it uses the same Result mapping as the OTP and account use cases.
 */
internal class StcPurchaseUseCase(private val fortRepository: StcRepository) :
    UseCase<SdkRequest, e_2<Result>> {

    // Wraps responses in Success and errors in Failure, emitting Loading first
    override fun execute(request: SdkRequest): e_2<Result> {
        // Unlike the other two use cases, only q maps Throwables to Result.Failure here; there is
        // no e step.
        return fortRepository.stcPurchase(request)
            .n { value: SdkResponse -> (Result.Success(data = value)) }
            .q { t: Throwable -> Result.Failure(throwable = t) }
            .t(Result.Loading)
    }
}
