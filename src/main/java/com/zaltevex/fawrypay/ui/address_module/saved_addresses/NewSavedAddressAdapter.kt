/*
 * Shows saved shipping addresses in a RecyclerView, each row with receiver name, phone, formatted
 * address and a radio icon drawn from the address's selected flag. While rows bind, the row whose
 * id matches selectedShippingAddress is flagged selected, reported through
 * ClickCallBacks.itemSelected and stored in currentPosition. After setCourierList supplies
 * couriers, only that row shows a nested courier list. Picking a courier fills a nested
 * delivery-type list, and picking a type reports it, tagged with the courier name, through
 * itemCourierDeliveryTypeSelected.
 */
package com.zaltevex.fawrypay.ui.address_module.saved_addresses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseDeliveryTypeAdapter
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import kotlinx.android.synthetic.main.item_saved_address.view.*

class NewSavedAddressAdapter(
    val context: Context,
    private val list: ArrayList<ShippingAddress>?,
    private val clickCallbacks: ClickCallBacks,
    private val selectedShippingAddress: ShippingAddress?
) : RecyclerView.Adapter<NewSavedAddressAdapter.MyViewHolder>() {

    // -1 means no address has been selected yet; initCouriers shows nothing until this changes.
    var currentPosition = -1
    // Handed to each newly built courier adapter, so a change shows only when rows rebind.
    var selectedCourier: CourierResponse? = null
    // Stays null until setCourierList runs, and while null initCouriers leaves every row's courier
    // views as they are.
    private var courierList: ArrayList<CourierResponse>? = null

    override fun getItemCount(): Int {
        // A null or empty list gives zero rows, so the list!! in onBindViewHolder is reached only
        // when the list holds items.
        return if (list.isNullOrEmpty()) 0 else list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        selectAddress(holder, position)
        // Binding after selectAddress lets a row flagged there draw its radio as checked on this
        // same pass.
        list!![position].let {
            holder.bind(it)
        }
        // Must run after selectAddress, because that call may set currentPosition for this same
        // row.
        initCouriers(holder, position)
    }

    // Fills the text fields and radio icon of one address row from a ShippingAddress.
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ShippingAddress) {
            itemView.tvName.text = item.receiverName
            itemView.tvPhoneNo.text = item.receiverMobile
            // The icon follows the model's selected flag, not currentPosition.
            if (item.selected) {
                itemView.ivSelect.setBackgroundResource(R.drawable.ic_radio_checked_black)
            } else {
                itemView.ivSelect.setBackgroundResource(R.drawable.ic_radio_unchecked_black)
            }
            // A null address sets the text to null.
            itemView.tvAddress.text = item.address?.let {
                ZaltevexUtils.getAddressWithoutRegex(
                    it
                )
            }
        }

    }

    // Inflating with attachToRoot false leaves attaching the row to RecyclerView.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_saved_address, parent, false)
        )
    }

    // Lets the host hear about the preselected row's index and the delivery type picked inside it.
    interface ClickCallBacks {
        fun itemSelected(position: Int)
        fun itemCourierDeliveryTypeSelected(deliveryDataModel: DeliveryDataModel)
    }

    fun selectAddress(holder: MyViewHolder, position: Int) {
        // The radio icon only displays state and does not take taps.
        holder.itemView.ivSelect.isEnabled = false
        holder.itemView.ivSelect.isClickable = false
        // Marks the preselected shipping address once and reports it
        if (list?.get(position)
                ?.id == selectedShippingAddress?.id && list?.get(position) != null && list[position]?.selected == false
        ) {
            // Setting selected makes the condition fail on later binds, so a row reports
            // itemSelected once. Example: if row 2 has the same id as selectedShippingAddress, row
            // 2 is flagged, itemSelected(2) fires and currentPosition becomes 2.
            list[position]?.selected = true
            clickCallbacks.itemSelected(position)
            currentPosition = position
        }
    }

    fun selectCourier(courier: CourierResponse?) {
        selectedCourier = courier
    }

    fun setCourierList(list: ArrayList<CourierResponse>) {

        if (this.courierList != null) {
            // Clearing works on the old list object itself, so any other holder of that list also
            // sees it emptied.
            this.courierList!!.clear()
        }
        this.courierList = list
        // Rebinding every row reruns initCouriers with the new list.
        notifyDataSetChanged()
    }

    private fun initCouriers(holder: MyViewHolder, position: Int) {
        // The courier section is touched only after an address is selected and a courier list
        // has arrived; an empty list shows the empty text.
        if (currentPosition != -1
            && courierList != null
        ) {
            // courierList is non-null here, so only its size decides. With an empty list the text
            // shows, and the branch below hides it again on rows that are not selected.
            if (courierList == null || courierList!!.size == 0) {
                holder.itemView.tvNoDataFound.visibility = View.VISIBLE
            } else {
                holder.itemView.tvNoDataFound.visibility = View.GONE
            }
            // With currentPosition 2, row 2 shows couriers, and every other row hides its
            // couriers, delivery types and empty-state text.
            if (position == currentPosition) {
                holder.itemView.rvCouriers.visibility = View.VISIBLE
            } else {
                holder.itemView.rvCouriers.visibility = View.GONE
                holder.itemView.rvDeliveryType.visibility = View.GONE
                holder.itemView.tvNoDataFound.visibility = View.GONE
            }

            courierList?.let {
                // A fresh courier adapter is built on every bind of a row that passes the check
                // above.
                holder.itemView.rvCouriers.adapter =
                    NewChooseCouriersAdapter(context, it, object :
                        NewChooseCouriersAdapter.ChooseCourierCallback {
                        override fun onCourierSelected(name: String, deliveryDataModels: ArrayList<DeliveryDataModel>) {
                            holder.itemView.rvDeliveryType.visibility = View.VISIBLE
                            holder.itemView.rvDeliveryType.adapter =
                                ChooseDeliveryTypeAdapter(
                                    context,
                                    deliveryDataModels,
                                    object :
                                        ChooseDeliveryTypeAdapter.ChooseDeliveryTypeCallback {
                                        override fun onDeliveryTypeSelected(deliveryDataModel: DeliveryDataModel) {
                                            // The courier name is copied onto the chosen delivery
                                            // type before it is passed to the host.
                                            deliveryDataModel.courierName = name
                                            clickCallbacks.itemCourierDeliveryTypeSelected(deliveryDataModel)
                                        }

                                    })
                        }

                    }, selectedCourier)
            }
        }
    }

}
