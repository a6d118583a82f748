package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase
import z6.e_2

/**
 * Use case for fetching the customer account; it follows the same pattern as GenerateOtpUseCase
 * and differs only in the repository call.
 */
internal class GetCustomerAccountUseCase(private val fortRepository: StcRepository) :
    UseCase<SdkRequest, e_2<Result>> {

    // Wraps responses in Success and errors in Failure, emitting Loading first
    override fun execute(request: SdkRequest): e_2<Result> {
        // SdkResponse values map to Result.Success and Throwables map to Result.Failure, through
        // both q and e.
        return fortRepository.getCustomerAccount(request)
            .n { value: SdkResponse -> (Result.Success(data = value)) }
            .q { t: Throwable -> Result.Failure(throwable = t) }
            .e { t: Throwable -> Result.Failure(throwable = t) }
            .t(Result.Loading)
    }
}
