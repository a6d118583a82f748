package com.lannotix.fortpaymentsdk.domain.usecase

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository
import z6.e_2

/**
 * Has the same shape as PayUseCase but calls validateData instead of processData. Both take the
 * full SdkRequest and give the caller the same Result types.
 */
class ValidateDataUseCase(private val fortRepository: FortRepository) :
    UseCase<SdkRequest, e_2<Result>> {

    override fun execute(request: SdkRequest): e_2<Result> {
        // Wrap the response in Success, turn errors into Failure, and emit Loading first
        return fortRepository.validateData(request).n<Result> {
            Result.Success(it)
        }.q {
            Result.Failure(it)
        }.t(Result.Loading)
    }

}
