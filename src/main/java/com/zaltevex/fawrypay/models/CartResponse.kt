package com.zaltevex.fawrypay.models

/**
 * The cart details (read from the mock asset responses/CartList.json); no field of it is read yet.
 */
class CartResponse
