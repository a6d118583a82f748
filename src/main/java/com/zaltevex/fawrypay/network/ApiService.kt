/*
 * Declares the Retrofit HTTP endpoints that the SDK calls, one method per request, with each
 * annotation supplying the method, the path relative to the client's base URL, and where each
 * argument goes (path, query, header or body). Most calls return an RxJava Observable that emits
 * the converted response, while getGooglePlaces returns a plain Call. Several methods share one
 * path, either "fawrypay-api/api/service/" or "fawrypay-api/api/payments/charge", and differ only
 * in body and declared response type, so the body decides what the server does. Paths matched by
 * NetworkInterceptor get a bearer token added there instead of through an Authorization parameter.
 */
package com.zaltevex.fawrypay.network

import com.zaltevex.fawrypay.headers.BaseHeader
import com.zaltevex.fawrypay.models.AddCardDetailResponse
import com.zaltevex.fawrypay.models.AnonymousPayResponse
import com.zaltevex.fawrypay.models.AreaNewResponse
import com.zaltevex.fawrypay.models.BaseResponse
import com.zaltevex.fawrypay.models.BillUploadResponse
import com.zaltevex.fawrypay.models.CalculateShippingFeesResponse
import com.zaltevex.fawrypay.models.CardPaymentResponse
import com.zaltevex.fawrypay.models.CardsListResponse
import com.zaltevex.fawrypay.models.CouponValidationResponse
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.CreatePayRefNoResponse
import com.zaltevex.fawrypay.models.DistrictResponse
import com.zaltevex.fawrypay.models.GooglePlaceModal
import com.zaltevex.fawrypay.models.Governorate
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.LoyaltyFindVouchersResponse
import com.zaltevex.fawrypay.models.LoyaltyPointsHistoryResponse
import com.zaltevex.fawrypay.models.LoyaltyVouchersHistoryResponse
import com.zaltevex.fawrypay.models.MWalletPaymentResponse
import com.zaltevex.fawrypay.models.MerchantResponse
import com.zaltevex.fawrypay.models.MigsResponseWrapper
import com.zaltevex.fawrypay.models.RegionResponse
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.ShippingResponse
import com.zaltevex.fawrypay.models.UserData
import com.zaltevex.fawrypay.models.ValuInstalmentPlanResponse
import com.zaltevex.fawrypay.models.create_voucher.CreateVoucherResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.util.ArrayList
import java.util.HashMap

/**
 * Bodies typed Any? are serialized by whatever converter the Retrofit instance was built with, so
 * callers may pass maps or model objects.
 */
interface ApiService {

    /**
     * The address endpoints take the Authorization value as an argument, because their paths are
     * not among the fragments NetworkInterceptor adds a token for.
     */
    @POST("fawrypay-api/api/customers/addresses")
    fun addAddress(
        @HeaderMap headers: HashMap<String, String>? = null,
        @Header("Authorization") authorizationToken: String,
        @Body data: Any? = null
    ): Observable<ShippingAddress>

    /**
     * The path contains "cards/cardToken", so NetworkInterceptor adds the customer bearer token;
     * getCardsList shares this path with GET.
     */
    @POST("fawrypay-api/api/cards/cardToken")
    fun addCardDetail(
        @Body data: HashMap<String, Any?>? = null
    ): Observable<AddCardDetailResponse>

    /**
     * Returns the raw ResponseBody, so no converter parses the reply and the caller must close or
     * read it.
     */
    @DELETE("fawrypay-api/api/customers/addresses/{id}")
    fun deleteAddress(
        @Header("Authorization") authorizationToken: String,
        @HeaderMap headers: HashMap<String, String>? = null,
        @Path("id") id: Int
    ): Observable<ResponseBody>

    @DELETE
    fun deleteCard(
        @Url url: String
    ): Observable<BaseResponse>

    @PUT("fawrypay-api/api/customers/addresses")
    fun editAddress(
        @HeaderMap headers: HashMap<String, String>? = null,
        @Header("Authorization") authorizationToken: String,
        @Body result: Any? = null
    ): Observable<ShippingAddress>

    @GET("fawrypay-api/api/customers/addresses")
    fun getAddressList(
        @HeaderMap headers: HashMap<String, String>? = null,
        @Header("Authorization") authorizationToken: String
    ): Observable<ArrayList<ShippingAddress>>

