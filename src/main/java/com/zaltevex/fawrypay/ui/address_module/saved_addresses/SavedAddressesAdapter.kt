/*
 * Shows saved shipping addresses as a list and, under the row picked last, lists couriers and then
 * that courier's delivery types. A tap on a row's select control reports the position through
 * ClickCallBacks and stores it as currentPosition. The courier rows only appear once
 * setCourierList supplies a list; its notifyDataSetChanged rebinds every row and reapplies
 * visibility. Picking a delivery type copies the courier name onto the model and passes it back
 * through itemCourierDeliveryTypeSelected.
 */
package com.zaltevex.fawrypay.ui.address_module.saved_addresses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.ui.dialogs.choose_card.ChooseDeliveryTypeAdapter
import com.zaltevex.fawrypay.utils.ZaltevexUtils

import kotlinx.android.synthetic.main.item_saved_address.view.*

class SavedAddressesAdapter(
    val context: Context,
    private val list: ArrayList<ShippingAddress>?,
    private val clickCallbacks: ClickCallBacks,
) :
    RecyclerView.Adapter<SavedAddressesAdapter.MyViewHolder>() {

    // Stays null until setCourierList is first called, and while it is null initCouriers leaves
    // the courier views untouched.
    private var courierList: ArrayList<CourierResponse>? = null

    /**
     *  The list position whose select control was last clicked, -1 when none.
     *  It can also be updated from outside the adapter.
     */
    private var currentPosition = -1

    // Holds no state of its own, and bind reads each view straight from itemView through the
    // synthetic layout properties.
    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: ShippingAddress) {
            itemView.tvName.text = item.receiverName
            itemView.tvPhoneNo.text = item.receiverMobile
            // The icon follows the model's selected flag, not currentPosition, so the check mark
            // depends on whoever updates the ShippingAddress items.
            itemView.ivSelect.setBackgroundResource(
                if (item.selected) R.drawable.ic_checked_mark else R.drawable.ic_radio_unchecked
            )
            // When the address is null the safe call gives null and the text view is set to null.
            itemView.tvAddress.text = item.address?.let { ZaltevexUtils.getAddressWithoutRegex(it) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_saved_address, parent, false)
        return MyViewHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Using the non-null assertion is sound here because getItemCount returns 0 for a null
        // list, so this method is never called for one.
        val selectedItem = list!![position]
        holder.bind(selectedItem)
        initCouriers(holder, position)
        // The listener captures the position at bind time, and setCurrentPosition triggers no
        // redraw, so the courier section only moves once the adapter rebinds, for example after
        // setCourierList.
        holder.itemView.ivSelect.setOnClickListener {
            clickCallbacks.itemSelected(position)
            setCurrentPosition(position)

        }

    }

    // Row views stay in their previous state unless a row has been selected and a courier list
    // is loaded, so a recycled view can keep old visibility.
    private fun initCouriers(holder: MyViewHolder, position: Int) {
        if (currentPosition != -1) {
            if (courierList != null) {

                // An empty courier list shows the no-data message.
                if (courierList == null || courierList!!.size == 0) {
                    holder.itemView.tvNoDataFound.visibility = View.VISIBLE
                } else {
                    holder.itemView.tvNoDataFound.visibility = View.GONE
                }

                // With currentPosition 2, row 2 shows its courier list and rows 0, 1 and 3 hide
                // the courier list, the delivery types and the no-data text.
                if (position == currentPosition) {
                    holder.itemView.rvCouriers.visibility = View.VISIBLE
                } else {
                    holder.itemView.rvCouriers.visibility = View.GONE

                    holder.itemView.rvDeliveryType.visibility = View.GONE
                    holder.itemView.tvNoDataFound.visibility = View.GONE
                }
                // Every row, hidden or not, gets a fresh courier adapter built on the same shared
                // list.
                courierList?.let {
                    holder.itemView.rvCouriers.adapter =
                        NewChooseCouriersAdapter(context, it, object :
                            NewChooseCouriersAdapter.ChooseCourierCallback {
                            override fun onCourierSelected(
                                name: String,
                                deliveryDataModels: ArrayList<DeliveryDataModel>
                            ) {
                                // The delivery-type list only appears after a courier is chosen in
                                // this row.
                                holder.itemView.rvDeliveryType.visibility = View.VISIBLE
                                holder.itemView.rvDeliveryType.adapter =
                                    ChooseDeliveryTypeAdapter(
                                        context,
                                        deliveryDataModels,
                                        object :
                                            ChooseDeliveryTypeAdapter.ChooseDeliveryTypeCallback {
                                            override fun onDeliveryTypeSelected(deliveryDataModel: DeliveryDataModel) {
                                                // The courier name is written onto the model before
                                                // it is forwarded, so the receiver knows which
                                                // courier the delivery type belongs to.
                                                deliveryDataModel.courierName = name
                                                clickCallbacks.itemCourierDeliveryTypeSelected(
                                                    deliveryDataModel
                                                )
                                            }

                                        }
                                    )
                            }
                        }, null)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Both a null list and an empty list give 0 rows.
        return if (list.isNullOrEmpty()) 0 else list.size
    }

    fun setCourierList(courierList: ArrayList<CourierResponse>) {
        // The previous list is emptied in place before the new one is stored.
        this.courierList?.let {
            this.courierList!!.clear()
        }
        this.courierList = courierList
        // A full refresh rebinds every row, which is what lets initCouriers apply the new list and
        // the current position.
        notifyDataSetChanged()
    }

    fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
    }
    fun getCurrentPosition(): Int {
        return currentPosition
    }


    interface ClickCallBacks {
        fun itemSelected(position: Int)
        fun itemCourierDeliveryTypeSelected(deliveryDataModel: DeliveryDataModel)
    }
}
