/*
 * Shows place-autocomplete predictions in a RecyclerView, one row per entry of mData, with the
 * main text as the title and the secondary text as an optional subtitle. A tap on a row reports
 * only its index through AdapterClick, so the caller must look the prediction up in a list that
 * stays in step with mData.
 */
package com.zaltevex.fawrypay.ui.activities.choose_location_activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.GooglePlaceModal

class AddressAdapter(val mData: ArrayList<GooglePlaceModal.PredictionsBean>, val callBack: AdapterClick) :
    RecyclerView.Adapter<AddressAdapter.MyViewHolder>() {

    interface AdapterClick {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // structured_formatting is asserted non-null, so a prediction without it throws here while
        // binding.
        holder.place_name.text = mData[position].structured_formatting!!.main_text
        // Rows are recycled and an earlier bind may have hidden the subtitle, so both branches set
        // its visibility explicitly.
        if (mData[position].structured_formatting!!.secondary_text != null) {
            holder.place_name_address.text = mData[position].structured_formatting!!.secondary_text
            holder.place_name_address.visibility = View.VISIBLE
        } else holder.place_name_address.visibility = View.GONE

        holder.ll_main.setOnClickListener { view-> callBack.onItemClick(position)}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_google_address_result, parent, false)
        )
    }

    /**
     * Looks up the three child views once per inflated row, so later binds reuse them.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
         var place_name : TextView
         var place_name_address : TextView
        var ll_main: LinearLayoutCompat

        init {
            place_name = view.findViewById(R.id.place_name)
            place_name_address = view.findViewById(R.id.place_name_address)
            ll_main = view.findViewById(R.id.ll_main)
        }
    }

}
