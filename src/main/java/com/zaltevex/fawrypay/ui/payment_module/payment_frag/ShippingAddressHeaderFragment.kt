/*
 * Builds the shipping summary on the payment screen from the fragment arguments and sends the
 * change link to an address screen. onCreateView inflates the layout and hides the change link and
 * courier row for non-DELIVERY orders. It then uses Gson to decode the shippingAddress and
 * deliveryTypeJson strings into the shippingAddress and deliveryDataModel fields, and reads
 * courier. Only after that does initViewData write those fields into the text views, so this order
 * matters. handleClickListener picks where to navigate from whether the launch model carries a
 * customer token.
 */
package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ShippingAddressHeaderFragment : Fragment() {

    /**
     * Assigned in onCreateView, and both private helpers read it, so they must run after
     * inflation.
     */
    lateinit var shippingAddressHeaderView: View
    var shippingAddress: ShippingAddress? = null
    var deliveryDataModel: DeliveryDataModel? = null
    /**
     * Starts empty but becomes null if the courier argument is present with no string value;
     * initViewData turns null back into an empty string.
     */
    var courier: String? = ""

    companion object {
        fun newInstance() = ShippingAddressHeaderFragment()
    }

    private fun handleClickListener() {
        shippingAddressHeaderView.findViewById<TextView>(R.id.tvChange).setOnClickListener {
            // A null or blank token opens the address entry screen; otherwise the saved address
            // list opens with is_from_payment set to true.
            if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrBlank())
                Navigation.findNavController(shippingAddressHeaderView).navigate(R.id.action_paymentFragment_to_addressFragment)
            else {
                val bundle = Bundle().apply {
                    putBoolean("is_from_payment", true)
                }
                Navigation.findNavController(shippingAddressHeaderView).navigate(R.id.action_back_to_saved_address, bundle)
            }

        }
    }


    /**
     * Every missing value becomes an empty string, so the views never show "null". The mobile adds
     * its leading space only when present: if getAddressWithoutRegex returns A, with name B and
     * mobile 0 the text is "A\nB 0", and without a mobile it is "A\nB".
     */
    private fun initViewData() {
        shippingAddressHeaderView.findViewById<TextView>(R.id.tvCourierNameValue).text =
            courier ?: ""
        shippingAddressHeaderView.findViewById<TextView>(R.id.tvDeliveryTypeNameValue).text =
            deliveryDataModel?.name ?: ""


        // The address, then the receiver's name and mobile on the next line.
        shippingAddressHeaderView.findViewById<TextView>(R.id.tvAddress).text =
            ZaltevexUtils.getAddressWithoutRegex(shippingAddress?.address ?: "")
                .plus("\n")
                .plus(shippingAddress?.receiverName ?: "").plus(shippingAddress?.receiverMobile?.run {
                " " + this
            } ?: "")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        shippingAddressHeaderView =
            inflater.inflate(R.layout.view_shipping_address, container, false)
        // A DELIVERY order keeps the change link and the courier row; any other serviceTypeCode
        // hides both. Without the key, both stay visible.
        if (arguments != null && requireArguments().containsKey("serviceTypeCode")) {
            // getString yields null when the key holds no string, and a null receiver's
            // equals("DELIVERY") is false, so that case also hides both views.
            if (requireArguments().getString("serviceTypeCode")
                    .equals("DELIVERY").not()
            ) {
                shippingAddressHeaderView.findViewById<TextView>(R.id.tvChange).visibility =
                    View.GONE
                shippingAddressHeaderView.findViewById<ConstraintLayout>(R.id.courier_view).visibility =
                    View.GONE
            }
        }
        // Each JSON argument gets its own Gson instance, and a key absent from the arguments
        // leaves its field null.
        if (arguments != null && requireArguments().containsKey("shippingAddress")) {
            val gson: Gson = GsonBuilder().create()
            shippingAddress = gson.fromJson(
                requireArguments().getString("shippingAddress"),
                ShippingAddress::class.java
            )
        }
        if (arguments != null && requireArguments().containsKey("deliveryTypeJson")) {
            val gson: Gson = GsonBuilder().create()
            deliveryDataModel = gson.fromJson(
                requireArguments().getString("deliveryTypeJson"),
                DeliveryDataModel::class.java
            )
        }
        if (arguments != null && requireArguments().containsKey("courier"))
            courier = requireArguments().getString("courier")

        // Runs after all arguments are read so the views show the parsed values.
        initViewData()
        handleClickListener()
        return shippingAddressHeaderView
    }
}
