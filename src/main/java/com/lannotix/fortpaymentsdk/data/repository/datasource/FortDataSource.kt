/*
 * Declares the payment server's calls as RxJava Observables. Most decode to an SdkResponse, while
 * complete3ds takes two tokens and yields raw JSON, and validateCardNumber yields the answer's
 * text.
 */
package com.lannotix.fortpaymentsdk.data.repository.datasource

import com.google.gson.JsonObject
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import io.reactivex.Observable

/** The payment server's calls; each emits the server's answer once. */
internal interface FortDataSource {
    fun complete3ds(sdkToken: String, responseToken: String): Observable<JsonObject>
    fun logData(body: SdkRequest): Observable<SdkResponse>
    fun pay(body: SdkRequest): Observable<SdkResponse>
    fun validate(body: SdkRequest): Observable<SdkResponse>
    /**
     * Yields the answer body as plain text, not decoded.
     */
    fun validateCardNumber(body: SdkRequest): Observable<String>
    fun generateOtp(body: SdkRequest): Observable<SdkResponse>
    fun getCustomerAccount(body: SdkRequest): Observable<SdkResponse>
    fun stcPurchase(body: SdkRequest): Observable<SdkResponse>
}
