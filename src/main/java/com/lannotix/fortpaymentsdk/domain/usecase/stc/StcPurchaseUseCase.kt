package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase
import io.reactivex.Observable

/**
 * Use case for the purchase; it uses the same Result mapping as the OTP and account use cases.
 */
internal class StcPurchaseUseCase(private val stcRepository: StcRepository) :
    UseCase<SdkRequest, Observable<Result>> {

    // Wraps responses in Success and errors in Failure, emitting Loading first
    override fun execute(request: SdkRequest): Observable<Result> {
        // Unlike the other two use cases, only onErrorReturn maps Throwables to Result.Failure here;
        // there is no doOnError step.
        return stcRepository.stcPurchase(request)
            .map<Result> { value: SdkResponse -> (Result.Success(response = value)) }
            .onErrorReturn { t: Throwable -> Result.Failure(throwable = t) }
            .startWith(Result.Loading)
    }
}
