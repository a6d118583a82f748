/*
 * Labelled amount in a cost breakdown, titled by either a string resource id or a literal title,
 * and tagged with one of the code constants below.
 */
package com.zaltevex.fawrypay.models

import java.math.BigDecimal
import java.math.RoundingMode

class Cost {
    var titleResId: Int = 0
    var value: Double = 0.0
    var code: String = ""
    var title: String? = null

    constructor(titleResId: Int, code: String, value: Double) {
        this.titleResId = titleResId
        this.value = value
        this.code = code
    }

    constructor(title: String?, code: String, value: Double) {
        this.title = title
        this.value = value
        this.code = code
    }

    /**
     * Builds the BigDecimal from the decimal string rather than the raw double, so 2.005 rounds
     * HALF_UP to "2.01" instead of "2.00".
     */
    val displayedValue: String
        get() = BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toString()

    companion object {

        val FIXED_FEES = "fixed_fees"
        val SHIPPING_FEES = "shipping_fees"
        val COD_FEES = "cod_fees"
        val ORDER_AMOUNT = "order_amount"
    }
}
