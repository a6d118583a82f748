package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase
import z6.e_2

/**
 * Use case for requesting an OTP; each execute call builds a new chain from the repository, so the
 * request is sent again for every call.
 */
internal class GenerateOtpUseCase(private val fortRepository: StcRepository) :
    UseCase<SdkRequest, e_2<Result>> {

    // Wraps responses in Success and errors in Failure, emitting Loading first
    override fun execute(request: SdkRequest): e_2<Result> {
        // Every value from the repository becomes Result.Success and every Throwable becomes
        // Result.Failure, so callers only handle Result.
        return fortRepository.generateOtp(request)
            .n { value: SdkResponse -> (Result.Success(data = value)) }
            .q { t: Throwable -> Result.Failure(throwable = t) }
            .e { t: Throwable -> Result.Failure(throwable = t) }
            .t(Result.Loading)
    }
}
