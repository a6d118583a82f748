package com.zaltevex.fawrypay.models

/**
 * Answer to the bill upload request; only its status is read.
 */
class BillUploadResponse : BaseResponse()
