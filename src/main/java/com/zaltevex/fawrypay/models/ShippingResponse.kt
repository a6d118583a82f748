package com.zaltevex.fawrypay.models

/**
 * Answer to the shipping info request; only its status is read.
 */
class ShippingResponse : BaseResponse()
