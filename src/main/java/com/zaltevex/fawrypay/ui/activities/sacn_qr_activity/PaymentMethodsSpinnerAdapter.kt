/*
 * Turns a list of PaymentMethod into spinner rows. The closed spinner and each drop-down row are
 * both built by one shared helper from the same layout. The helper sets the item's icon as the
 * image's background and its name as the title, and leaves either view at its layout default when
 * that value is null.
 */
package com.zaltevex.fawrypay.ui.activities.sacn_qr_activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.PaymentMethod

class PaymentMethodsSpinnerAdapter(context: Context, paymentMethods: ArrayList<PaymentMethod>) :
    ArrayAdapter<PaymentMethod>(context, 0, paymentMethods) {

    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = super.getItem(position)
        // attachToRoot is false because the spinner adds the returned row to its parent itself.
        val view: View =
            LayoutInflater.from(this.context).inflate(R.layout.item_payment_method_spinner, parent, false)
        // The safe call means a null item still yields a row, showing only the layout defaults.
        if (item?.appIcon != null) {
            val img = view.findViewById<ImageView>(R.id.payment_method_icon)
            img.background = item.appIcon
        }
        if (item?.name != null) {
            val name = view.findViewById<TextView>(R.id.payment_method_title)
            name.text = item.name
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }
}
