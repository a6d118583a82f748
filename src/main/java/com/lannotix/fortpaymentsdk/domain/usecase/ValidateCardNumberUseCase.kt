/*
 * Checks a card number by sending an SdkRequest to the repository's validateCardNumber and
 * emitting StringResult states, so callers see Loading, then either Success or Failure.
 */
package com.lannotix.fortpaymentsdk.domain.usecase

import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.StringResult
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository
import io.reactivex.Observable

class ValidateCardNumberUseCase(
    private val fortRepository: FortRepository
) : UseCase<SdkRequest, Observable<StringResult>> {


    override fun execute(request: SdkRequest): Observable<StringResult> {
        // Wrap the response in Success, turn errors into Failure, and emit Loading first
        return fortRepository.validateCardNumber(request)
            .map<StringResult> {
                StringResult.Success(it)
            }
            .onErrorReturn {
                StringResult.Failure(it)
            }
            .startWith(StringResult.Loading)

    }

}
