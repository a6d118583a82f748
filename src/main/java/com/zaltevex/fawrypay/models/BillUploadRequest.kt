/*
 * Extends the base web-service request with the bill, customer, installment and coupon payloads of
 * a bill upload; the two-argument constructor fills only base fields, leaving these null until
 * set.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

class BillUploadRequest : BaseRequest {

    constructor()
    constructor(accountNo: String, messageCode: String) : super(accountNo, messageCode)

    @SerializedName("billData")
    var bill : Bill? = null

    @SerializedName("anonymousPaymentMigsResquestParameters")
    var anonymousParams : String? = null

    @SerializedName("customerData")
    var customerData: UserData? = null

    @SerializedName("installmentPlanModel")
    var installmentPlanModel: InstallmentPlanModel? = null

    @SerializedName("couponValidationRequest")
    var couponValidationRequest: CouponValidationRequest? = null
}
