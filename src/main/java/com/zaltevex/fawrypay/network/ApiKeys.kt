/*
 * A central table of the string keys, header names, status codes and language tags used by the
 * networking code, plus one helper, getHeader, that starts a request-header map. Every member
 * except langValue is a const val, so Kotlin inlines its value into each use site at compile time.
 * Renaming a constant is therefore harmless, but editing a string changes the key written or
 * matched everywhere it is used, and code compiled separately keeps the old value until it is
 * rebuilt. Several constants share one string, and several differ from a neighbour only in letter
 * case, which matters because keys are compared exactly. @Keep tells Android code shrinking to
 * keep the object and its members.
 */
package com.zaltevex.fawrypay.network

import androidx.annotation.Keep
import java.util.HashMap

/**
 * This class represents the Server Keys and static data.
 */
@Keep
object ApiKeys {
    var langValue:String=""
    /**
     * Errors
     *
     */
    const val INTERNET_ERROR = 113
    /*
     * Accounts
     */
    const val SWF_CODE = "swfCode"
    /**
     * Same string as CARD_CVV further down, so both constants address one identical "cvv" entry
     * and cannot be told apart once written into a map or body.
     */
    const val CVV = "cvv"
    const val CIF = "cif"
    const val FCRN = "fCRN"
    const val EXPIRY_MONTH = "expiryMonth"
    const val EXPIRY_YEAR = "expiryYear"
    const val VALU_BILL_DATA = "valUBillData"

    const val ACQUIRER_BANK_ID = "acquirerBankId"
    const val ISSUE_BANK_ID = "issueBankId"
    const val PMT_SCHEME_CODE = "pmtSchemeCode"
    /**
     * Authentication
     */
    const val TOKEN = "token"

    const val WALLET_QR = "walletQr"

    /*
     * Bank Accounts
     */
    const val MOBILE_NUMBER = "mobileNumber"
    /**
     * The value "debitMobileWalletNo" is what gets serialized.
     */
    const val DEBIT_MOBILE_WALLET_NO ="debitMobileWalletNo"

    /*
     * Account Ids
     */

    const val cashAccount = "cashAccount"

    /**
     * Offers And Coupons
     */
    const val promoCode = "promoCode"

    const val SIGNATURE = "signature"

    /**
     * Currency Code
     */

    const val CURRENCY_CODE = "currencyCode"

    /**
     * Coupons
     */
    const val CODE = "code"

    /**
     * Get Merchant Info service id
     */
    const val GET_MERCHANT_INFO_SERVICE_ID = "GetMerchantInfoRq"
    /*
     * Merchants
     */
    const val MERCHANT_ACCOUNT = "merchantAccount"
    const val NATIONALITY_CODE = "nationalityCode"
    const val AMOUNT = "amount"
    const val CARD_TOKEN = "cardToken"
    const val PAYMENT_METHOD = "paymentMethod"
    const val AUTH_CAPTURE_MODE_PAYMENT = "authCaptureModePayment"
    /**
     * Differs from ENABLE_3DS ("enable3DS") only in letter case. Keys are matched
     * case-sensitively, so these are two different entries, and using one where the other is
     * expected misses the value.
     */
    const val ENABLE_3ds = "enable3ds"
    const val DEVICE_TOKEN = "deviceToken"
    const val CARD_NUMBER = "cardNumber"
    const val CARD_EXPIRY_MONTH = "cardExpiryMonth"
    const val CARD_EXPIRY_YEAR = "cardExpiryYear"
    const val CARD_CVV = "cvv"
    /**
     * Coupon Constant:
     * Need to detect the Coupon Response
     */
    const val CREATION_DATE = "creationDate"
    const val EXPIRATION_TIME = "expirationTime"

    const val PRODUCT_TITLE = "productTitle"
    const val PRICE = "price"
    const val CUSTOMER_PRICE = "customerPrice"
    const val MANAGE_BY_ZALTEVEX = "manageByZaltevex"
    const val PARAMETER_CODE = "parameterCode"

