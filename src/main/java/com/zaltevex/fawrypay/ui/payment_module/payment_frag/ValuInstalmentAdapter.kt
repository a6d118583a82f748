/*
 * Supplies a RecyclerView with one row per TenureDataModel in data. Each row is inflated from
 * item_instalemnt against the parent without attaching it, because RecyclerView attaches rows
 * itself. The row count is read from the list on every call, so the list's size when the view lays
 * out decides how many rows appear.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.TenureDataModel
import java.util.ArrayList

class ValuInstalmentAdapter(
    private val mContext: Context,
    private val data: ArrayList<TenureDataModel>,
    var selectedPlan: Int?
) : RecyclerView.Adapter<ValuInstalmentAdapter.MyViewHolder>() {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_instalemnt, parent, false)

        return MyViewHolder(v)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {

        }

    }
}