    /**
     * The be-api endpoints use a different path prefix on the same base URL and pass the parent id
     * as a path segment.
     */
    @GET("be-api/areas/{region_id}")
    fun getAreas(
        @Path("region_id") regionId: Int
    ): Observable<ArrayList<AreaNewResponse>>

    /**
     * With encoded = true, Retrofit inserts these values as given without percent-encoding, so the
     * caller must supply values that are already URL-safe.
     */
    @GET("fawrypay-api/api/cards/cardToken")
    fun getCardsList(
        @Query(value = "merchantCode", encoded = true) merchantCode: String? = null,
        @Query(value = "customerProfileId", encoded = true) customerProfileId: String? = null,
        @Query(value = "signature", encoded = true) signature: String? = null
    ): Observable<CardsListResponse>

    @GET
    fun getCardsListUrl(
        @Url url: String
    ): Observable<CardsListResponse>

    /**
     * The static Accept header here is sent as well as the Accept header the interceptor appends.
     */
    @Headers(value = ["Accept: application/json"])
    @POST("fawrypay-api/api/couriers/")
    fun getCourier(@Body bean: Any? = null): Observable<ArrayList<CourierResponse>>

    /**
     * Takes no arguments because the interceptor supplies the token for "customers/auth-data" and
     * the server identifies the customer from it.
     */
    @GET("fawrypay-api/api/customers/auth-data")
    fun getCustomerDataByToken(): Observable<UserData>

    @GET("be-api/districts/{area_id}")
    fun getDistricts(
        @Path("area_id") areaId: Int
    ): Observable<ArrayList<DistrictResponse>>

    /**
     * mobileNo has no encoded flag, so Retrofit percent-encodes it, while merchantAccNo is sent as
     * given.
     */
    @GET("fawrypay-api/api/merchant/promo/program/vouchers")
    fun getFindProgramVouchers(
        @Query(value = "merchantAccNo", encoded = true) merchantAccNo: String,
        @Query(value = "mobileNo") mobileNo: String
    ): Observable<ArrayList<LoyaltyFindVouchersResponse>>

    /**
     * Returns a Call rather than an Observable, so the caller must execute or enqueue it.
     */
    @GET
    fun getGooglePlaces(
        @Url url: String
    ): Call<GooglePlaceModal>

    /**
     * The trailing '?' in the path is kept in the template; a null beId drops the beId parameter
     * entirely.
     */
    @GET("fawrypay-api/api/lookups/govs?")
    fun getGovernoratesLookup(
        @HeaderMap headers: HashMap<String, String>? = null,
        @Query("beId") beId: String? = null
    ): Observable<List<Governorate>>

    /**
     * Accept and Accept-Language are set per call here rather than fixed by annotation.
     */
    @GET("fawrypay-api/api/merchant/installment-plans")
    fun getInstalments(
        @Header("Accept") accept: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Query(value = "accountNumber", encoded = true) merchantAccNo: String? = null
    ): Observable<ArrayList<InstallmentPlanModel>>

    @GET("fawrypay-api/api/merchant/promo/customer-points")
    fun getLoyaltyPointsHistory(
        @Query(value = "merchantAccNo", encoded = true) merchantAccNo: String,
        @Query(value = "mobileNo") mobileNo: String,
        @Query(value = "page") page: Int? = null,
        @Query(value = "size") size: Int? = null
    ): Observable<LoyaltyPointsHistoryResponse>

    @GET("fawrypay-api/api/merchant/promo/customer-vouchers")
    fun getLoyaltyVouchersHistory(
        @Query(value = "merchantAccNo", encoded = true) merchantAccNo: String,
        @Query(value = "mobileNo") mobileNo: String,
        @Query(value = "page") page: Int? = null,
        @Query(value = "size") size: Int? = null
    ): Observable<LoyaltyVouchersHistoryResponse>

    /**
     * One of several methods posting to the shared service path, each reading the reply as a
     * different response type.
     */
    @POST("fawrypay-api/api/service/")
    fun getMerchants(
        @Body bean: Any? = null
    ): Observable<MerchantResponse>