    const val DISCOUNT_TYPE = "discountType"
    /**
     * Offers Constants
     */
    const val GIFT_DESCRIPTION = "giftDescription"
    const val DESCRIPTION = "description"
    const val IMAGE = "image"
    /**
     * Merchant Constants
     */
    const val MERCHANT_PROFILE_ID = "merchantProfileId"
    const val MERCHANT_PROFILE_CODE = "merchantProfileCode"
    /**
     * Wallets
     */
    const val WALLET_ACCOUNTS = "walletAccounts"
    const val WALLET_ACCOUNT = "walletAccount"
    const val ACCOUNT_ALIAS = "accountAlias"

    /**
     * Bill Detail
     *
     */
    const val ZALTEVEX_FEES = "zaltevexFees"
    const val INSTALLMENT_PLAN_MODEL = "installmentPlanModel"
    const val VALU_CUSTOMER_CODE = "valuCustomerCode"
    const val INSTALLMENT_PLAN = "installmentPlan"
    const val TENURE = "tenure"
    const val NAME_PRIMARY_LANG = "namePrimaryLang"
    const val extraBillInfo = "extraBillInfo"
    const val discountInfo = "discountInfo"
    const val NAME_SECONDARY_LANG = "nameSecondaryLang"
    const val BILL_DATA = "billData"
    const val BILL_AMOUNT = "billAmount"
    /*
     * API  Key values
     */

    const val REFRESH_TOKEN = "refreshToken"
    const val STATUS_CODE = "statusCode"
    /**
     * The value is spelled "messagCode", not as the constant name reads. The string, not the name,
     * is the key that is matched, so editing the value changes which field is read or written.
     */
    const val MESSAGE_CODE = "messagCode"
    const val MERCHANT_ADDRESS = "merchantAddress"

