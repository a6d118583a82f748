/*
 * Binds each option's name and a radio icon that is checked only at currentPosition. A tap stores
 * that row's position, hands its item to the callback, then rebinds every row so the previous
 * choice shows unchecked. The list is read at bind time, so whoever changes it must notify the
 * adapter.
 */
package com.zaltevex.fawrypay.ui.dialogs.choose_card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.DeliveryDataModel
import java.util.ArrayList

/**
 * Lists the delivery types of the chosen courier; tapping one marks it and hands it to the
 * callback.
 */
class ChooseDeliveryTypeAdapter(
    val context: Context,
    val list: ArrayList<DeliveryDataModel>,
    val callback: ChooseDeliveryTypeCallback
) : RecyclerView.Adapter<ChooseDeliveryTypeAdapter.MyViewHolder>() {

    // -1 until a row is tapped.
    var currentPosition = -1

    interface ChooseDeliveryTypeCallback {
        fun onDeliveryTypeSelected(deliveryDataModel: DeliveryDataModel)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The icon is set on every bind because rows are recycled; skipping it could leave a checked
     * icon on a reused row.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageDrawable(
            context.getDrawable(
                if (position == currentPosition) R.drawable.ic_radio_checked_black
                else R.drawable.ic_radio_unchecked_black
            )
        )
        holder.itemView.findViewById<CardView>(R.id.clMain).setOnClickListener {
            // The position captured at bind time is stored; the full rebind below refreshes every
            // listener with its current position.
            currentPosition = position
            callback.onDeliveryTypeSelected(list[position])
            // A full refresh both checks the tapped row and unchecks the one chosen before.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_delivery_type, parent, false)
        return MyViewHolder(view)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DeliveryDataModel) {
            itemView.findViewById<TextView>(R.id.tvName).text = item.name
        }
    }
}
