/*
 * Exposes the loyalty network calls as RxJava Observables by handing each call, with its arguments
 * unchanged, to the apiHelper inherited from BaseRepository. No threading, caching or error
 * handling happens here, so callers choose schedulers and handle failures themselves.
 */
package com.zaltevex.fawrypay.ui.loyalty_points.loyality

import com.zaltevex.fawrypay.models.LoyaltyFindVouchersResponse
import com.zaltevex.fawrypay.models.LoyaltyPointsHistoryResponse
import com.zaltevex.fawrypay.models.LoyaltyVouchersHistoryResponse
import com.zaltevex.fawrypay.models.UserData
import com.zaltevex.fawrypay.models.create_voucher.CreateVoucherResponse
import com.zaltevex.fawrypay.ui.BaseRepository
import io.reactivex.Observable

class LoyaltyRepository : BaseRepository() {

    fun getCustomerDataByToken(): Observable<UserData> {
        return apiHelper.getCustomerDataByToken()
    }

    fun findVouchersProgram(merchantAccNo: String, mobileNo: String): Observable<ArrayList<LoyaltyFindVouchersResponse>> {
        return apiHelper.getFindVouchersProgram(merchantAccNo, mobileNo)
    }

    /**
     * The request body is typed Any? and is passed on as is, so no checks are made here.
     */
    fun createVoucher(dto: Any?): Observable<CreateVoucherResponse> {
        return apiHelper.createVoucher(dto)
    }

    /**
     * page and pageSize default to null and are forwarded unchanged, so a caller that omits them
     * passes null on to apiHelper.
     */
    fun getLoyaltyPointsHistory(merchantAccNo: String, mobileNo: String, page: Int? = null, pageSize: Int? = null)
            : Observable<LoyaltyPointsHistoryResponse> {
        return apiHelper.getLoyaltyPointsHistory(merchantAccNo, mobileNo, page, pageSize)
    }

    fun getLoyaltyVouchersHistory(merchantAccNo: String, mobileNo: String, page: Int? = null, pageSize: Int? = null)
            : Observable<LoyaltyVouchersHistoryResponse> {
        return apiHelper.getLoyaltyVouchersHistory(merchantAccNo, mobileNo, page, pageSize)
    }
}