    const val HEIGHT = "height"
    const val LANGUAGE= "language"
    const val WIDTH = "width"
    const val ITEM_SKU = "itemSKU"
    const val RATE = "rate"
    /**
     * The standard HTTP header name for credentials; it is the only key getHeader may add.
     */
    const val KEY_AUTH = "Authorization"
    const val key = "key"
    const val VALUE = "value"
    const val DEFAULT = "default"
    const val TYPE = "type"
    const val FEES = "fees"
    const val CASH_AMOUNT = "cashAmount"
    const val FIXED_FEES = "fixedFees"
    const val PERC_FEES = "percentageFees"
    const val MIN_PERC_FEES = "minPercentageFees"
    const val MAX_PERC_FEES = "maxPercentageFees"
    const val FPA = "FPA"
    /**
     * PERCENTAGE and FIXED, like FPA above, are upper-case strings, unlike the camelCase keys
     * around them. String == in Kotlin is case-sensitive, so "fixed" will not match FIXED.
     */
    const val PERCENTAGE = "PERCENTAGE"
    const val FIXED = "FIXED"
    const val DELIVERY_TYPE = "deliveryType"
    const val CHARGE_ITEMS = "chargeItems"
    const val LINE_AMOUNT = "lineAmount"
    /**
     * As with MESSAGE_CODE, the value "monthlyVoulume" is spelled differently from the name and is
     * the key actually used.
     */
    const val MONTHLY_VOLUME = "monthlyVoulume"
    const val CART_LIST = "cartList"
    const val NO_OF_MONTHS = "noOfMonths"
    const val MEEZACARD = "MEEZACARD"
    const val NBECARD = "NBECARD"
    const val SHIPPING_STATUS = "shippingStatus"
    const val SUPPORTED_GIFT_TYPES = "supportedGiftTypes"
    const val COURIERS = "couriers"
    const val SPECIAL_REQUEST = "specialRequest"
    /**
     * The value is "recieverCode", with that exact spelling, and it is what gets matched.
     */
    const val RECEIVER_CODE = "recieverCode"
    const val SCHEDULED_TIME = "scheduledTime"
    const val ID = "id"
    /**
     * The value "paNs" is mixed case and must be used exactly as written.
     */
    const val PANS = "paNs"
    const val PRIMARY_LANG_NAME = "primaryLangName"
    const val SECONDARY_LANG_NAME = "secondaryLangName"
    const val PRIMARY_LANG_DESC = "primaryLangDescription"
    const val PRODUCT_CATEGORIES = "productCategories"
    const val SENDER_CODE = "senderCode"
    const val SELECTED_SHIPPING_ADDRESS = "selectedShippingAddress"
    const val SHIPPING_FEES = "shippingFees"
    /**
     * ADDRESS_NAME and ADDRESS both hold "address", so they name the same key. Changing one
     * without the other would split what is now a single field.
     */
    const val ADDRESS_NAME = "address"
    const val ADDRESS = "address"
    const val SELECTED_SHIPPING_DELIVERY_TYPE = "selectedDeliveryType"
    const val CAN_RETRIEVED_ONLINE = "canRetrievedOnline"
    const val COUPON_EXPIRY = "couponExpiry"
    const val MIN_OFFER = "minOffer"
    const val COUPON_ID = "couponId"
    const val MAX_AMOUNT = "maxAmount"
    const val MERCHANT_ACCOUNT_NUMBER = "merchantAccountNumber"
    const val MIN_AMOUNT = "minAmount"
    const val MERCHANT_ACC_NO = "merchantAccNo"
    const val monetaryValue = "monetaryValue"
    const val totalElements = "totalElements"
    const val LOYALTY_POINT_COST = "loyaltyPointCost"
    const val IS_DEFAULT = "isDefault"
    const val PARTNER_ID = "partnerId"
    const val TRANSACTION_CREATION_DATE = "transactionCreationDate"
    const val POINTS ="points"
    /**
     * The name is singular, but the value is the plural "reservationCodes".
     */
    const val RESERVATION_CODE = "reservationCodes"
    /**
     * Duplicates TRANSACTION_CREATION_DATE above; both yield "transactionCreationDate".
     */
    const val transactionCreationDate = "transactionCreationDate"
    const val CUSTOMER_CATEGORY = "customerCategory"
    const val CUSTOMER_STATUS = "customerStatus"
    const val CUSTOMER_TYPE_CODE = "customerTypeCode"
    const val GOVERNORATE_CODE = "governorateCode"
    const val GOVERNORATE_DISPLAY_NAME = "governorateDisplayName"
    const val CITY_DISPLAY_NAME = "cityDisplayName"
    const val AREA_DISPLAY_NAME = "areaDisplayName"
    const val ENABLED = "enabled"
    const val CARD_ALIAS = "cardAlias"
    const val EXPIRY_DATE_YEAR_AND_MONTH = "expiryDateYearAndMonth"
    const val MERCHANT_CODE = "merchantCode"
    const val SERVICE_TYPE_CODE = "serviceTypeCode"
    const val ACCOUNT_TYPE_CODE = "accountTypeCode"
    /**
     * Same string as ACCOUNT_NUMBER further down, so both address "accountNumber". By contrast,
     * ACCT_TYPE_CODE ("acctTypeCode") and ACCOUNT_TYPE_CODE ("accountTypeCode") are different
     * keys.
     */
    const val ACCOUNT_NO = "accountNumber"
    const val CUSTOMER_PROPERTIES = "customerProperties"
    const val customerIdentifier = "customerIdentifier"
    const val PASSWORD = "password"
    /**
     * Language tags come in two shapes: lower case with a hyphen ("en-gb", "ar-gb", "ar-eg") and
     * upper case with an underscore ("EN_GB", "AR_GB"). As plain strings they never compare equal
     * across shapes, so converting between them needs explicit code. "ar-eg" and "ar-gb" are also
     * distinct.
     */
    const val ENGLISH_LANGUAGE = "en-gb"
    const val ENGLISH_EN_GB_LANGUAGE = "EN_GB"
    const val ARABIC_LANGUAGE = "ar-gb"
    const val ARABIC_EG_LANGUAGE = "ar-eg"
    const val ARABIC_AR_GB_LANGUAGE = "AR_GB"
    const val APP_LANGUAGE = "appLanguage"
    const val NOTIFICATION_PREFERRED_LANG = "notificationsPreferredLang"
    /**
     * Not interchangeable with MERCHANT_REF_NO: this value is "merchantRefNumber", while that one
     * is "merchantRefNum".
     */
    const val MERCHANT_REF_NUMBER = "merchantRefNumber"
    const val ASYNC_REQ_UID = "asyncReqUID"
    const val REQUEST_UID = "requestUID"
    const val MERCHANT_REF_NO = "merchantRefNum"

