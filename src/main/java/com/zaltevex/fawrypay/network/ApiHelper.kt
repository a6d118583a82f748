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

import j9.Url

import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call

import z6.Single

/**
 * Every call returns a deferred Single except getGooglePlaces, which returns a Retrofit Call that
 * the caller must execute or enqueue.
 */
interface ApiHelper {

    fun getMerchants(body: Any? = null): Single<MerchantResponse>

    /**
     * Overloads the three-argument getCardsList. A call with one argument binds here, while a call
     * with no arguments can only bind to the overload with defaults.
     */
    fun getCardsList(token: String?): Single<CardsListResponse>

    fun getInstalmentsPlans(token: String? = null): Single<ArrayList<InstallmentPlanModel>>

    fun makeValuInstalmentPlansApi(body: Any? = null): Single<ValuInstalmentPlanResponse>

    fun makeBillUploadRq(body: Any? = null): Single<BillUploadResponse>

    fun makeCardPayment(body: Any? = null): Single<CardPaymentResponse>

    fun makeMigsRequest(body: Any? = null): Single<MigsResponseWrapper>

    /**
     * Headers and query parameters go in as maps alongside the body. Both maps are required here,
     * while the body may be null.
     */
    fun validateCoupon(body: Any? = null,
                       headers: HashMap<String, String>,
                       query: HashMap<String, String>): Single<CouponValidationResponse>

    fun createPayRefNo(body: Any? = null): Single<CreatePayRefNoResponse>

    fun deleteCard(token: String): Single<BaseResponse>

    fun makeValuPayment(body: Any? = null): Single<BaseResponse>

    //checks mWallet status
    fun getPaymentStatus(body: HashMap<String, Any>): Single<MWalletPaymentResponse>

    fun performLogin(body: HashMap<String, String>? = null): Single<UserData>

    fun makeMWalletPayment(body: Any? = null): Single<MWalletPaymentResponse>

    fun makeAnonymousPayRequest(body: Any? = null): Single<AnonymousPayResponse>

    /**
     * The response comes back as a plain String, not a model object, so any parsing is left to the
     * caller.
     */
    fun initPayment(body: HashMap<String, Any>): Single<String>

    /**
     * The full request URL is passed in at call time, so nothing here fixes the host or path.
     */
    fun getGooglePlaces(@Url url: String): Call<GooglePlaceModal>

    //#gov & districts
    fun getGovernoratesLookup(headers: HashMap<String, String>? = null,
                              lang: String? = null): Single<List<Governorate>>

    /**
     * An empty default means a call without an argument sends an empty governorate id.
     */
    fun getRegions(governorateId: String = ""): Single<ArrayList<RegionResponse>>

    //shipping
    fun getShippingInfo(body: Any? = null): Single<ShippingResponse>

    //shipping
    fun makeShippingCalculationReq(body: Any? = null): Single<CalculateShippingFeesResponse>

    fun makeInstallmentPlansRequest(headers: HashMap<String, String>,
                                    query: HashMap<String, String>): Single<List<InstallmentPlanModel>>

    //shipping address api's
    fun getAddressList(token: String,
                       headers: HashMap<String, String>): Single<ArrayList<ShippingAddress>>

    fun addAddress(body: Any? = null,
                   token: String,
                   headers: java.util.HashMap<String, String>): Single<ShippingAddress>

    fun editAddress(body: Any? = null,
                    token: String,
                    headers: java.util.HashMap<String, String>): Single<ShippingAddress>

    /**
     * Only a raw ResponseBody comes back, so no deleted ShippingAddress is parsed.
     */
    fun deleteAddress(token: String,
                      headers: java.util.HashMap<String, String>,
                      addressId: Int): Single<ResponseBody>

    fun getDistricts(regionId: Int): Single<ArrayList<DistrictResponse>>

    fun getAreas(governorateId: Int): Single<ArrayList<AreaNewResponse>>

    //Loyalty
    fun getLoyaltyPointsHistory(token: String,
                                lang: String,
                                page: Int? = null,
                                pageSize: Int? = null): Single<LoyaltyPointsHistoryResponse>

    fun getLoyaltyVouchersHistory(token: String,
                                  lang: String,
                                  page: Int? = null,
                                  pageSize: Int? = null): Single<LoyaltyVouchersHistoryResponse>

    fun getFindVouchersProgram(token: String,
                               lang: String): Single<ArrayList<LoyaltyFindVouchersResponse>>

    fun createVoucher(body: Any): Single<CreateVoucherResponse>

    fun getCustomerDataByToken(): Single<UserData>

    /**
     * The token, card type and card id are all optional, so a call with no arguments resolves to
     * this overload.
     */
    fun getCardsList(token: String? = null,
                     cardType: String? = null,
                     cardId: String? = null): Single<CardsListResponse>

    fun addCardDetail(body: HashMap<String, Any>? = null): Single<AddCardDetailResponse>

    fun getCourier(body: Any): Single<ArrayList<CourierResponse>>
}
