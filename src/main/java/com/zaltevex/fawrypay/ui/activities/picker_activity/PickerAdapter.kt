/*
 * Binds PickerModel items as radio rows and keeps a single selection by rewriting the selected
 * flags of the list it was given. A tap clears every flag, sets the tapped one, redraws all rows
 * and then reports the index through PickerCallback. The list PickerActivity passes in is the same
 * instance, so it reflects the choice.
 */
package com.zaltevex.fawrypay.ui.activities.picker_activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.PickerModel

class PickerAdapter(val context: Context, val list: ArrayList<PickerModel>, val callback: PickerCallback):
    RecyclerView.Adapter<PickerAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Child views are looked up on every bind because MyViewHolder keeps no references to
        // them.
        holder.itemView.findViewById<TextView>(R.id.tvName).text = list[position].name
        holder.itemView.findViewById<ImageView>(R.id.ivRadio).setImageDrawable(ContextCompat.getDrawable(context,
            if (list[position].selected) R.drawable.ic_radio_btn_checked else R.drawable.ic_radio_unchecked_black))

        holder.itemView.findViewById<ConstraintLayout>(R.id.clMain).setOnClickListener {
            for (item in list)
                item.selected = false
            list[position].selected = true
            // A full refresh is used because the row that was checked before, wherever it sits,
            // must redraw as unchecked.
            notifyDataSetChanged()
            callback.onItemSelected(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_picker, parent, false))
    }

    interface PickerCallback {
        fun onItemSelected(position: Int)
    }
}
