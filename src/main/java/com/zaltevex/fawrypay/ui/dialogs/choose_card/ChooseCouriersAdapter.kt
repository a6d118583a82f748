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
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.DeliveryDataModel
import java.util.ArrayList

/**
 * Lists the couriers of an address; tapping one marks it and hands its name and delivery types
 * to the callback.
 */
class ChooseCouriersAdapter(
    val context: Context,
    val list: ArrayList<CourierResponse>,
    val callback: ChooseCourierCallback
) : RecyclerView.Adapter<ChooseCouriersAdapter.MyViewHolder>() {

    // -1 until a row is tapped.
    var currentPostion = -1

    interface ChooseCourierCallback {
        fun onCourierSelected(name: String, deliveryDataModels: ArrayList<DeliveryDataModel>)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageDrawable(
            context.getDrawable(
                if (position == currentPostion) R.drawable.ic_radio_checked_black
                else R.drawable.ic_radio_unchecked_black
            )
        )
        holder.itemView.findViewById<CardView>(R.id.clMain).setOnClickListener {
            currentPostion = position
            list[position].deliveryDataModels?.let {
                callback.onCourierSelected(list[position].name.orEmpty(), it)
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_courier, parent, false)
        return MyViewHolder(view)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: CourierResponse) {
            itemView.findViewById<TextView>(R.id.tvCourierName).text = item.name
        }
    }
}
