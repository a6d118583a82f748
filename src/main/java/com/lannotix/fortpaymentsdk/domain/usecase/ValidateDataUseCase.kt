/*
 * Validates an SdkRequest through the repository's validateData and streams Result states,
 * following the same Loading, Success or Failure pattern as the other use cases here.
 */
package com.lannotix.fortpaymentsdk.domain.usecase

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository
import io.reactivex.Observable

class ValidateDataUseCase(private val fortRepository: FortRepository) :
    UseCase<SdkRequest, Observable<Result>> {

    override fun execute(request: SdkRequest): Observable<Result> {
        // Wrap the response in Success, turn errors into Failure, and emit Loading first
        return fortRepository.validateData(request).map<Result> {
            Result.Success(it)
        }.onErrorReturn {
            Result.Failure(it)
        }.startWith(Result.Loading)
    }

}
