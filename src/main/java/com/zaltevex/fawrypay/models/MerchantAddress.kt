package com.zaltevex.fawrypay.models

/**
 * Address of the biller, as Merchant carries it; no field of it is read or set.
 */
class MerchantAddress
