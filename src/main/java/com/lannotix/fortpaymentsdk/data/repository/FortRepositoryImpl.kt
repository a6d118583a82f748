/*
 * Implements FortRepository by handing each call to a FortDataSource and returning its Observable.
 * Only complete3ds changes the data: its raw Gson JsonObject becomes a HashMap and then an
 * SdkResponse. The other calls return the source's stream unchanged, errors included.
 */
package com.lannotix.fortpaymentsdk.data.repository

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lannotix.fortpaymentsdk.data.repository.datasource.FortDataSource
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository
import com.lannotix.fortpaymentsdk.utils.InjectionUtils
import com.lannotix.fortpaymentsdk.utils.MapUtils
import io.reactivex.Observable

internal class FortRepositoryImpl(
    private val dataSource: FortDataSource
) : FortRepository {

    private fun convertJsonObjectToSdkResponse(jsonObject: JsonObject): SdkResponse {
        // The anonymous TypeToken subclass keeps the generic HashMap<String, Any> type at runtime,
        // which a plain class literal would lose.
        val mapType = object : TypeToken<HashMap<String, Any>>() {}.type
        val hashMap = InjectionUtils.provideGson().fromJson<HashMap<String, Any>>(
            jsonObject,
            mapType
        )
        //now return the data class
        return MapUtils.collectResponseFromHashMap(hashMap)
    }

    /**
     * If the conversion inside map throws, RxJava sends the exception to subscribers as an onError
     * signal instead of crashing the caller.
     */
    override fun complete3ds(sdkToken: String, responseToken: String): Observable<SdkResponse> {
        return dataSource.complete3ds(sdkToken, responseToken)
            .map { json ->
                convertJsonObjectToSdkResponse(json)
            }
    }

    override fun logData(body: SdkRequest): Observable<SdkResponse> {
        return dataSource.logData(body)
    }

    override fun processData(body: SdkRequest): Observable<SdkResponse> {
        return dataSource.pay(body)
    }

    override fun validateCardNumber(body: SdkRequest): Observable<String> {
        return dataSource.validateCardNumber(body)
    }

    override fun validateData(body: SdkRequest): Observable<SdkResponse> {
        return dataSource.validate(body)
    }
}
