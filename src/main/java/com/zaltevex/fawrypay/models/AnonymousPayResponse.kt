package com.zaltevex.fawrypay.models

/**
 * Answer to the anonymous payment request; only its status is read.
 */
class AnonymousPayResponse : BaseResponse()