    /**
     * A different key from NOTIFICATION_PREFERRED_LANG ("notificationsPreferredLang"), even though
     * the names are close.
     */
    const val NOTIFICATION_LANGUAGE = "notificationLanguage"
    const val ZALTEVEX_CUSTOMER_NUMBER = "zaltevexCustomerNumber"
    const val AGGREGATOR_PRICE = "aggregatorPrice"
    const val RETURN_URL = "returnUrl"
    const val EMAIL = "email"
    const val ORDER_STATUS = "orderStatus"
    const val PAYMENT_SOURCE = "paymentSource"
    const val SHIPPING_OPTION_NEVER = "shippingOptionNever"
    /**
     * The name says type, but the value is "paymentTime", and the value is what is used as the
     * key.
     */
    const val PAYMENT_TYPE = "paymentTime"
    const val PROGRAM_TYPE = "programType"
    /**
     * Unlike the surrounding keys, this value starts with a capital letter:
     * "BillRequestDataModel".
     */
    const val REQUEST_TYPE = "BillRequestDataModel"
    const val CASH_DELIVERY_EXTRA_FEES = "cashOnDeliveryExtraFees"
    /**
     * The value is "activatonCriteria" and is matched exactly as spelled.
     */
    const val ACTIVATION_CRITERIA = "activatonCriteria"
    const val BANK_PAYMENT_ID = "bankPaymentId"
    const val CUSTOMER_CIF = "customerCif"
    /**
     * CUSTOMER_EMAIL and CUSTOMER_MAIL hold different strings, so they address separate fields.
     */
    const val CUSTOMER_EMAIL = "customerEmail"
    const val CUSTOMER_MAIL = "customerMail"
    const val AMOUNT_BEFORE_DISCOUNT = "amountBeforeDiscount"
    const val taxes = "taxes"
    const val MIGS_TRANSACTION_NUMBER = "migsTransactionNumber"
    /**
     * EXPIRED, ACTIVE and, further down, CONSUMED are upper-case strings; compare them with exact
     * case.
     */
    const val EXPIRED = "EXPIRED"
    const val ACTIVE = "ACTIVE"
    const val PRICE_AFTER_DISCOUNT = "priceAfterDiscount"
    const val REDEMPTION_DATE = "redemptionDate"
    /**
     * An Int like the error and status codes, not a String key, so it never equals any of the keys
     * here.
     */
    const val STATUS_9950 = 9950
    const val BRANCH_CODE = "branchCode"
    const val TERMINAL_ID = "terminalId"
    const val ACCOUNT_TYPE = "accountType"
    const val ACCOUNT_ID = "accountId"
    const val ACCOUNT_NUMBER = "accountNumber"
    const val ACC_TYPE_DATA_MODELS = "accountTypeDataModels"
    const val AREA = "area"
    const val STREET = "street"
    const val CUSTOMER_NAME =  "customerName"
    const val RECEIVER_NAME = "receiverName"
    const val RECEIVER_MOBILE = "receiverMobile"
    const val ADDRESS_TYPE = "addressType"
    const val STREET_DATA_MODELS_KEY = "streetDataModels"
    const val GOV_CITY_DATA_MODELS_KEY = "cityDataModels"
    const val CITY_AREA_DATA_MODELS_KEY = "areaDataModels"
    const val BILL_UPLOAD_INFO = "billUploadInfo"
    const val MATCHED_ITEMS =  "matchedItems"
    const val ITEM_ID = "itemId"
    const val BILL_TYPE_CODE = "billTypeCode"
    /**
     * Holds the same "receiverName" as RECEIVER_NAME, so either constant addresses the same field.
     */
    const val RECEIVER = "receiverName"
    const val MERCHANT = "merchant"
    const val AMOUNT_PAID = "amountPaid"
    const val MC = "MC"
    const val VLU = "VLU"
    const val WCA = "WCA"
    const val VC = "VC"
    const val NBC = "NBC"
    const val SDA = "SDA"
    /**
     * "card" here and CARD_PAYMENT's "CARD" differ only in case, and as strings they are not
     * equal.
     */
    const val CARD = "card"
    const val vouchers = "vouchers"
    /**
     * The value is abbreviated ("totalOrdersAmt") while TOTAL_ORDERS_COUNT's is not; use the
     * constants rather than retyping the strings.
     */
    const val TOTAL_ORDERS_AMOUNT = "totalOrdersAmt"
    const val TOTAL_ORDERS_COUNT = "totalOrdersCount"
    const val voucherAmount = "voucherAmount"
    const val VARIANT_CODE = "variantCode"
    const val QUANTITY = "quantity"

