/*
 * Declares the app's network operations as one contract: merchants, saved cards, card, wallet,
 * ValU and MIGS payments, coupons, shipping addresses and fees, location lookups, couriers and
 * loyalty. Request bodies are mostly typed as Any? or string-keyed HashMaps, so the caller fixes
 * their shape rather than this interface. Authentication input varies per call: some take a header
 * map, the address calls add a separate token, and others take neither.
 */
package com.zaltevex.fawrypay.network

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

import retrofit2.http.Url

import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call

import io.reactivex.Observable

/**
 * Every call returns a deferred Observable except getGooglePlaces, which returns a Retrofit Call that
 * the caller must execute or enqueue.
 */
interface ApiHelper {

    /**
     * Body defaults to null, so getMerchants() compiles with no argument, as do most calls here
     * whose body is declared Any? = null.
     */
    fun getMerchants(body: Any? = null): Observable<MerchantResponse>

    /**
     * A single String argument such as getCardsList("abc") resolves here. Kotlin prefers this
     * non-null String parameter, and an overload needing no defaults, over the nullable overload
     * below.
     */
    fun getCardsList(url: String): Observable<CardsListResponse>

    /**
     * Keyed by merchant account number and returning an ArrayList, unlike
     * makeInstallmentPlansRequest, which takes header and query maps and returns a List.
     */
    fun getInstalmentsPlans(merchantAccNo: String? = null): Observable<ArrayList<InstallmentPlanModel>>

    fun makeValuInstalmentPlansApi(body: Any? = null): Observable<ValuInstalmentPlanResponse>

    fun makeBillUploadRq(body: Any? = null): Observable<BillUploadResponse>

    fun makeCardPayment(body: Any? = null): Observable<CardPaymentResponse>

    fun makeMigsRequest(body: Any? = null): Observable<MigsResponseWrapper>

    /**
     * Body has a default but headers and query do not, so a call must still pass both maps, even
     * as null.
     */
    fun validateCoupon(body: Any? = null,
                       headers: HashMap<String, String>?,
                       query: HashMap<String, String>?): Observable<CouponValidationResponse>

    fun createPayRefNo(body: Any? = null): Observable<CreatePayRefNoResponse>

    /**
     * Like the url overload of getCardsList, the caller supplies the full URL rather than a card
     * id.
     */
    fun deleteCard(url: String): Observable<BaseResponse>

    fun makeValuPayment(body: Any? = null): Observable<BaseResponse>

    //checks mWallet status
    fun getPaymentStatus(body: HashMap<String, Any?>?): Observable<MWalletPaymentResponse>

    /**
     * Login fields are a String-to-String map, so every value must be converted to text before the
     * call.
     */
    fun performLogin(body: HashMap<String, String>? = null): Observable<UserData>

    fun makeMWalletPayment(body: Any? = null): Observable<MWalletPaymentResponse>

    fun makeAnonymousPayRequest(body: Any? = null): Observable<AnonymousPayResponse>

    /**
     * Emits the response as a plain String rather than a parsed model, leaving any parsing to the
     * subscriber.
     */
    fun initPayment(body: HashMap<String, Any?>?): Observable<String>

    fun getGooglePlaces(@Url url: String): Call<GooglePlaceModal>

    //#gov & districts
    fun getGovernoratesLookup(headers: HashMap<String, String>? = null,
                              beId: String? = null): Observable<List<Governorate>>

    /**
     * An empty default means a call without an argument sends an empty business entity id.
     */
    fun getRegions(businessEntityId: String = ""): Observable<ArrayList<RegionResponse>>

    //shipping
    fun getShippingInfo(body: Any? = null): Observable<ShippingResponse>

    //shipping
    fun makeShippingCalculationReq(body: Any? = null): Observable<CalculateShippingFeesResponse>

    fun makeInstallmentPlansRequest(headers: HashMap<String, String>?,
                                    query: HashMap<String, String>?): Observable<List<InstallmentPlanModel>>

    //shipping address api's
    fun getAddressList(token: String,
                       headers: HashMap<String, String>?): Observable<ArrayList<ShippingAddress>>

    /**
     * The defaulted body comes before the required token and headers, so omitting it needs named
     * arguments, e.g. addAddress(token = t, headers = null).
     */
    fun addAddress(body: Any? = null,
                   token: String,
                   headers: java.util.HashMap<String, String>?): Observable<ShippingAddress>

    fun editAddress(body: Any? = null,
                    token: String,
                    headers: java.util.HashMap<String, String>?): Observable<ShippingAddress>

    /**
     * Returns a raw OkHttp ResponseBody, which the subscriber must close after reading to release
     * the connection.
     */
    fun deleteAddress(token: String,
                      headers: java.util.HashMap<String, String>?,
                      addressId: Int): Observable<ResponseBody>

    fun getDistricts(regionId: Int): Observable<ArrayList<DistrictResponse>>

    /**
     * getDistricts takes a region id while this takes a governorate id, so the two lookups are
     * keyed by different ids.
     */
    fun getAreas(governorateId: Int): Observable<ArrayList<AreaNewResponse>>

    //Loyalty
    fun getLoyaltyPointsHistory(merchantAccNo: String,
                                mobileNo: String,
                                page: Int? = null,
                                pageSize: Int? = null): Observable<LoyaltyPointsHistoryResponse>

    /**
     * page and pageSize default to null, so callers may omit paging, as with
     * getLoyaltyPointsHistory.
     */
    fun getLoyaltyVouchersHistory(merchantAccNo: String,
                                  mobileNo: String,
                                  page: Int? = null,
                                  pageSize: Int? = null): Observable<LoyaltyVouchersHistoryResponse>

    fun getFindVouchersProgram(merchantAccNo: String,
                               mobileNo: String): Observable<ArrayList<LoyaltyFindVouchersResponse>>

    /**
     * Unlike most body parameters here, this one has no default, so callers must pass a body
     * explicitly, even null; getCourier shares this rule.
     */
    fun createVoucher(body: Any?): Observable<CreateVoucherResponse>

    /**
     * Takes no token or header argument, unlike the address calls, and emits the same UserData
     * type as performLogin.
     */
    fun getCustomerDataByToken(): Observable<UserData>

    /**
     * The merchant code, customer profile id and signature are all optional, so a call with no
     * arguments resolves to this overload.
     */
    fun getCardsList(merchantCode: String? = null,
                     customerProfileId: String? = null,
                     signature: String? = null): Observable<CardsListResponse>

    /**
     * Card details travel as a String-to-Any? map, the same shape used by initPayment and
     * getPaymentStatus.
     */
    fun addCardDetail(body: HashMap<String, Any?>? = null): Observable<AddCardDetailResponse>

    fun getCourier(body: Any?): Observable<ArrayList<CourierResponse>>
}
