/*
 * Shows loyalty voucher history entries in a RecyclerView. It keeps its list in an
 * AsyncListDiffer, the same way the points adapter does. Binding fills in the coupon id, creation
 * date, masked code and discount text. It then picks a status look from `status`: "CONSUMED",
 * "ACTIVE", or anything else, which is shown as expired. Each branch sets the background, the
 * title text and color, and the visibility of the optional views. This matters because recycled
 * rows move between statuses, and a row must not keep the previous item's look.
 */
package com.zaltevex.fawrypay.ui.loyalty_points.voucher

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.LoyaltyVouchersHistoryItem
import com.zaltevex.fawrypay.utils.ZaltevexUtils

class VouchersHistoryRecViewAdapter: RecyclerView.Adapter<VouchersHistoryRecViewAdapter.VouchersHistoryVH>() {

    /**
     * Rows are matched by `couponCode`, so two items with the same code count as the same row.
     * Contents are then compared with `==`.
     */
    private val differCallback = object : DiffUtil.ItemCallback<LoyaltyVouchersHistoryItem>() {
        override fun areItemsTheSame(
            oldItem: LoyaltyVouchersHistoryItem,
            newItem: LoyaltyVouchersHistoryItem
        ): Boolean {
            return oldItem.couponCode == newItem.couponCode
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: LoyaltyVouchersHistoryItem,
            newItem: LoyaltyVouchersHistoryItem
        ): Boolean {
            return oldItem == newItem
        }
    }
    /**
     * Lists must be submitted through this differ. `getItemCount` and `onBindViewHolder` read its
     * `currentList`.
     */
    val differ = AsyncListDiffer(this, differCallback)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: VouchersHistoryVH, position: Int) {
        differ.currentList[position].apply {
            // For example, `couponId` 42 shows as "# 42", with a space that the points list does
            // not have.
            holder.itemView.findViewById<TextView>(R.id.voucherId).text = "# ${this.couponId}"
            // `creationDate` must not be null for every item, because `!!` throws when it is.
            holder.itemView.findViewById<TextView>(R.id.create_on_date).text =
                ZaltevexUtils.convertTimeStampToFormattedDateAndTime(creationDate!!)
            holder.itemView.findViewById<TextView>(R.id.voucher_code).text =
                this.maskedCode.toString()
            // A default amount text is written first. If `discountType` is neither "PERCENTAGE"
            // nor "FIXED", the row shows this default instead of the previous item's amount.
            holder.itemView.findViewById<TextView>(R.id.voucher_amount).text = "0.0 EGP"
            when (discountType) {
                "PERCENTAGE" -> {
                    // For example, 10.0 gives "10.0% <off>", with the word taken from a string
                    // resource.
                    holder.itemView.findViewById<TextView>(R.id.voucher_amount).text =
                        "${this.discountAmount.toString()}% ${holder.itemView.context.getString(R.string.off)}"
                }

                "FIXED" -> {
                    // For example, 50.0 gives "50.0 <egp>".
                    holder.itemView.findViewById<TextView>(R.id.voucher_amount).text =
                        "${this.discountAmount.toString()} ${holder.itemView.context.getString(R.string.egp)}"
                }
            }
            // The redeemed-on views and the branch views are hidden in all three branches, so no
            // bind ever shows them. The expiry date is shown only for "ACTIVE".
            when (status) {

                "CONSUMED" -> {
                    // Redeemed rows get the redeemed title in a fixed color, and the expiry date
                    // is hidden.
                    holder.itemView.findViewById<TextView>(R.id.voucher_status_title).text =
                        holder.itemView.context.getString(R.string.redeemed)
                    holder.itemView.findViewById<TextView>(R.id.voucher_status_title)
                        .setTextColor(Color.parseColor("#2EB82D"))
                    holder.itemView.findViewById<LinearLayout>(R.id.status_bar)
                        .setBackgroundResource(R.drawable.green_bg_rounded_rect)

                    // Hidden tags
                    holder.itemView.findViewById<TextView>(R.id.voucher_expire_date).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.redeemed_on_label).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.redeemed_on_date).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.branch_label).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.branch_title).visibility =
                        View.GONE

                }
                "ACTIVE" -> {
                    // Hidden tags
                    holder.itemView.findViewById<TextView>(R.id.redeemed_on_label).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.redeemed_on_date).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.branch_label).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.branch_title).visibility =
                        View.GONE

                    holder.itemView.findViewById<LinearLayout>(R.id.status_bar)
                        .setBackgroundResource(R.drawable.misty_rose_bg_rounded_rect)
                    holder.itemView.findViewById<TextView>(R.id.voucher_status_title).text =
                        holder.itemView.context.getString(R.string.expires_on)
                    // `couponExpiry` must not be null for active vouchers. It is formatted with
                    // the dotted date helper, not the date-and-time one used above.
                    holder.itemView.findViewById<TextView>(R.id.voucher_expire_date).text =
                        ZaltevexUtils.convertTimeStampToFormattedDateWithDots(couponExpiry!!)
                    // The expiry date is made visible again here, because a recycled row may come
                    // from a status that hid it.
                    holder.itemView.findViewById<TextView>(R.id.voucher_expire_date).visibility =
                        View.VISIBLE
                    // The title and the expiry date use the same color.
                    holder.itemView.findViewById<TextView>(R.id.voucher_status_title)
                        .setTextColor(Color.parseColor("#EF5527"))
                    holder.itemView.findViewById<TextView>(R.id.voucher_expire_date)
                        .setTextColor(Color.parseColor("#EF5527"))
                }
                else -> {
                    // Hidden tags
                    holder.itemView.findViewById<TextView>(R.id.redeemed_on_label).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.redeemed_on_date).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.branch_label).visibility =
                        View.GONE
                    // Any status other than "CONSUMED" or "ACTIVE", including null, is shown as
                    // expired, with every optional view hidden.
                    holder.itemView.findViewById<TextView>(R.id.voucher_expire_date).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.branch_title).visibility =
                        View.GONE
                    holder.itemView.findViewById<LinearLayout>(R.id.status_bar)
                        .setBackgroundResource(R.drawable.grey_bg_rounded_rect)
                    holder.itemView.findViewById<TextView>(R.id.voucher_status_title).text =
                        holder.itemView.context.getString(R.string.expired)
                    // This grey-styled title is the only colored text in this branch. The expiry
                    // date stays hidden, so its old color does not show.
                    holder.itemView.findViewById<TextView>(R.id.voucher_status_title)
                        .setTextColor(Color.parseColor("#FF808080"))
                }
            }
        }
    }

    inner class VouchersHistoryVH(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VouchersHistoryVH {
        /**
         * As in the points adapter, the row is inflated without attaching it, and RecyclerView
         * attaches it itself.
         */
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_vouchers_history,parent,false)
        return VouchersHistoryVH(itemView)
    }
}
