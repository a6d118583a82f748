package com.lannotix.fortpaymentsdk.utils

import java.math.BigDecimal
import java.math.RoundingMode

object Utils {
    /** The request's "amount" with [decimals] decimal places ("100" -> "100.00"); empty if absent. */
    fun formatAmount(requestMap: Map<String, Any>, decimals: Int): String {
        val amount = requestMap["amount"] ?: return ""
        // With 2 decimals, "149.456" gives "149.46" (HALF_UP). A non-numeric amount throws
        // NumberFormatException.
        return BigDecimal(amount.toString()).setScale(decimals, RoundingMode.HALF_UP).toPlainString()
    }
}
