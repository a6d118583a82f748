/*
 * Shows each saved card as a row with its last four digits, the SDK customer's name and a brand
 * icon, inflating item_manage_cards for each holder.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail

class CardsListAdapter(val list: ArrayList<CardDetail>?,val clickCallBacks: ClickCallBacks) : RecyclerView.Adapter<CardsListAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        fun bind(item: CardDetail) {
            itemView.findViewById<TextView>(R.id.tvCardNumber).text = "xxx-" + item.lastFourDigits
            // The name comes from the launch model, not the card, so every row shows the same
            // holder.
            itemView.findViewById<TextView>(R.id.tv_card_holder).text = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerName
            // Brands are matched by case-sensitive substring, MasterCard first; a brand matching
            // none leaves ivCardType as it was.
            if (item.brand.contains("MasterCard")) {
                itemView.findViewById<AppCompatImageView>(R.id.ivCardType)
                    .setImageResource(R.drawable.ic_mastercard)
            } else if (item.brand.contains("VisaCard") || item.brand.contains("Visa Card")) {
                itemView.findViewById<AppCompatImageView>(R.id.ivCardType)
                    .setImageResource(R.drawable.ic_visa)
            }else if (item.brand.contains("Beanos Card")) {
                itemView.findViewById<AppCompatImageView>(R.id.ivCardType)
                    .setImageResource(R.drawable.beanos_icon)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null or empty list reports 0 items, so onBindViewHolder and its list!! are not called
        // for a null list.
        return if (!list.isNullOrEmpty()) {
            list.size
        } else 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list!![position])

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies its layout params.
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_manage_cards, parent, false))
    }
    interface ClickCallBacks{
        fun removeClick(position: Int)
    }

}
