/*
 * Shows loyalty points history entries in a RecyclerView, one inflated row per item. The item list
 * lives in the AsyncListDiffer `differ`. Callers hand new lists to `differ`, which works out the
 * changes between the old and new lists and tells this adapter which rows to update.
 * `getItemCount` and `onBindViewHolder` both read `differ.currentList`, so the row count and the
 * bound data always come from the same list. Binding writes the id, the branch and status in the
 * current language, the date, and a "points = amount" line into the row's views.
 */
package com.zaltevex.fawrypay.ui.loyalty_points.points

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.LoyaltyPointsHistoryItem
import com.zaltevex.fawrypay.utils.AppConfig
import com.zaltevex.fawrypay.utils.ZaltevexUtils

class PointsHistoryRecViewAdapter: RecyclerView.Adapter<PointsHistoryRecViewAdapter.PointsHistoryVH>() {

    /**
     * Rows are matched by `id`. Whether a matched row is bound again then depends on the item's
     * `==`, so any change that `equals` ignores will not refresh the row.
     */
    private val differCallback = object : DiffUtil.ItemCallback<LoyaltyPointsHistoryItem>() {
        override fun areItemsTheSame(
            oldItem: LoyaltyPointsHistoryItem,
            newItem: LoyaltyPointsHistoryItem
        ): Boolean {
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: LoyaltyPointsHistoryItem,
            newItem: LoyaltyPointsHistoryItem
        ): Boolean {
            return oldItem == newItem
        }

    }
    /**
     * Give new lists to this differ, not to the adapter directly. `currentList` is read-only and
     * only changes when the differ dispatches an update.
     */
    val differ = AsyncListDiffer(this, differCallback)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: PointsHistoryVH, position: Int) {
        differ.currentList[position].apply {
            // The `apply` block puts the item's properties in scope. For example, `id` 17 shows as
            // "#17".
            holder.itemView.findViewById<TextView>(R.id.points_id).text = "#$id"

            // Only "ar" and "en" are handled. For any other language value, the branch and status
            // views keep whatever an earlier bind of this recycled row left in them.
            when(AppConfig.language){

                /* AR */
                "ar" -> {
                    // The label and the title are shown or hidden together, and both branches set
                    // their visibility. Otherwise a recycled row could keep the previous item's
                    // branch views.
                    if (branch?.nameAr != null) {
                        holder.itemView.findViewById<TextView>(R.id.branch_title).text = branch?.nameAr
                        holder.itemView.findViewById<TextView>(R.id.branch_label).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.branch_title).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.branch_label).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.branch_title).visibility = View.GONE
                    }
                    // A null status name clears the status text.
                    holder.itemView.findViewById<TextView>(R.id.status_label).text =
                        transactionStatus?.nameAr
                }

                /* EN */
                "en" -> {
                    if (branch?.nameEn != null) {
                        holder.itemView.findViewById<TextView>(R.id.branch_title).text = branch?.nameEn
                        holder.itemView.findViewById<TextView>(R.id.branch_label).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.branch_title).visibility = View.VISIBLE
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.branch_label).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.branch_title).visibility = View.GONE
                    }
                    holder.itemView.findViewById<TextView>(R.id.status_label).text =
                        transactionStatus?.nameEn
                }
            }
            // `transactionDate` must not be null, because `!!` throws when it is.
            holder.itemView.findViewById<TextView>(R.id.date_time).text =
                ZaltevexUtils.convertTimeStampToFormattedDateAndTime(transactionDate!!)
            // For example, 150 points and an amount of 15.0 give "150 <points> = 15.0 <egp>", with
            // both words taken from string resources. A null value prints as "null".
            holder.itemView.findViewById<TextView>(R.id.redeem_amount).text = "${points.toString()} " +
                    "${holder.itemView.context.getString(R.string.points)} = ${amount.toString()} " +
                    "${holder.itemView.context.getString(R.string.egp)}"
        }
    }

    inner class PointsHistoryVH(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsHistoryVH {
        /**
         * The view is not attached to the parent here (`attachToRoot` is false), because
         * RecyclerView adds the row to itself.
         */
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_points_history,parent,false)
        return PointsHistoryVH(itemView)
    }
}
