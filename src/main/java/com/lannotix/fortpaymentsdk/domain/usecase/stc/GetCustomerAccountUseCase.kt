package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase
import io.reactivex.Observable

/**
 * Use case for fetching the customer account; it follows the same pattern as GenerateOtpUseCase
 * and differs only in the repository call.
 */
internal class GetCustomerAccountUseCase(private val stcRepository: StcRepository) :
    UseCase<SdkRequest, Observable<Result>> {

    // Wraps responses in Success and errors in Failure, emitting Loading first
    override fun execute(request: SdkRequest): Observable<Result> {
        // SdkResponse values map to Result.Success and Throwables map to Result.Failure, through
        // both onErrorReturn and doOnError.
        return stcRepository.getCustomerAccount(request)
            .map<Result> { value: SdkResponse -> (Result.Success(response = value)) }
            .onErrorReturn { t: Throwable -> Result.Failure(throwable = t) }
            .doOnError { t: Throwable -> Result.Failure(throwable = t) }
            .startWith(Result.Loading)
    }
}
