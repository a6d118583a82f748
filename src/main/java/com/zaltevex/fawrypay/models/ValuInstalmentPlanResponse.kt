package com.zaltevex.fawrypay.models

/**
 * Answer to the valU instalment plans request; only its status is read.
 */
class ValuInstalmentPlanResponse : BaseResponse()