    const val CUSTOMER_MOBILE = "customerMobile"

    const val LAST_FOUR_DIGITS = "lastFourDigits"



    const val CARDS = "cards"
    const val DELIVERY_DATA_MODEL = "deliveryDataModel"
    const val STATUS_DESCRIPTION = "statusDescription"

    const val PROGRAM = "program"
    const val PAYMENT_AMOUNT = "paymentAmount"
    const val COUPON = "coupon"
    const val GATEWAY_PAYMENT_ID = "gatewayPaymentId"
    const val BILL_INFO = "billInfo"



    const val ACCOUNT_STATUS_CODE = "accountStatusCode"

    const val LOYALTY_PROGRAM = "loyaltyProgram"

    const val CREDIT_CARD_ENABLED = "creditCardEnabled"

    const val THREE_D_SECURED_ENABLED = "threeDSecuredEnabled"

    const val CYBER_SOURCE_ENABLED = "cyberSourceEnabled"

    const val PAYMENT_METHODS = "paymentMethods"

    const val COUPON_GIFT_MODEL = "couponGiftModel"

    const val ENABLE_3DS = "enable3DS"
    const val CARD_PAYMENT = "CARD"

    const val IS_ONLINE = "online"

    const val GENERATE = "generate"

    /**
     * Same value as couponValidationRequest near the end; both give "couponValidationRequest".
     */
    const val COUPON_VALIDATION_REQUEST = "couponValidationRequest"

    /**
     * Starts with an upper-case letter, "CustRefNum", unlike most keys here.
     */
    const val CUST_REF_NUM = "CustRefNum"

    const val MIGS_REQUEST_PARAMS = "migsRequestParams"

    const val MIGS_REQUEST = "migsRequest"

    /**
     * VALIDATION_ERROR (111), API_ERROR (112) and INTERNET_ERROR (113) are three different Ints,
     * kept apart from the HTTP-style statuses 200, 401, 402 and 403 defined here, so a when over
     * them can branch on each case.
     */
    const val VALIDATION_ERROR = 111

    const val resultCount = "resultCount"

    const val ADDONS = "addons"


