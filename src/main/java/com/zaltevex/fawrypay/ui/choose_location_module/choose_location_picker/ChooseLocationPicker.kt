/*
 * A full-screen dialog that lists addresses and is opened from the map screen. onViewCreated fills
 * the list with two fixed sample addresses and attaches the adapter, then registers back handling.
 * Both the back button and the different-location row end in dismissing the dialog.
 */
package com.zaltevex.fawrypay.ui.choose_location_module.choose_location_picker

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.City
import com.zaltevex.fawrypay.models.ShippingAddress

class ChooseLocationPicker : DialogFragment() {
    private val chooseLocationPickerViewModel by viewModels<ChooseLocationPickerViewModel>()
    /**
     * Assigned in onCreateView and read by both setup methods, so they can only run after
     * inflation.
     */
    lateinit var chooseLocationPickerView: View
    /**
     * Set in initAddressList; the adapter holds this same list instance.
     */
    lateinit var addressList: ArrayList<ShippingAddress>

    private fun initAddressList() {
        val sampleAddress1 = ShippingAddress()
        sampleAddress1.address = "Sample address 1"
        val city1 = City()
        city1.name = "City 1"
        sampleAddress1.city = city1
        val sampleAddress2 = ShippingAddress()
        sampleAddress2.address = "Sample address 2"
        val city2 = City()
        city2.name = "City 2"
        sampleAddress2.city = city2
        addressList = ArrayList<ShippingAddress>()
        addressList.add(sampleAddress1)
        addressList.add(sampleAddress2)

        // Needs the inflated view, which is why it runs from onViewCreated.
        val myAdapter = ChooseAddressAdapter(addressList)
        chooseLocationPickerView.findViewById<RecyclerView>(R.id.rvMyAddresses).adapter = myAdapter
    }


    private fun setUpObservers() {
        // Tied to the dialog's view, so it ends when the dialog is dismissed. It was added after
        // the map screen's callback, so while the dialog shows it runs first and dismisses it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismiss()
            }
        })
        chooseLocationPickerView.findViewById<ConstraintLayout>(R.id.clDifferentLocation).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // onBackPressed goes through the activity's dispatcher, so this click ends in the
                // dialog's own back callback above and not in the map screen's cancel handling.
                requireActivity().onBackPressed()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, for the
        // translucent full-screen theme to take effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the window title; this must happen before the dialog's content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        chooseLocationPickerView = inflater.inflate(R.layout.picker_choose_location, container, false)
        return chooseLocationPickerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAddressList()
        setUpObservers()
    }

}
