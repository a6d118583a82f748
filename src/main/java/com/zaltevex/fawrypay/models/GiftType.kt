package com.zaltevex.fawrypay.models

/**
 * The gift type of a voucher in the vouchers history; no field of it is read.
 */
class GiftType
