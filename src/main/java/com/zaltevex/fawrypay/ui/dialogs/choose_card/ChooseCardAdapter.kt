/*
 * Binds a list of saved cards to radio-style rows, showing a masked number, the customer name from
 * the SDK launch model, and a brand icon. selectedPosition records the checked row. It starts at
 * the row whose token matches selectedCard and later moves to whichever row is clicked. Clicks
 * only update that field and call ChooseCardCallback; the adapter never refreshes itself, so the
 * caller must notify it to move the checkmark.
 */
package com.zaltevex.fawrypay.ui.dialogs.choose_card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail

class ChooseCardAdapter(
    val context: Context,
    val list: ArrayList<CardDetail>,
    val callback: ChooseCardCallback,
    val selectedCard: CardDetail? = null
) :
    RecyclerView.Adapter<ChooseCardAdapter.MyViewHolder>() {

    /**
     * Row to mark as checked. Null means no row. It is set while binding the row that matches
     * selectedCard, until a row is checked, and on every click.
     */
    var selectedPosition: Int? = null

    override fun getItemCount(): Int {
        // Both branches return list.size, so an empty list gives 0.
        return if (list.isEmpty()) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The preset card is matched by token only while nothing is selected. For example, if row
        // 2 matches, binding row 2 sets the position to 2. Rows bound earlier stay unchecked until
        // they are rebound, and after any click the preset no longer applies.
        if (selectedCard != null && selectedPosition == null) {
            if (list[position].token == selectedCard.token) {
                selectedPosition = position
            }
        }

        holder.bind(list[position], selectedPosition)

        val cl: ConstraintLayout = holder.itemView.findViewById(R.id.clMain)

        // The position captured at bind time is stored before the callback runs, so the callback
        // can trigger a rebind that already sees the new selection.
        cl.setOnClickListener {
            selectedPosition = position
            callback.onCardSelected(list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_choose_card, parent, false)
        return MyViewHolder(view)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: CardDetail, selectedPosition: Int?) {

            val ivRadioCheck: ImageView = itemView.findViewById(R.id.ivRadioCheck)

            // The row is checked when the stored position equals this holder's adapterPosition.
            val image = if (selectedPosition == adapterPosition) {
                R.drawable.ic_checked_mark
            } else {
                R.drawable.ic_radio_unchecked_black
            }
            ivRadioCheck.setBackgroundResource(image)

            val tvCardNumber: TextView = itemView.findViewById(R.id.tvCardNumber)
            tvCardNumber.text = "xxx-${item.lastFourDigits}"

            val cardHolder: TextView = itemView.findViewById(R.id.tv_card_holder)
            // Every row shows the same name, and a null name leaves the text empty.
            val name = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerName
            cardHolder.setText(name)

            // Brands are matched by substring in this order. A brand matching none of them leaves
            // ivCardType unchanged.
            if (item.brand.contains("MasterCard")) {

                itemView.findViewById<AppCompatImageView>(R.id.ivCardType)
                    .setImageResource(R.drawable.ic_mastercard)

            } else if (item.brand.contains("VisaCard") || item.brand.contains("Visa Card")) {

                itemView.findViewById<AppCompatImageView>(R.id.ivCardType)
                    .setImageResource(R.drawable.ic_visa)

            } else if (item.brand.contains("Beanos Card")) {

                itemView.findViewById<AppCompatImageView>(R.id.ivCardType)
                    .setImageResource(R.drawable.beanos_icon)

            }
        }
    }

    interface ChooseCardCallback {
        fun onCardSelected(card: CardDetail)
    }
}
