/*
 * RecyclerView adapter that lists instalment plan options, each row showing either the full amount
 * or a monthly amount with interest. The amounts come from the charge items of
 * ZaltevexSdk.zaltevexLaunchModel and are recomputed on every bind, so that shared model must be
 * filled before the list is shown. selectedPlan holds the highlighted plan id: bind paints a
 * matching row blue and the others grey. A tap stores a new id and calls notifyDataSetChanged so
 * every row is redrawn with the new highlight.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.InstallmentPlan
import com.zaltevex.fawrypay.models.InstallmentPlanModel
import com.zaltevex.fawrypay.models.PayableItem
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import java.util.ArrayList

/**
 * selectedPlan is compared with each row's installmentPlan.id, and null means no row is
 * highlighted.
 */
class InstalmentAdapter(
    private val mContext: Context,
    private val data: ArrayList<InstallmentPlanModel>,
    var selectedPlan: Int?
) :
    RecyclerView.Adapter<InstalmentAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Sums price times quantity over the launch model's charge items and rounds to two decimals.
     * It throws if the model, the item list or any price or quantity is null.
     */
    fun getTotalOfChargeItems(): Double {
        val chargeItems: ArrayList<PayableItem>? = ZaltevexSdk.zaltevexLaunchModel?.chargeItems
        var totalItemsPrice = 0.0
        // Each quantity is converted to Int before it is multiplied by its price. For example 2 at
        // 10.5 plus 1 at 4.0 gives 25.0.
        chargeItems!!.forEach { totalItemsPrice += it.zaltevexItemQuantity!!.toInt() * it.zaltevexItemPrice!!.toDouble() }
        return ZaltevexUtils.roundDoubleTwoDecimal(totalItemsPrice)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_instalemnt, parent, false)
        return MyViewHolder(v)
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val currentPlan: InstallmentPlan? = data[position].installmentPlan
            val plan = selectedPlan

            if (plan != null && plan == currentPlan!!.id) {

                itemView.findViewById<LinearLayout>(R.id.llRoot).background =
                    ResourcesCompat.getDrawable(
                        mContext.resources,
                        R.drawable.blue_round_background,
                        null
                    )
            } else {
                itemView.findViewById<LinearLayout>(R.id.llRoot).background =
                    ResourcesCompat.getDrawable(
                        mContext.resources,
                        R.drawable.grey_round_background,
                        null
                    )
            }

            // Id -1 marks the pay-in-full row. INVISIBLE hides the interest label but keeps its
            // space, so row layouts stay aligned.
            if (currentPlan!!.id == -1) {           // full amount, no instalments
                itemView.findViewById<TextView>(R.id.tvInterest).visibility =
                    View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tvDuration).text =
                    mContext.getString(R.string.pay_the_full_amount)
                itemView.findViewById<TextView>(R.id.tvAmount)
                    .text = String.format("%.2f", ZaltevexUtils.roundDoubleTwoDecimal(getTotalOfChargeItems())) + " " + "EGP"
            } else {
                itemView.findViewById<TextView>(R.id.tvInterest).visibility =
                    View.VISIBLE
                // Simple yearly interest: total times rate times years, divided by 100. For
                // example a total of 1200 at 12 for 6 months gives 72, a total of 1272 and 212.00
                // per month.
                val interest =
                    getTotalOfChargeItems() * currentPlan.rate!! * (currentPlan.noOfMonths / 12.0) / 100
                val totalAmount = getTotalOfChargeItems() + interest
                // The division is on Double, so a noOfMonths of zero gives a non-finite amount
                // instead of an exception.
                val instalmentAmount = totalAmount / currentPlan.noOfMonths

                itemView.findViewById<TextView>(R.id.tvDuration)
                    .text = "${currentPlan.noOfMonths} ${mContext.getString(R.string.months)}"
                itemView.findViewById<TextView>(R.id.tvAmount).text =
                    "${
                        String.format(
                            "%.2f",
                            ZaltevexUtils.roundDoubleTwoDecimal(instalmentAmount)
                        )
                    } EGP"
                itemView.findViewById<TextView>(R.id.tvInterest)
                    .text =
                    currentPlan.rate.toString() + mContext.getString(R.string.percent_interest)
            }

            // The listener reads position as captured at bind time. notifyDataSetChanged rebinds
            // all rows, which clears the old highlight and draws the new one.
            itemView.findViewById<LinearLayout>(R.id.llRoot).setOnClickListener {
                if (selectedPlan == null || selectedPlan != data[position].id) {
                    // different data selected
                    selectedPlan = data[position].installmentPlan!!.id
                    notifyDataSetChanged()
                }
            }
        }
    }
}
