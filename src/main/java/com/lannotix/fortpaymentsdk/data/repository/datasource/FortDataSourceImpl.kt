/*
 * Each call is a blocking OkHttp POST wrapped in Observable.fromCallable, so nothing is sent until
 * subscription, and the request runs on the subscribing thread. post builds
 * "<base>/FortAPI/sdk/<path>", sends the map as JSON with the shared Gson, and returns the body
 * text. call then decodes that text into a map and wraps it in an SdkResponse. One client serves
 * every instance.
 */
package com.lannotix.fortpaymentsdk.data.repository.datasource

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.utils.InjectionUtils
import com.lannotix.fortpaymentsdk.utils.MapUtils
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * Posts each request's map as JSON to the server at [environment] (its base URL) and reads the
 * JSON answer. A non-2xx status is an error.
 */
internal class FortDataSourceImpl(environment: String) : FortDataSource {
    private val baseUrl = environment.trimEnd('/')
    private val gson = InjectionUtils.provideGson()
    /**
     * Lets Gson decode a JSON object into a HashMap; a number such as 149.5 comes back as a
     * Double.
     */
    private val mapType = object : TypeToken<HashMap<String, Any>>() {}.type

    private fun post(path: String, body: Map<String, Any?>): Observable<String> = Observable.fromCallable {
        val request = Request.Builder().url("$baseUrl/FortAPI/sdk/$path")
            .post(gson.toJson(body).toRequestBody(JSON)).build()
        // use closes the response once the body has been read.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // A non-2xx answer becomes the Observable's error, with a message holding the code and
            // the body, e.g. "HTTP 500: ...".
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $text")
            text
        }
    }

    private fun call(path: String, body: SdkRequest): Observable<SdkResponse> =
        post(path, body.requestMap).map { MapUtils.collectResponseFromHashMap(gson.fromJson(it, mapType)) }

    override fun complete3ds(sdkToken: String, responseToken: String): Observable<JsonObject> =
        post("complete3ds", mapOf("sdk_token" to sdkToken, "response_token" to responseToken))
            .map { gson.fromJson(it, JsonObject::class.java) }

    override fun logData(body: SdkRequest) = call("logData", body)

    override fun pay(body: SdkRequest) = call("pay", body)

    override fun validate(body: SdkRequest) = call("validate", body)

    override fun validateCardNumber(body: SdkRequest): Observable<String> =
        post("validateCardNumber", body.requestMap)

    override fun generateOtp(body: SdkRequest) = call("stc/generateOtp", body)

    override fun getCustomerAccount(body: SdkRequest) = call("stc/customerAccounts", body)

    override fun stcPurchase(body: SdkRequest) = call("stc/purchase", body)

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val client = OkHttpClient()
    }
}
