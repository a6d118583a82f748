/*
 * Lists couriers by name in a RecyclerView. Each row shows a radio icon, which is checked only for
 * the row at currentPosition. Tapping a row records its position. If that courier has delivery
 * data, the tap reports the courier's name and delivery list through ChooseCourierCallback and
 * then rebinds every row, which clears the old check and draws the new one.
 */
package com.zaltevex.fawrypay.ui.address_module.saved_addresses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.DeliveryDataModel
import java.util.ArrayList

class NewChooseCouriersAdapter(
    val context: Context,
    val list: ArrayList<CourierResponse>,
    val callback: ChooseCourierCallback,
    val selectedCourier: CourierResponse?
) : RecyclerView.Adapter<NewChooseCouriersAdapter.MyViewHolder>(){
    /**
     * -1 means nothing is selected. Any negative value leaves every row unchecked.
     */
    var currentPosition = -1

    interface ChooseCourierCallback {
        fun onCourierSelected(
            courierName: String,
            deliveryDataModels: ArrayList<DeliveryDataModel>
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)

        // Both branches set the icon because recycled rows keep their last drawable. Without the
        // else branch, a reused row could still look checked.
        if (currentPosition >= 0 && position == currentPosition){
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageDrawable(context.getDrawable(R.drawable.ic_radio_checked_black))
        } else holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageDrawable(context.getDrawable(R.drawable.ic_radio_unchecked_black))

        holder.itemView.findViewById<CardView>(R.id.clMain).setOnClickListener {
            // currentPosition changes even when the courier has no delivery data. In that case
            // nothing is redrawn until the next bind.
            currentPosition = position
            val deliveryDataModels = list[position].deliveryDataModels
            deliveryDataModels?.run {
                // The courier name must be non-null here, because !! throws on null.
                callback.onCourierSelected(list[position].name!!, this)
                // Rebinding all rows moves the checked icon from the old row to the tapped one.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_courier, parent, false)
        return MyViewHolder(view)
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: CourierResponse) {
            // A null name shows as empty text.
            itemView.findViewById<TextView>(R.id.tvCourierName).text = item.name
        }
    }
}