    // Auth Failure Keys
    const val forbidden_ERROR = 403
    const val REASON = "reason"
    const val TRANSACTION_ID = "transactionId"
    /**
     * The text form of the 403 status, kept as a String beside the Int forbidden_ERROR. A String
     * never equals an Int, so check whichever form matches the data at hand.
     */
    const val http_403_forbidden = "HTTP 403 Forbidden"
    const val GIFT = "gift"
    const val STATUS = "status"
    const val BUDGET = "budget"
    const val CONSUMED_BUDGET = "consumedBudget"
    const val loyaltyProgramId = "loyaltyProgramId"
    const val MERCHANT_DATA_MODEL = "merchantDataModel"
    const val POINT = "point"
    const val minTierAmount = "minTierAmount"
    const val maxTierAmount = "maxTierAmount"
    const val CUSTOMER_DATA = "customerData"
    const val ORDER_REF_NO = "orderRefNo"
    const val loyaltyPoints = "loyaltyPoints"
    const val loyaltyPointsMonetary = "loyaltyPointsMonetary"
    const val ACCT_PROFILE_LIST = "acctProfileList"
    const val ACC_TYPES_INFO = "accTypesInfo"
    const val GIFT_PRODUCTS = "giftProducts"
    const val GIFT_VARIANTS = "giftVariants"
    const val GIFT_TYPE = "giftType"
    /**
     * Constant names mirror the case of their values: NAME_Ar is "nameAr" while NAME_AR is
     * "nameAR", and NAME_EN is "nameEN" while NAME_En is "nameEn". Each pair is two distinct keys,
     * and NAME_ENGLISH and NAME_ARABIC are two more.
     */
    const val NAME_Ar = "nameAr"
    const val NAME_EN = "nameEN"
    const val NAME_En = "nameEn"
    const val NAME_ENGLISH = "nameEnglish"
    const val NAME_ARABIC = "nameArabic"
    const val NAME_AR = "nameAR"
    const val offerId = "offerId"
    const val DESCRIPTION_EN = "descriptionEn"
    const val DESCRIPTION_AR = "descriptionAr"
    const val ENABLE = "enable"
    const val ACCT_TYPE_PARAM = "acctTypeParameter"
    const val ITEM_CATEGORY_DATA_MODEL = "itemCategoryDataModels"
    const val WEIGHT = "weight"
    const val LENGTH = "length"

    const val BALANCE = "balance"
    const val BALANCE_BEFORE = "balanceBefore"
    const val BALANCE_AFTER = "balanceAfter"
    const val SELECTED = "selected"

    const val OTP_VALUE  = "otpValue"

    /**
     * Same "discountAmount" as the discountAmount constant below, so the two are one key.
     */
    const val DISCOUNT_AMOUNT  = "discountAmount"

    const val INVITATION_CODE = "invitationCode"

    /**
     * Despite the name, this is "itemId", the same string as ITEM_ID, not ITEM_SKU's "itemSKU".
     */
    const val PRODUCT_SKU = "itemId"
    const val MERCHANT_LOGO = "merchantLogo"


    const val PURCHASE_ITEMS = "purchaseItems"
    const val OTHER_SHIPPING_ADDRESSES_LIST = "otherShippingAddressesList"
    const val ORIGINAL_PRICE = "originalPrice"
    const val CONSUMED ="CONSUMED"
    const val  DISCOUNT_VALUE= "discountValue"
    const val ZALTEVEX_PAYMENT_ID = "zaltevexPaymentId"
    const val COD_VIOLATED_ALLOWED_RANGE = "codFeesViolatedAllowedRange"
    const val ACCOUNT_NUMBER_ENCRYPTED = "accountNumberEncrypted"
    const val NAME = "name"
    const val ADD_NEW_ADDRESS = "addNewAddress"
    /**
     * CONTENT_TYPE, ACCEPT_LANGUAGE and ACCEPT are standard HTTP header names and APPLICATION_JSON
     * is a media type, but getHeader adds none of them. A caller that needs them puts them into
     * the returned map.
     */
    const val CONTENT_TYPE = "Content-Type"
    const val APPLICATION_JSON = "application/json"
    const val ACCEPT_LANGUAGE ="Accept-Language"
    const val ACCEPT ="Accept"
    /**
     * 200 and 401 match the standard HTTP success and unauthorized codes. Unlike INTERNET_ERROR
     * and its siblings, these can be compared directly against a response status.
     */
    const val STATUS_SUCCESS = 200
    const val STATUS_INVALID_REQUEST = 402
    /**
     * A string whose value is the same as its name.
     */
    const val HANDLE_ERROR_CODE = "HANDLE_ERROR_CODE"
    const val STATUS_INVALID_USER = 401
    const val API_ERROR = 112
    const val EXPIRY_DATE = "expiryDate"

    const val ORDER_AMOUNT = "orderAmount"

    const val BILL_ITEMS = "billItems"

    const val CUSTOMER_PROFILE_ID = "customerProfileId"

    const val BILLING_ACCT = "billingAcct"

    const val BRAND = "brand"

    const val LONGITUDE = "longitude"

