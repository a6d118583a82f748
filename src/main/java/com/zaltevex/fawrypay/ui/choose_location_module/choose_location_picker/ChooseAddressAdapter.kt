/*
 * Binds a list of shipping addresses into RecyclerView rows, one row per list entry.
 */
package com.zaltevex.fawrypay.ui.choose_location_module.choose_location_picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.ShippingAddress

class ChooseAddressAdapter(val list: ArrayList<ShippingAddress>) :
    RecyclerView.Adapter<ChooseAddressAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return list.size

    }

    /**
     * Views are looked up on every bind because MyViewHolder caches none. The city label follows
     * the SDK language: Arabic shows the secondary-language name and any other language shows the
     * primary one. The SDK language and each address's city must be non-null, or the !! throws.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvLocationTitle).text = list[position].address
        if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
            holder.itemView.findViewById<TextView>(R.id.txtCurrentLocation).text = list[position].city!!.nameSecondaryLang
        else
            holder.itemView.findViewById<TextView>(R.id.txtCurrentLocation).text = list[position].city!!.namePrimaryLang


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_choose_deliver_location, parent, false)
        )


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
