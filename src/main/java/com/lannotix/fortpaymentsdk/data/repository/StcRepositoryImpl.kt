/*
 * Implements StcRepository as a thin pass-through: each of its three calls forwards the SdkRequest
 * to the matching FortDataSource method and returns that Observable unchanged, with no mapping or
 * error handling of its own.
 */
package com.lannotix.fortpaymentsdk.data.repository

import com.lannotix.fortpaymentsdk.data.repository.datasource.FortDataSource
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.StcRepository
import io.reactivex.Observable

internal class StcRepositoryImpl(
    private val dataSource: FortDataSource
) : StcRepository {

    override fun generateOtp(body: SdkRequest): Observable<SdkResponse> {
        return dataSource.generateOtp(body)
    }

    override fun getCustomerAccount(body: SdkRequest): Observable<SdkResponse> {
        return dataSource.getCustomerAccount(body)
    }

    override fun stcPurchase(body: SdkRequest): Observable<SdkResponse> {
        return dataSource.stcPurchase(body)
    }
}
