/*
 * Binds a list of loyalty voucher offers to the rows of a RecyclerView. Each row shows the offer's
 * value and its point cost, and a button hands the offer back through a callback. The adapter
 * reads the list it was given on every call and keeps no copy, so changes to that list only appear
 * after the usual RecyclerView notify calls. onBindViewHolder decides which gift field supplies
 * the value, then formats it and the point cost for that row.
 */
package com.zaltevex.fawrypay.ui.loyalty_points.voucher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.LoyaltyFindVouchersResponse

class VouchersValuesRecViewAdapter(
    val vouchersValuesList: ArrayList<LoyaltyFindVouchersResponse>,
    private val clickCallbacks: ClickCallBacks
) : RecyclerView.Adapter<VouchersValuesRecViewAdapter.VouchersValuesVH>() {
    override fun getItemCount(): Int {
        return vouchersValuesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VouchersValuesVH {
        return VouchersValuesVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_vouchers_values, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: VouchersValuesVH, position: Int) {
        val item = vouchersValuesList[position]
        // A "DISCOUNT" gift shows discountValue. Any other non-null giftType shows cashAmount. A
        // missing gift or type shows 0.0. For example, giftType "CASH" with cashAmount 50.0 gives
        // 50.0.
        val value = if (item.gift?.giftType != null) {
            if (item.gift?.giftType!!.equals("DISCOUNT")) {
                item.gift?.discountValue ?: 0.0
            } else {
                item.gift?.cashAmount ?: 0.0
            }
        } else {
            0.0
        }
        with(holder.itemView) {
            findViewById<TextView>(R.id.voucher_value).apply {
                // The suffix depends only on discountType, not on which field supplied value. With
                // value 10.0 and "PERCENTAGE", the text reads "10.0 %" followed by the off string.
                text = if (item.gift?.discountType.equals("PERCENTAGE")) {
                    "$value % ${context.getString(R.string.off)}"
                } else {
                    "$value ${context.getString(R.string.egp)}"
                }
            }
            findViewById<TextView>(R.id.voucher_points).apply {
                val forLabel = context.getText(R.string.FOR)
                // A missing gift or cost is shown as 0.0 rather than left blank.
                val pointCost = item.gift?.loyaltyPointCost ?: 0.0
                val pointsLabel = context.getString(R.string.points)

                text = "$forLabel $pointCost $pointsLabel"
            }

            findViewById<AppCompatButton>(R.id.btn_create_voucher).apply {
                // The listener is set again on every bind, so a recycled row reports the item it
                // currently shows.
                setOnClickListener {
                    clickCallbacks.itemSelected(item)
                }
            }
        }
    }

    inner class VouchersValuesVH(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface ClickCallBacks {
        fun itemSelected(model: LoyaltyFindVouchersResponse)
    }
}
