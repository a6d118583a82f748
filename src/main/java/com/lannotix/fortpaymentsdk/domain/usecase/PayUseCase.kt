package com.lannotix.fortpaymentsdk.domain.usecase

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository
import z6.e_2

/**
 * Passes the whole SdkRequest to processData. The output uses the shared Result type, so callers
 * handle payment the same way as data validation and 3-D Secure completion.
 */
class PayUseCase(private val fortRepository: FortRepository) : UseCase<SdkRequest, e_2<Result>> {
    override fun execute(request: SdkRequest): e_2<Result> {
        // Wrap the response in Success, turn errors into Failure, and emit Loading first
        return fortRepository.processData(request)
            .n<Result> { Result.Success(it) }
            .q { Result.Failure(it) }
            .t(Result.Loading)
    }
}
