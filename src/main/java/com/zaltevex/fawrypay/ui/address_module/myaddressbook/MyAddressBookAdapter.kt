/*
 * Shows shipping addresses in a RecyclerView, one item_address_book row each, and hands remove and
 * edit taps to the ClickCallBacks owner. onCreateViewHolder inflates a row, then onBindViewHolder
 * fills it through MyViewHolder.bind and wires both buttons with that row's position.
 */
package com.zaltevex.fawrypay.ui.address_module.myaddressbook

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.utils.ZaltevexUtils

class MyAddressBookAdapter(
    private val mContext: Context,
    private val list: ArrayList<ShippingAddress>?,
    private val clickCallbacks: ClickCallBacks
) :
    RecyclerView.Adapter<MyAddressBookAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        // A null or empty list reports zero rows, so the non-null assertion in onBindViewHolder is
        // reached only when items exist.
        return if (list != null && list.isNotEmpty())
            list.size
        else 0

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val item = list!![position]
        holder.bind(item)
        holder.itemView.findViewById<TextView>(R.id.tvRemove).setOnClickListener {
            // The position is captured at bind time, and the id is asserted non-null, so a null id
            // throws on tap.
            clickCallbacks.removeClick(position, list[position].id!!)
        }
        holder.itemView.findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            clickCallbacks.editClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_address_book, parent, false)



        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ShippingAddress) {


            // A null address sets the text to null instead of calling the formatter.
            itemView.findViewById<TextView>(R.id.tvAddress).text =
                item.address?.let { ZaltevexUtils.getAddressWithoutRegex(it) }

            itemView.findViewById<TextView>(R.id.tvName).text = item.receiverName
            itemView.findViewById<TextView>(R.id.tvPhoneNo).text = item.receiverMobile

        }

    }

    interface ClickCallBacks {
        fun removeClick(position: Int, addressId: Int)
        fun editClick(position: Int)
    }
}
