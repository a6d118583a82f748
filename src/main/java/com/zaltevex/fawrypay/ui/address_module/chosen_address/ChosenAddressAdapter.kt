/*
 * Shows saved shipping addresses as rows with name, phone, formatted address and a selection icon,
 * and reports icon taps back by position through ClickCallBacks. A null list shows no rows. The
 * checked icon comes only from each item's selected flag. The adapter itself only records the last
 * tapped position and never changes items or refreshes rows.
 */
package com.zaltevex.fawrypay.ui.address_module.chosen_address

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.utils.ZaltevexUtils

import java.util.ArrayList

class ChosenAddressAdapter(
    val context: Context,
    private val list: ArrayList<ShippingAddress>?,
    private val clickCallbacks: ClickCallBacks
) : RecyclerView.Adapter<ChosenAddressAdapter.MyViewHolder>() {

    /**
     * -1 means nothing has been tapped yet. The field is set only by icon taps and never from the
     * items' selected flags.
     */
    var currentPosition = -1

    override fun getItemCount(): Int {
        return if (list.isNullOrEmpty()) 0 else list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_saved_address, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // list!! cannot throw here, because getItemCount returns 0 for a null list, so no rows are
        // ever bound.
        val item = list!![position]
        holder.bind(item)

        // The listener captures the position from this bind, so it stays accurate only while rows
        // are rebound after the list changes.
        holder.itemView.findViewById<ImageView>(R.id.ivSelect).setOnClickListener {
            // The callback runs before currentPosition is updated, so inside itemSelected the field
            // still holds the previous selection.
            clickCallbacks.itemSelected(position)
            currentPosition = position
        }

    }

    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: ShippingAddress) {

            itemView.findViewById<TextView>(R.id.tvName).text = item.receiverName
            itemView.findViewById<TextView>(R.id.tvPhoneNo).text = item.receiverMobile

            // For example, an item whose selected is true shows ic_checked_mark, and any other
            // value shows the unchecked radio icon.
            when (item.selected) {
                true -> itemView.findViewById<ImageView>(R.id.ivSelect)
                    .setBackgroundResource(R.drawable.ic_checked_mark)
                else -> itemView.findViewById<ImageView>(R.id.ivSelect)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked_black)
            }


            // A null address sets null text, which clears the view, so a recycled row does not
            // keep the previous row's address.
            itemView.findViewById<TextView>(R.id.tvAddress).text =
                item.address?.let { ZaltevexUtils.getAddressWithoutRegex(it) }
        }

    }

    interface ClickCallBacks {

        fun itemSelected(position: Int)

    }

}