    /**
     * source defaults to "SDK_ANDROID", so every call sends that value unless the caller overrides
     * it.
     */
    @POST("fawrypay-api/api/mobile-wallet/check-payment")
    fun getPaymentStatus(
        @Query("source") source: String = "SDK_ANDROID",
        @Body details: HashMap<String, Any?>? = null
    ): Observable<MWalletPaymentResponse>

    @GET("be-api/regions")
    fun getRegions(
        @Query("businessEntityId") businessEntityId: String = ""
    ): Observable<ArrayList<RegionResponse>>

    @POST("fawrypay-api/api/service/")
    fun getShippingInfo(
        @Body bean: Any? = null
    ): Observable<ShippingResponse>

    /**
     * Declares a String result, which needs a converter that can produce a String from the
     * response body.
     */
    @Headers(value = ["Accept: */*"])
    @POST("fawrypay-api/api/payments/init")
    fun initPayment(
        @Body details: HashMap<String, Any?>? = null
    ): Observable<String>

    @POST("fawrypay-api/api/service/")
    fun makeAnonymousPayRequest(
        @Body bean: Any? = null
    ): Observable<AnonymousPayResponse>

    @POST("fawrypay-api/api/service/")
    fun makeBillUploadRq(
        @Body bean: Any? = null
    ): Observable<BillUploadResponse>

    /**
     * payments/charge is also used by makeMWalletPayment, makeValuInstalmentPlansApi,
     * makeValuPayment and createPayRefNo, and the body determines which kind of charge is made.
     */
    @POST("fawrypay-api/api/payments/charge")
    fun makeCardPayment(
        @Body bean: Any? = null
    ): Observable<CardPaymentResponse>

    /**
     * Sends no body: every parameter goes into the query string from the map, and the path is the
     * same one validateCoupon posts to.
     */
    @POST("fawrypay-api/api/merchant/promo/coupons/validate")
    fun makeInstallmentPlansRequest(
        @HeaderMap headers: HashMap<String, String>? = null,
        @QueryMap data: HashMap<String, String>? = null
    ): Observable<List<InstallmentPlanModel>>

    @POST("fawrypay-api/api/payments/charge")
    fun makeMWalletPayment(
        @Header("Accept") accept: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Body payment: Any? = null
    ): Observable<MWalletPaymentResponse>

    @POST("fawrypay-api/api/service/")
    fun makeMigsRequest(
        @Body bean: Any? = null
    ): Observable<MigsResponseWrapper>

    @POST("fawrypay-api/api/service/")
    fun makeShippingCalculationReq(
        @Body bean: Any? = null
    ): Observable<CalculateShippingFeesResponse>

    @POST("fawrypay-api/api/payments/charge")
    fun makeValuInstalmentPlansApi(
        @Body payment: Any? = null
    ): Observable<ValuInstalmentPlanResponse>

    @POST("fawrypay-api/api/payments/charge")
    fun makeValuPayment(
        @Body payment: Any? = null
    ): Observable<BaseResponse>

    /**
     * The ECommerceWeb prefix sets this call apart from the others, and the default header map is
     * a new BaseHeader built on each call.
     */
    @POST("ECommerceWeb/api/customers/login")
    fun performLogin(
        @HeaderMap headers: HashMap<String, String>? = BaseHeader(),
        @Body loginBody: HashMap<String, String>? = null
    ): Observable<UserData>

    /**
     * Sends a body, extra headers and query parameters together on the coupon validation path.
     */
    @POST("fawrypay-api/api/merchant/promo/coupons/validate")
    fun validateCoupon(
        @Body bean: Any? = null,
        @HeaderMap headers: HashMap<String, String>? = null,
        @QueryMap data: HashMap<String, String>? = null
    ): Observable<CouponValidationResponse>

    /**
     * Content-Type is declared here as well as added by the interceptor.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("fawrypay-api/api/payments/charge")
    fun createPayRefNo(
        @Body any: Any? = null
    ): Observable<CreatePayRefNoResponse>

    /**
     * The path contains "merchant/promo/vouchers/buy", so the interceptor adds the customer bearer
     * token.
     */
    @POST("fawrypay-api/api/merchant/promo/vouchers/buy")
    fun createVoucher(
        @Body bean: Any? = null
    ): Observable<CreateVoucherResponse>
}
