/*
 * Holds a list of costs and a separately set total value. The displayed value formats only
 * `value`, while getTotalValue sums the listed costs on its own, so the two can differ.
 */
package com.zaltevex.fawrypay.models

import com.zaltevex.fawrypay.R

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

class TotalCost {
    var value: Double = 0.0
    private var costs: ArrayList<Cost>? = ArrayList()

    fun getCosts(): ArrayList<Cost>? {
        return costs
    }

    fun setCosts(costs: ArrayList<Cost>?) {
        this.costs = costs
    }
    fun getTitle(): String {
        return "total"
    }
    val titleResId: Int
        get() = R.string.total_cost

    fun getDisplayedValue(): String {
        // Building the BigDecimal from value.toString() rounds the decimal text. For example,
        // 2.675 shows as 2.68, whereas the binary double itself would round to 2.67.
        return BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toString()
    }

    fun getTotalValue(): Double {
        if (costs == null || costs!!.isEmpty()) {
            return 0.0
        }
        var total: Double = 0.0
        for (item in costs!!) {
            total += item.value
        }
        return total
    }
}
