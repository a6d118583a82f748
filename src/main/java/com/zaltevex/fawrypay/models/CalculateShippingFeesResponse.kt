package com.zaltevex.fawrypay.models

/**
 * Answer to the shipping fees calculation request; only its status is read.
 */
class CalculateShippingFeesResponse : BaseResponse()
