/*
 * Turns the repository's one-time-password request into a stream of Result states for subscribers,
 * so callers can show progress and then the outcome.
 */
package com.lannotix.fortpaymentsdk.domain.usecase.stc

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import com.lannotix.fortpaymentsdk.domain.usecase.UseCase
import io.reactivex.Observable

internal class GenerateOtpUseCase(private val stcRepository: StcRepository) :
    UseCase<SdkRequest, Observable<Result>> {

    // Wraps responses in Success and errors in Failure, emitting Loading first
    override fun execute(request: SdkRequest): Observable<Result> {
        // Because startWith comes last, Loading is emitted before the repository's stream is
        // subscribed to, even if that stream fails at once; onErrorReturn then makes an error
        // arrive as a Failure item followed by completion, not as onError.
        return stcRepository.generateOtp(request)
            .map<Result> { value: SdkResponse -> (Result.Success(response = value)) }
            .onErrorReturn { t: Throwable -> Result.Failure(throwable = t) }
            .doOnError { t: Throwable -> Result.Failure(throwable = t) }
            .startWith(Result.Loading)
    }
}
