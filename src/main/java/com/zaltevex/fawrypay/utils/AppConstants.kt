/*
 * Holds shared settings: the server base address and path segments, request codes for activity
 * results, payment method names, service IDs, preference keys and language codes. Most are
 * constants; BASE_URL, PLACES_URL and PAGE_SIZE are vars, so any code can change them at runtime,
 * and every later reader sees the new value.
 */
package com.zaltevex.fawrypay.utils

object AppConstants {

    // URL Constants

    var BASE_URL = "https://staging.payments.example/"
    /**
     * The place search (places autocomplete) that ChooseLocationActivity asks; the typed text is
     * appended URL-encoded.
     */
    var PLACES_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
    /**
     * Holds the same value as ZALTEVEX_API_URL.
     */
    const val API_URL = "fawrypay-api/api/"
    const val ZALTEVEX_API_URL = "fawrypay-api/api/"
    const val PRODUCTION_URL = "service/"
    const val NO_SHIPMENT = "No_Shippment"

    val MERCHANT_ID = "+/IAAY2notgLsdUB9VeTFg=="
    const val CURRENCY_CODE = "EGP"
    var PAGE_SIZE = 10
    /**
     * MIGS_REQUEST_CODE, LOCATION_INTENT and the other request codes below (5642, 2, 105, 101 to
     * 104) are all distinct, so a result handler can tell them apart.
     */
    val MIGS_REQUEST_CODE = 5642
    val LOCATION_INTENT = 2
    val CHOOSE_LOCATION_ACTIVITY_REQUEST_CODE = 105
    const val SOCKET_TIME_OUT_CONNECTION: Long = 60
    const val CONNECTION_TIME_OUT: Long = 60
    const val RETURN_URL = "https://www.google.com"

    val RECEIPT_REQUEST_CODE = 101
    val THREE_D_AUTH_REQUEST_CODE = 102
    val ADD_ANONYMOUS_CARD_REQUEST_CODE = 103
    val QR_REQUEST_CODE = 104

    // Payment Method Constants

    const val PM_CARD = "CARD"
    /**
     * These strings are matched as written, and their casing differs from one method to the next,
     * for example CARD beside Installment.
     */
    const val PM_Installment = "Installment"
    const val PM_CASH_ACC = "CashAccount"
    const val PM_PayUsingCC = "PayUsingCC"
    const val PM_CashOnDelivery = "CashOnDelivery"
    const val PM_ZALTEVEX_PAY = "PayAtZaltevex"
    const val PM_MOBILE_WALLET = "MWALLET"
    const val PM_BEANOS_CARD = "BeanosCard"
    /**
     * Differs from PM_BEANOS_CARD only by the space: "Beanos Card" against "BeanosCard".
     */
    const val BeanosCard = "Beanos Card"
    const val PM_BEANOS_BALANCE = "SDA"
    const val PM_LYA = "LYA"
    const val PM_LOYALTY = "Loyalty"
    const val PM_VALU = "VALU"

    // API Services IDs
    const val GET_MERCHANT_INFO_SERVICE_ID = "GetMerchantInfoRq"
    const val MIGS_REQUEST_SERVICE_ID = "MigsRequest"
    const val BILL_UPLOAD_SERVICE_ID = "BillUploadRq"
    const val CALCULATE_SHIPPING_FEES_SERVICE_ID = "GetShippingFeesRq"
    const val ANONYMOUS_PAY_SERVICE_ID = "AnonymousPay"
    const val GET_SHIPPING_INFO_SERVICE_ID = "GetGovLookupRq"

    // API URLs
    const val LOGIN_URL = "ECommerceWeb/api/customers/login"
    /**
     * ADDRESS_URL and COURIER_URL already contain the "fawrypay-api/api/" prefix, while the other
     * paths here do not.
     */
    const val CUSTOMER_DATA_BY_TOKEN_URL = "customers/auth-data"
    const val ADDRESS_URL = "fawrypay-api/api/customers/addresses"
    /**
     * Built at compile time from API_URL, giving "fawrypay-api/api/couriers/".
     */
    const val COURIER_URL = API_URL + "couriers/"
    const val LOOKUP_GOVS = "lookups/govs"
    const val INIT_PAYMENT = "payments/init"
    const val CARD_PAYMENT_URL = "payments/charge"
    const val CARDS_LIST_URL = "cards/cardToken"
    const val LOYALTY_POINTS_HISTORY_URL = "merchant/promo/customer-points"
    const val LOYALTY_VOUCHERS_HISTORY_URL = "merchant/promo/customer-vouchers"
    const val CREATE_VOUCHER_URL = "merchant/promo/vouchers/buy"
    const val INSTALLMENT_PRODUCTION_URL = "merchant/installment-plans"
    const val FIND_PROGRAM_VOUCHERS_URL = "merchant/promo/program/vouchers"
    const val COUPON_PRODUCTION_URL = "merchant/promo/coupons/validate"

    /**
     * The value is the literal four characters $#!$, because a '$' that is not followed by an
     * identifier or a brace is not a Kotlin string template.
     */
    const val ADDRESS_REGEX = "$#!$"
    const val ADDRESS_BOOK = "ADDRESS_BOOK"
    const val SAVED_ADDRESSES = "SAVED_ADDRESS"

    // Generic
    const val CHOSEN_ADDRESS = "CHOSEN_ADDRESS"
    const val PREVIOUS_DESTINATION = "PREVIOUS_DESTINATION"
    /**
     * AREAS and DISTRICTS end with a slash so a value can be appended; REGIONS does not.
     */
    const val AREAS = "be-api/areas/"
    const val DISTRICTS = "be-api/districts/"
    const val REGIONS = "be-api/regions"
    const val MANDATORY = "Mandatory"

    const val app = "app"

    const val LANG_ENGLISH = "en"
    const val LANG_ARABIC = "ar"
    const val BUSINESS_ENTITY_ID = "beId"

    const val  PAYMENT_STATUS= "mobile-wallet/check-payment"

    const val VisaCard="VisaCard"
    /**
     * Visa_Card holds "Visa Card" with a space, while VisaCard has none.
     */
    const val Visa_Card="Visa Card"
    const val MasterCard="MasterCard"


}
