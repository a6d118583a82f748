/*
 * Forwards the request's sdkToken and responseToken to the repository's complete3ds call and turns
 * its reply into a stream of Result states for a subscriber.
 */
package com.lannotix.fortpaymentsdk.domain.usecase

import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.ThreeDsRequest
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository
import io.reactivex.Observable

class CompleteThreeDsUseCase(private val fortRepository: FortRepository) :
    UseCase<ThreeDsRequest, Observable<Result>> {
    override fun execute(request: ThreeDsRequest): Observable<Result> {
        // Wrap the response in Success, turn errors into Failure, and emit Loading first
        return fortRepository.complete3ds(request.sdkToken, request.responseToken)
            .map<Result> { Result.Success(it) }
            .onErrorReturn { Result.Failure(it) }
            .startWith(Result.Loading)
    }
}
