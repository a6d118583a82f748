/*
 * Shows each CartItem as a row with title, description, quantity and price, and lets the user
 * change the quantity in place. Minus and plus taps edit cartList directly, report the price
 * change to the callback so the host can adjust its total, and then redraw the list.
 */
package com.zaltevex.fawrypay.ui.cart_module.cart_frag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CartItem

class CartAdapter(
    val cartList: ArrayList<CartItem>,
    val callback: CartAdapterCallbacks
) :
    RecyclerView.Adapter<CartAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvProductName).text = cartList[position].productTitle
            findViewById<TextView>(R.id.tvProductDescription).text =
                cartList[position].productDescription
            findViewById<TextView>(R.id.tvCount).text = cartList[position].quantity.toString()
            findViewById<TextView>(R.id.tvPrice).text = cartList[position].price.toString()

            // Quantity never drops below 1 here, and at 1 the tap does nothing and reports no
            // amount. Each step moves the total by one unit price, so with a price of 20.0 a minus
            // tap reports -20.0.
            findViewById<ImageView>(R.id.ivMinus).setOnClickListener {
                if (cartList[position].quantity!! > 1) {
                    cartList[position].quantity = cartList[position].quantity!! - 1
                    callback.onAmountChanged(-cartList[position].price!!)
                    // Redraws every row so that tvCount shows the new quantity.
                    notifyDataSetChanged()
                }
            }
            findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
                cartList[position].quantity = cartList[position].quantity!! + 1
                callback.onAmountChanged(cartList[position].price!!)
                notifyDataSetChanged()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cart, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return cartList.size
    }

    /**
     * Implemented by the host to receive the signed price change from each tap.
     */
    interface CartAdapterCallbacks {
        fun onAmountChanged(amount: Double)
    }
}
