/*
 * Implements ApiHelper by handing every request straight to the injected ApiService, with no
 * retries, caching, response mapping or error handling of its own. Each method returns the
 * service's RxJava Observable, or a Retrofit Call for Google Places, untouched, so threading,
 * subscription and failure handling stay with the caller. The apiService reference is the only
 * state. A few methods add fixed header values, reorder arguments or route to a differently named
 * service method, as noted beside them.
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
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call

// It maps requests with ApiService methods
class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {

    /**
     * The body, headers and query map are forwarded unchanged. Null handling for each is left to the
     * service declaration.
     */
    override fun validateCoupon(
        body: Any?,
        headers: HashMap<String, String>?,
        query: HashMap<String, String>?
    ): Observable<CouponValidationResponse> {
        return apiService.validateCoupon(body, headers, query)
    }

    override fun makeBillUploadRq(body: Any?): Observable<BillUploadResponse> {
        // The body is typed Any?, so any object, or null, reaches the service unchecked. How it is
        // encoded is decided by the service declaration.
        return apiService.makeBillUploadRq(body)
    }

    override fun makeShippingCalculationReq(body: Any?): Observable<CalculateShippingFeesResponse> {
        return apiService.makeShippingCalculationReq(body)
    }

    override fun makeMigsRequest(body: Any?): Observable<MigsResponseWrapper> {
        return apiService.makeMigsRequest(body)
    }

    override fun performLogin(map: HashMap<String, String>?): Observable<UserData> {
        // The named argument ties this call to the service parameter loginBody. Renaming that
        // parameter fails compilation here instead of silently binding the map to another slot.
        return apiService.performLogin(loginBody = map)
    }

    override fun initPayment(map: HashMap<String, Any?>?): Observable<String> {
        // The result is a raw String, so parsing the init response is left to whoever subscribes.
        return apiService.initPayment(map)
    }

    override fun getPaymentStatus(map: HashMap<String, Any?>?): Observable<MWalletPaymentResponse> {
        // The named argument details binds the map by name rather than by position.
        return apiService.getPaymentStatus(details = map)
    }

    override fun makeMWalletPayment(body: Any?): Observable<MWalletPaymentResponse> {
        // Every wallet payment is sent with Accept application/json and Accept-Language en-gb
        // whatever the caller wants. Changing either means editing here. Named arguments keep the
        // binding correct if the service reorders its parameters.
        return apiService.makeMWalletPayment(
            accept = "application/json",
            acceptLanguage = "en-gb",
            payment = body
        )
    }

    override fun getMerchants(body: Any?): Observable<MerchantResponse> {
        return apiService.getMerchants(body)
    }

    override fun makeCardPayment(body: Any?): Observable<CardPaymentResponse> {
        return apiService.makeCardPayment(body)
    }

    override fun getInstalmentsPlans(merchantAccNo: String?): Observable<ArrayList<InstallmentPlanModel>> {
        // These are the same fixed Accept and Accept-Language values as the wallet payment, passed
        // by position. The service parameter order must stay accept, language, merchantAccNo.
        return apiService.getInstalments(
            "application/json",
            "en-gb", merchantAccNo
        )
    }

    /**
     * Unlike getInstalmentsPlans, the caller supplies both header and query maps here, so no fixed
     * language is applied. The result is a List rather than an ArrayList.
     */
    override fun makeInstallmentPlansRequest(
        headers: HashMap<String, String>?,
        query: HashMap<String, String>?
    ): Observable<List<InstallmentPlanModel>> {
        return apiService.makeInstallmentPlansRequest(headers, query)
    }

    override fun getCardsList(
        merchantCode: String?,
        customerProfileId: String?,
        signature: String?
    ): Observable<CardsListResponse> {
        // The three values are forwarded in the same order the service takes them. Because all are
        // String?, swapping two compiles silently.
        return apiService.getCardsList(merchantCode, customerProfileId, signature)
    }

    /**
     * This overload takes a URL the caller has already built, in place of the three separate
     * values, and routes to getCardsListUrl.
     */
    override fun getCardsList(url: String): Observable<CardsListResponse> {
        return apiService.getCardsListUrl(url)
    }

    override fun addCardDetail(map: HashMap<String, Any?>?): Observable<AddCardDetailResponse> {
        return apiService.addCardDetail(map)
    }

    override fun getGooglePlaces(url: String): Call<GooglePlaceModal> {
        // A Retrofit Call rather than an Observable is returned. The caller must execute or
        // enqueue it, and a Call instance can run only once.
        return apiService.getGooglePlaces(url)
    }

    override fun deleteCard(url: String): Observable<BaseResponse> {
        // The caller passes the full URL that identifies the card to delete.
        return apiService.deleteCard(url)
    }

    override fun createPayRefNo(body: Any?): Observable<CreatePayRefNoResponse> {
        return apiService.createPayRefNo(body)
    }

    override fun getShippingInfo(body: Any?): Observable<ShippingResponse> {
        return apiService.getShippingInfo(body)
    }

    override fun getCustomerDataByToken(): Observable<UserData> {
        return apiService.getCustomerDataByToken()
    }

    override fun getGovernoratesLookup(
        headers: HashMap<String, String>?,
        beId: String?
    ): Observable<List<Governorate>> {
        return apiService.getGovernoratesLookup(headers, beId)
    }

    override fun addAddress(
        body: Any?,
        authHeader: String,
        headers: HashMap<String, String>?
    ): Observable<ShippingAddress> {
        // The service takes headers, authHeader, body, which is a different order from this
        // method's body, authHeader, headers. Since body is Any?, swapping headers and body here
        // would still compile and send the map as the body.
        return apiService.addAddress(headers, authHeader, body)
    }

    override fun deleteAddress(
        authHeader: String,
        headers: HashMap<String, String>?,
        addressId: Int
    ): Observable<ResponseBody> {
        // Unlike add and edit, the argument order here already matches the service: authHeader,
        // headers, addressId.
        return apiService.deleteAddress(authHeader, headers, addressId)
    }


    override fun editAddress(
        body: Any?,
        authHeader: String,
        headers: HashMap<String, String>?
    ): Observable<ShippingAddress> {
        // The reordering is the same as in addAddress: headers first, then authHeader, then body.
        return apiService.editAddress(headers, authHeader, body)
    }

    override fun getAddressList(
        authHeader: String,
        headers: HashMap<String, String>?
    ): Observable<ArrayList<ShippingAddress>> {
        // Headers go before authHeader, which is the reverse of this method's parameter order.
        return apiService.getAddressList(headers, authHeader)
    }

    override fun getRegions(businessEntityId: String): Observable<ArrayList<RegionResponse>> {
        // The business entity id is passed as a String with no check for an empty value.
        return apiService.getRegions(businessEntityId)
    }

    override fun getDistricts(regionId: Int): Observable<ArrayList<DistrictResponse>> {
        // Ids are forwarded as given, so zero or negative values go to the service unvalidated.
        return apiService.getDistricts(regionId)
    }

    override fun getAreas(governorateId: Int): Observable<ArrayList<AreaNewResponse>> {
        return apiService.getAreas(governorateId)
    }

    override fun getCourier(body: Any?): Observable<ArrayList<CourierResponse>> {
        return apiService.getCourier(body)
    }

    override fun makeAnonymousPayRequest(body: Any?): Observable<AnonymousPayResponse> {
        return apiService.makeAnonymousPayRequest(body)
    }

    override fun makeValuPayment(body: Any?): Observable<BaseResponse> {
        return apiService.makeValuPayment(body)
    }

    override fun makeValuInstalmentPlansApi(body: Any?): Observable<ValuInstalmentPlanResponse> {
        return apiService.makeValuInstalmentPlansApi(body)
    }

    override fun createVoucher(body: Any?): Observable<CreateVoucherResponse> {
        return apiService.createVoucher(body)
    }

    override fun getFindVouchersProgram(
        merchantAccNo: String,
        mobileNo: String
    ): Observable<ArrayList<LoyaltyFindVouchersResponse>> {
        // This maps to a differently named service method, getFindProgramVouchers, with merchant
        // number and mobile number in the same order.
        return apiService.getFindProgramVouchers(merchantAccNo, mobileNo)
    }

    override fun getLoyaltyPointsHistory(
        merchantAccNo: String,
        mobileNo: String,
        page: Int?,
        pageSize: Int?
    ): Observable<LoyaltyPointsHistoryResponse> {
        // page and pageSize may be null. How a null paging value is sent is decided by the service
        // declaration, not here.
        return apiService.getLoyaltyPointsHistory(merchantAccNo, mobileNo, page, pageSize)
    }

    override fun getLoyaltyVouchersHistory(
        merchantAccNo: String,
        mobileNo: String,
        page: Int?,
        pageSize: Int?
    ): Observable<LoyaltyVouchersHistoryResponse> {
        // The paging arguments follow the same order and null rules as getLoyaltyPointsHistory.
        return apiService.getLoyaltyVouchersHistory(merchantAccNo, mobileNo, page, pageSize)
    }

}