    const val LATITUDE = "latitude"

    const val CUSTOMER_CODE = "customerCode"

    const val PRODUCT_IMAGE = "productImage"

    const val PRODUCT_DESCRIPTION = "productDescription"

    const val PMT_INFO_VAL_DATA_MODEL = "pmtInfoValDataModel"

    const val REFERENCE_NO ="referenceNumber"

    const val TIME_STAMP = "timeStamp"
    const val orderPlacementChannel = "orderPlacementChannel"

    const val MASKED_CODE = "maskedCode"

    const val ACCT_TYPE_CODE = "acctTypeCode"
    /**
     * The value contains "Resquest" and is matched exactly as spelled.
     */
    const val ANONYMOUS_PAYMENT_MIGS_REQUEST_PARAMETERS = "anonymousPaymentMigsResquestParameters"
    const val AUTH_ID = "authId"
    const val AUTH_NUMBER = "authNumber"
    const val BANK = "bank"
    const val BIRTH_DATE = "birthDate"
    const val BRANCH = "branch"
    const val CITY = "city"
    const val COUPON_CODE = "couponCode"
    const val COURIER_CODE = "courierCode"
    const val EARNING_RULE_ID = "earningRuleId"
    const val END_DATE = "endDate"
    const val EXPIRY_DATE_YEAR_AND_MONTH_ENCRYPTED = "expiryDateYearAndMonthEncrypted"
    const val GENDER = "gender"
    const val GOVERNORATE = "governorate"
    const val IMAGE_URL = "imageUrl"
    const val INSTALLMENT_PLAN_ID = "installmentPlanId"
    const val LANG = "lang"
    const val PARTIAL = "partial"
    const val PARTNER_PRICE = "partnerPrice"
    const val PAYMENT_METHOD_CODE = "paymentMethodCode"
    const val PAYMENT_SERVER_URL = "paymentServerURL"
    const val PRODUCTS = "products"
    const val PROMO_PARTNER_ID = "promoPartnerId"
    const val PURCHASE_AMOUNT = "purchaseAmount"
    const val PURCHASE_DESC = "purchaseDesc"
    const val READY_TO_USE_DATE = "readyToUseDate"
    const val REGION = "region"
    const val ROYAL_PARTNER = "royalPartner"
    const val START_DATE = "startDate"
    const val TOTAL_AMOUNT = "totalAmount"
    const val TRANSACTION_DATE = "transactionDate"
    const val TRANSACTION_STATUS = "transactionStatus"
    const val branchServiceFees = "branchServiceFees"
    const val collectionCode = "collectionCode"
    const val couponValidationRequest = "couponValidationRequest"
    const val customProperties = "customProperties"
    const val discount = "discount"
    const val discountAmount = "discountAmount"
    const val extraBillingAccKeys = "extraBillingAccKeys"
    const val feesTypeLookup = "feesTypeLookup"
    const val loyaltyAccount = "loyaltyAccount"
    const val loyaltyTransactionModels = "loyaltyTransactionModels"
    const val minRedemptionPoints = "minRedemptionPoints"
    const val nextAction = "nextAction"
    const val paymentMethodExtraFees = "paymentMethodExtraFees"
    /**
     * Duplicates SHIPPING_FEES; both are "shippingFees".
     */
    const val shippingFees = "shippingFees"
    const val tax = "tax"


    /**
     * to set header parameters for API's calling
     *
     * @param token (optional) authorization token
     * @return header map
     */
    fun getHeader(token: String? = null): HashMap<String, String> {
        // Builds a new HashMap on each call, so a caller may add its own headers to the result
        // without affecting any other request.
        val map = HashMap<String, String>()
        // Only null is skipped; an empty or blank token is still added as an Authorization header.
        if (token != null)
            // The token is stored verbatim with no scheme prefix added, so the caller passes the
            // full header value: getHeader("Bearer x") yields {Authorization=Bearer x}.
            map.put(KEY_AUTH, token)

        // With no argument, the default null leaves the map empty, so getHeader() returns {} and
        // adds no content-type or language headers.
        return map
    }
}
