/*
 * Request body for a shipping-fee calculation: BaseRequest's account number and message code, plus
 * bill and customer data that Gson writes as billData and customerData.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

class CalculateShippingFeesRequest(accountNumber: String,
    messageCode: String,
    bill: Bill,
    customerData: UserData): BaseRequest(accountNumber, messageCode){
    @SerializedName("billData")
    var bill: Bill? = bill
    @SerializedName("customerData")
    var customerData: UserData? = customerData
}
