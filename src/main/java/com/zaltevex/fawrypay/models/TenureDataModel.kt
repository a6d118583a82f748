package com.zaltevex.fawrypay.models

/**
 * A valU tenure plan, the element of ValuInstalmentAdapter's list; no field of it is read.
 */
class TenureDataModel
