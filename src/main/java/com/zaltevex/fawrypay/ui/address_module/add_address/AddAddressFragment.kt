/*
 * Runs a form for creating a shipping address, or editing one passed in the "data" argument. The
 * address is picked from a governorate, city, area and street hierarchy held in
 * ShippingRepository.governorateList, plus free-text building, floor, apartment, landmark, name
 * and phone fields. Picker choices arrive through onActivityResult and map positions through
 * showMarkerAndFetchDetails; both store the chosen objects here and put their display names into
 * AddAddressViewModel. invalidateAll writes those names into the picker fields and copies the
 * typed text back into the view model, so it has to run before saveAddress. Whether a customer
 * token is present decides the layout, the back behaviour and where the close icon leads.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.di.modules.NetworksModule
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.interfaces.LocationCallbacks
import com.zaltevex.fawrypay.models.AddressType
import com.zaltevex.fawrypay.models.Area
import com.zaltevex.fawrypay.models.City
import com.zaltevex.fawrypay.models.Governorate
import com.zaltevex.fawrypay.models.PickerModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.Street
import com.zaltevex.fawrypay.ui.activities.choose_location_activity.ChooseLocationActivity
import com.zaltevex.fawrypay.ui.activities.picker_activity.PickerActivity
import com.zaltevex.fawrypay.ui.common.ShippingRepository
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.LocationUtils
import com.zaltevex.fawrypay.utils.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.net.HttpURLConnection

class AddAddressFragment : Fragment() {
    /**
     * The factory builds the view model from the application, a new AddressRepository over
     * NetworksModule.apiHelper and the shared RepositoriesModule.shipping. The viewModels delegate
     * keeps the instance in this fragment's store, so the factory runs only when none exists there
     * yet.
     */
    private val addAddressViewModel: AddAddressViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = AddAddressViewModel(
                requireActivity().application, AddressRepository(NetworksModule.apiHelper), RepositoriesModule.shipping
            ) as T
        }
    }
    /**
     * Root view set in onCreateView. Most findViewById calls go through it; the phone-number
     * lookups in listen use view!! instead.
     */
    lateinit var addAddressFragmentView: View
    /**
     * Request codes for PickerActivity. The openOptionsLive observer maps each picker source name
     * to one of these, and onActivityResult maps it back to the level being chosen.
     */
    val INTENT_GOVERNORATE = 1
    val INTENT_CITY = 2
    val INTENT_AREA = 3
    val INTENT_STREET = 4

    /**
     * Map and its marker. showMarkerAndFetchDetails removes the old marker before adding the next,
     * so at most one is shown.
     */
    var mMap: GoogleMap? = null
    var marker: Marker? = null
    /**
     * Created in setObservers. onRequestPermissionsResult forwards to it, so it must exist before
     * any permission result arrives.
     */
    lateinit var locationUtils: LocationUtils

    /**
     * Current selection at each level. Each lower level is looked up inside the one above it, and
     * picking a new higher level resets the lower ones to null, so a chosen city is taken from
     * selectedGovernorate's cities.
     */
    var selectedGovernorate: Governorate? = null
    var selectedCity: City? = null
    var selectedArea: Area? = null
    var selectedStreet: Street? = null
    /**
     * Radio state: 1 is home, 2 is work, 3 is other and -1 is none. The click handlers compare
     * against it so that reselecting the checked option does nothing.
     */
    var addressType = -1

    /**
     * Set by the phone text watcher to whether the text is exactly 11 characters long. It is
     * checked on save only while the phone field is visible.
     */
    var validPhoneNumber = false
    /**
     * Lets invalidateAll write the saved address's building, floor, apartment, landmark, name and
     * phone into the fields only once, so later calls keep the user's edits.
     */
    var enteredInvalidateWithData = false
    /**
     * Flipped by the default-address icon and passed to saveAddress.
     */
    var isDefault = false

    /**
     * Address being edited, read from the "data" argument after the governorate list loads; it is
     * null while adding. Its id goes to saveAddress, and while it is set, back and close lead to
     * the address book.
     */
    var data: ShippingAddress? = null

    /**
     * The address type sent to saveAddress. Saving is refused while it is null.
     */
    var addressTypeObject: AddressType? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        addAddressFragmentView = inflater.inflate(R.layout.fragment_add_address, container, false)
        return addAddressFragmentView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the answer so LocationUtils can continue its location request after permission
        // is decided.
        locationUtils.handleLocationResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setObservers runs first because it creates locationUtils. listen must run before the
        // name and phone are prefilled below, so the phone watcher sees the prefilled text and
        // sets validPhoneNumber.
        setObservers()
        addBackHandle()
        listen()
        makeShippingFlowChanges()
        // The loader stays up until the governorate list callback dismisses it.
        ZaltevexUtils.showAppLoader(requireContext())

        // In the delivery-location mode the personal details are hidden. The phone field is then
        // not VISIBLE, so both the watcher and the save check skip it.
        if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.CHOOSE_DELIVERY_LOCATION) {
            addAddressFragmentView.findViewById<EditText>(R.id.etPhoneNumber).visibility =
                View.GONE
            addAddressFragmentView.findViewById<EditText>(R.id.etFullName).visibility = View.GONE
            addAddressFragmentView.findViewById<TextView>(R.id.fullNameLabel).visibility =
                View.GONE
            addAddressFragmentView.findViewById<TextView>(R.id.phoneNumberLabel).visibility =
                View.GONE
            addAddressFragmentView.findViewById<View>(R.id.firstSeparator).visibility = View.GONE
            addAddressFragmentView.findViewById<TextView>(R.id.personalDetailsHeader).visibility =
                View.GONE

        }

        ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerName?.let {
            addAddressFragmentView.findViewById<EditText>(R.id.etFullName).apply {
                setText(it)
            }
        }

        ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile?.let {
            addAddressFragmentView.findViewById<EditText>(R.id.etPhoneNumber).apply {
                setText(it.toString())
            }
        }

        // Editing data is applied only inside this callback, because setData searches
        // ShippingRepository.governorateList. The loader is dismissed here whether or not there is
        // data.
        addAddressViewModel.shippingRepository.getGovernorateList(object :
            ShippingRepository.GovernorateListCallback {
            override fun onGovtFetched(list: ArrayList<Governorate>?) {
                ZaltevexUtils.dismissLoader()

                // arguments is null-checked first because requireArguments throws when there are
                // none.
                if (arguments != null && requireArguments().containsKey("data")) {
                    data = requireArguments().getSerializable("data") as ShippingAddress
                    setData()
                }
            }
        })

    }

    /**
     * Rebuilds the selection from the saved address by matching codes level by level: the
     * governorate in the repository list, then the city inside it, the area inside that city and
     * the street inside that area. A level with no match leaves it and every lower level
     * unselected. The loops do not break, so if codes repeat, the last match wins. Each name goes
     * to the view model in the current language: secondary for Arabic, primary otherwise.
     */
    private fun setData() {
        if (data != null) {
            if (ShippingRepository.governorateList != null && ShippingRepository.governorateList!!.isNotEmpty()) {
                for (governorate in ShippingRepository.governorateList!!) {
                    // The saved governorate is read with !!, so an address reaching here needs
                    // one. The same holds for city, area and street once the level above has
                    // entries to compare.
                    if (governorate.code.equals(data!!.governorate!!.code)) {
                        selectedGovernorate = governorate
                        if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                            addAddressViewModel.governorate = selectedGovernorate!!.nameSecondaryLang
                        else
                            addAddressViewModel.governorate = selectedGovernorate!!.namePrimaryLang
                    }
                }


                selectedGovernorate?.cities?.forEach {
                    if (it.code.equals(data!!.city!!.code)) {
                        selectedCity = it

                        if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                            addAddressViewModel.city = selectedCity!!.nameSecondaryLang
                        else
                            addAddressViewModel.city = selectedCity!!.namePrimaryLang
                    }
                }

                selectedCity?.areas?.forEach {
                    if (it.code.equals(data!!.area!!.code)) {
                        selectedArea = it

                        if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                            addAddressViewModel.area = selectedArea!!.nameSecondaryLang
                        else
                            addAddressViewModel.area = selectedArea!!.namePrimaryLang
                    }
                }

                selectedArea?.streets?.forEach {
                    if (it.code.equals(data!!.street!!.code)) {
                        selectedStreet = it

                        if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                            addAddressViewModel.streetName =
                                selectedStreet!!.nameSecondaryLang
                        else
                            addAddressViewModel.streetName =
                                selectedStreet!!.namePrimaryLang
                    }
                }
            }
            // The street name is set again from the saved address itself, so it shows even when no
            // street in the area matched its code.
            data?.let {
                if (it.addressType != null) {
                    addressTypeObject = data!!.addressType
                    setAddressType()
                }

                if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                    addAddressViewModel.streetName = it.street!!.nameSecondaryLang
                else
                    addAddressViewModel.streetName = it.street!!.namePrimaryLang

                // The four parts are split out of the single address string by ZaltevexUtils
                // helpers, then invalidateAll pushes everything to the screen.
                addAddressViewModel.building = ZaltevexUtils.getBuildingFromAddress(it.address!!)
                addAddressViewModel.floor = ZaltevexUtils.getFloorFromAddress(it.address!!)
                addAddressViewModel.apartment = ZaltevexUtils.getApartmentFromAddress(it.address!!)
                addAddressViewModel.landmark = ZaltevexUtils.getLandmarkFromAddress(it.address!!)

                addAddressViewModel.phoneNumber = it.receiverMobile
                addAddressViewModel.fullName = it.receiverName

                addAddressViewModel.addressType = it.addressType

                invalidateAll()
            }
        }
    }

    /**
     * Shows the saved type by comparing its code with AddressType.home, work and other. It checks
     * that radio, unchecks the rest and sets addressType to 1, 2 or 3. Any other code unchecks all
     * of them and sets -1, and a null code changes nothing. addressTypeObject still holds the
     * saved object, so the save check for a type passes even when no radio matched.
     */
    private fun setAddressType() {
        addressTypeObject?.code?.let {
            when (it) {
                AddressType.home -> {
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                        .setBackgroundResource(R.drawable.ic_radio_checked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addressType = 1
                }

                AddressType.work -> {
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                        .setBackgroundResource(R.drawable.ic_radio_checked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addressType = 2
                }

                AddressType.other -> {
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                        .setBackgroundResource(R.drawable.ic_radio_checked)
                    addressType = 3
                }

                else -> {
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                        .setBackgroundResource(R.drawable.ic_radio_unchecked)
                    addressType = -1
                }
            }
        }
    }

    /**
     * With a null or blank customer token the screen acts as a checkout: courier and delivery type
     * are shown, the header becomes the checkout string, and the default toggle and shipping-type
     * row are hidden. The address header is hidden only in the delivery-location mode. With a
     * token it is the new-address form: courier and delivery type are hidden and the default
     * toggle and shipping-type row are shown. The address-type row is visible in both cases.
     */
    private fun makeShippingFlowChanges() {
        if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrBlank()) {
            addAddressFragmentView.findViewById<TextView>(R.id.txtShippingType).visibility =
                View.VISIBLE
            addAddressFragmentView.findViewById<EditText>(R.id.etCourier).visibility = View.VISIBLE
            addAddressFragmentView.findViewById<EditText>(R.id.etDeliveryType).visibility =
                View.VISIBLE
            addAddressFragmentView.findViewById<TextView>(R.id.tvHeader)
                .setText(getString(R.string.checkout))
            addAddressFragmentView.findViewById<LinearLayout>(R.id.llAddressType).visibility =
                View.VISIBLE
            addAddressFragmentView.findViewById<LinearLayout>(R.id.llIsDeafault).visibility =
                View.GONE
            addAddressFragmentView.findViewById<LinearLayout>(R.id.llShippingType).visibility =
                View.GONE
            if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.CHOOSE_DELIVERY_LOCATION) addAddressFragmentView.findViewById<LinearLayout>(
                R.id.llAddressHeader
            ).visibility = View.GONE
            else addAddressFragmentView.findViewById<LinearLayout>(R.id.llAddressHeader).visibility =
                View.VISIBLE
        } else {
            addAddressFragmentView.findViewById<LinearLayout>(R.id.llAddressHeader).visibility =
                View.GONE
            addAddressFragmentView.findViewById<TextView>(R.id.txtShippingType).visibility =
                View.GONE
            addAddressFragmentView.findViewById<EditText>(R.id.etCourier).visibility = View.GONE
            addAddressFragmentView.findViewById<EditText>(R.id.etDeliveryType).visibility =
                View.GONE
            addAddressFragmentView.findViewById<TextView>(R.id.tvHeader)
                .setText(getString(R.string.new_address))
            addAddressFragmentView.findViewById<LinearLayout>(R.id.llAddressType).visibility =
                View.VISIBLE
            addAddressFragmentView.findViewById<LinearLayout>(R.id.llIsDeafault).visibility =
                View.VISIBLE
            addAddressFragmentView.findViewById<LinearLayout>(R.id.llShippingType).visibility =
                View.VISIBLE

        }

    }

    /**
     * Registers one of two back handlers, tied to viewLifecycleOwner so it is removed together
     * with this view. Without a customer token, back cancels the whole flow: the SDK callback gets
     * onFailure("Cancelled"), the SDK is cleared and the activity finishes. With a token, back
     * navigates instead, following the same rules as onBackClick.
     */
    private fun addBackHandle() {

        val backToPreviousScreenCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    // A new address returns to the screen named in PREVIOUS_DESTINATION. An edited
                    // one, or one without that argument, goes to the address book. An unrecognised
                    // destination leaves back doing nothing, since this enabled callback still
                    // consumes the press.
                    if (data == null && arguments != null && requireArguments().containsKey("PREVIOUS_DESTINATION")) {
                        val previousDestination = requireArguments().getString(
                            "PREVIOUS_DESTINATION"
                        )

                        val navController = Navigation
                            .findNavController(addAddressFragmentView)

                        when (previousDestination) {
                            "CHOSEN_ADDRESS" -> {
                                navController.navigate(R.id.action_addAddressFragment3_to_chosenAddressFragment)
                            }

                            "SAVED_ADDRESS" -> {
                                navController.navigate(R.id.action_back_to_saved_address_from_add_address)
                            }

                            "ADDRESS_BOOK" -> {
                                navController.navigate(R.id.action_back_to_address_book_from_add_address)
                            }

                            else -> {
                            }
                        }
                    } else {
                        Navigation.findNavController(addAddressFragmentView)
                            .navigate(R.id.action_back_to_address_book_from_add_address)
                    }
                }
            }

        val cancelFlowCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    ZaltevexSdk.callback?.onFailure("Cancelled")
                    ZaltevexSdk.clearSdk()
                    requireActivity().finish()
                }
            }


        // Both callbacks are built, but only one is added, chosen by the same token test as
        // makeShippingFlowChanges.
        if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrBlank()) {
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, cancelFlowCallback)
        } else {
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backToPreviousScreenCallback)

        }
    }

    /**
     * Wires every input handler. It reads view!!, so it only works while the fragment's view
     * exists.
     */
    private fun listen() {
        view!!.findViewById<EditText>(R.id.etPhoneNumber).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Fires on every change, including setText from the prefill and from invalidateAll.
            // For example "01234567890" (11 characters) sets the flag true and "0123" sets it
            // false. While the field is hidden the flag keeps its previous value.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (view!!.findViewById<EditText>(R.id.etPhoneNumber).visibility == View.VISIBLE) {
                    validPhoneNumber =
                        view!!.findViewById<EditText>(R.id.etPhoneNumber).text.length == 11
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        // The governorate options are prepared by the view model. City, area and street are built
        // in this class from the current selection.
        addAddressFragmentView.findViewById<EditText>(R.id.etGovernorate).setOnClickListener {
            ZaltevexUtils.showAppLoader(requireContext())
            addAddressViewModel.showGovernorate()
        }
        addAddressFragmentView.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            onBackClick()
        }
        addAddressFragmentView.findViewById<EditText>(R.id.etCity).setOnClickListener {
            showCityChooser()
        }

        addAddressFragmentView.findViewById<EditText>(R.id.etArea).setOnClickListener {
            showAreaChooser()
        }

        addAddressFragmentView.findViewById<EditText>(R.id.etStreet).setOnClickListener {
            showStreetChooser()
        }

        // The checks run in this order and only the first failure is reported: with a governorate
        // but no city, the city error shows even if area and type are also missing. Street is not
        // required and is passed to saveAddress as nullable.
        addAddressFragmentView.findViewById<TextView>(R.id.btnAddAddress).setOnClickListener {
            val errorMessage: String =
                if (selectedGovernorate == null) getString(R.string.error_governorate)
                else if (selectedCity == null) getString(R.string.error_city)
                else if (selectedArea == null) getString(R.string.error_area)
                else if (addressTypeObject == null) getString(R.string.error_address_type)
                else ""

            if (errorMessage.isNotEmpty()) {
                handleErrorMessage(errorMessage)
                return@setOnClickListener
            }

            // The phone is checked only while its field is visible, so the delivery-location mode
            // saves without one.
            if (!validPhoneNumber && view!!.findViewById<EditText>(R.id.etPhoneNumber).visibility == View.VISIBLE) {
                handleErrorMessage(getString(R.string.please_enter_correct_phone_number))
                return@setOnClickListener
            }

            // Copies the typed building, floor, apartment, landmark, name, phone, courier and
            // delivery type into the view model, so they match the screen when saveAddress runs.
            invalidateAll()
            // A null id marks a new address; an edited one passes its existing id.
            var addressId: Int? = null
            if (data != null) {
                addressId = data!!.id
            }

            addAddressViewModel.saveAddress(
                selectedGovernorate!!,
                selectedCity!!,
                selectedArea!!,
                selectedStreet,
                addressTypeObject!!,
                addressId,
                isDefault,
                addAddressFragmentView
            )
        }

        // The chosen location comes back under CHOOSE_LOCATION_ACTIVITY_REQUEST_CODE in
        // onActivityResult.
        addAddressFragmentView.findViewById<TextView>(R.id.tvRefineLocation).setOnClickListener {
            startActivityForResult(
                Intent(
                    requireContext(), ChooseLocationActivity::class.java
                ), AppConstants.CHOOSE_LOCATION_ACTIVITY_REQUEST_CODE
            )
        }

        // Tapping the type already checked does nothing. A different one updates addressType and
        // rebuilds addressTypeObject.
        addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome).setOnClickListener {
            if (addressType != 1) {
                addressType = 1
                updateAddressTypeView()
            }
        }

        addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork).setOnClickListener {
            if (addressType != 2) {
                addressType = 2
                updateAddressTypeView()
            }

        }

        addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther).setOnClickListener {
            if (addressType != 3) {
                addressType = 3
                updateAddressTypeView()
            }

        }

        // The flag and its icon flip together on each tap.
        addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioIsDefault).setOnClickListener {
            if (isDefault) {
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioIsDefault)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                isDefault = false
            } else {
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioIsDefault)
                    .setBackgroundResource(R.drawable.ic_radio_checked)
                isDefault = true
            }
        }
    }

    /**
     * Checks the radio for addressType and returns a new AddressType built from the number as a
     * string and the matching constant. For example, addressType 2 gives AddressType("2",
     * AddressType.work). The click handlers only ever set 1, 2 or 3 before calling this.
     */
    private fun updateAddressTypeView() {
        addressTypeObject = when (addressType) {
            1 -> {
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                    .setBackgroundResource(R.drawable.ic_radio_checked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                AddressType(addressType.toString(), AddressType.home)

            }

            2 -> {
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                    .setBackgroundResource(R.drawable.ic_radio_checked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                AddressType(addressType.toString(), AddressType.work)

            }

            3 -> {
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                    .setBackgroundResource(R.drawable.ic_radio_checked)
                AddressType(addressType.toString(), AddressType.other)

            }

            else -> {
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioHome)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioWork)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                addAddressFragmentView.findViewById<ImageView>(R.id.ivRadioOther)
                    .setBackgroundResource(R.drawable.ic_radio_unchecked)
                AddressType(addressType.toString(), AddressType.other)

            }
        }
    }

    /**
     * Does for the close icon what the back handlers do. Without a customer token it cancels the
     * flow. Otherwise it navigates by PREVIOUS_DESTINATION for a new address, or to the address
     * book for an edited one.
     */
    private fun onBackClick() {
        if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrBlank()) {
            ZaltevexSdk.callback?.onFailure("Cancelled")
            ZaltevexSdk.clearSdk()
            requireActivity().finish()
        } else {
            if (data == null) {
                if (arguments != null && requireArguments().containsKey("PREVIOUS_DESTINATION")) {
                    val previousDestination = requireArguments().getString(
                        "PREVIOUS_DESTINATION"
                    )

                    val navController = Navigation
                        .findNavController(addAddressFragmentView)

                    when (previousDestination) {
                        "CHOSEN_ADDRESS" -> {
                            navController.navigate(R.id.action_addAddressFragment3_to_chosenAddressFragment)
                        }

                        "SAVED_ADDRESS" -> {
                            navController.navigate(R.id.action_back_to_saved_address_from_add_address)
                        }

                        "ADDRESS_BOOK" -> {
                            navController.navigate(R.id.action_back_to_address_book_from_add_address)
                        }

                        else -> {
                        }
                    }
                } else {
                    Navigation.findNavController(addAddressFragmentView)
                        .navigate(R.id.action_back_to_address_book_from_add_address)
                }
            } else {
                Navigation.findNavController(addAddressFragmentView)
                    .navigate(R.id.action_back_to_address_book_from_add_address)
            }
        }
    }

    /**
     * Creates locationUtils, whose fetched location is passed to showMarkerAndFetchDetails, and
     * attaches three observers to the view lifecycle.
     */
    private fun setObservers() {
        // Any non-null shipping address ends the flow: the SDK is cleared and the activity
        // finishes, with no SDK callback call here.
        addAddressViewModel.shippingAddressLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        }
        locationUtils = LocationUtils(requireActivity(),
            object : LocationCallbacks {
                override fun onLocationFetched(latLng: LatLng) {
                    showMarkerAndFetchDetails(latLng)
                }
            })
        // Save result. Success leaves the screen by the same route as back, an error shows a
        // toast, and loading shows the loader.
        addAddressViewModel.addAddressLive.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    if (data == null && arguments != null && requireArguments().containsKey("PREVIOUS_DESTINATION")) {
                        val previousDestination = requireArguments().getString(
                            "PREVIOUS_DESTINATION"
                        )

                        val navController = Navigation
                            .findNavController(addAddressFragmentView)

                        when (previousDestination) {
                            "CHOSEN_ADDRESS" -> {
                                navController.navigate(R.id.action_addAddressFragment3_to_chosenAddressFragment)
                            }

                            "SAVED_ADDRESS" -> {
                                navController.navigate(R.id.action_back_to_saved_address_from_add_address)
                            }

                            "ADDRESS_BOOK" -> {
                                navController.navigate(R.id.action_back_to_address_book_from_add_address)
                            }

                            else -> {
                            }
                        }
                    } else Navigation.findNavController(addAddressFragmentView)
                        .navigate(R.id.action_back_to_address_book_from_add_address)
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // The session-expired text is shown for status 403 or for the exact message
                    // "HTTP 403 Forbidden". Any other error shows its raw message.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.equals("HTTP 403 Forbidden")) ZaltevexUtils.makeToast(
                        requireContext(),
                        requireContext().getText(R.string.session_expired_error).toString()
                    )
                    else Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()

                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                else -> {}
            }
        }

        // Launches PickerActivity with the options. The source name sets the request code, so
        // onActivityResult knows which level the returned "pos" belongs to. Names are compared
        // exactly, including case ("Governorate" but "city"). An unknown name gives code 0, which
        // onActivityResult ignores.
        addAddressViewModel.openOptionsLive.observe(viewLifecycleOwner) {

            startActivityForResult(
                Intent(requireContext(), PickerActivity::class.java).putExtra(
                    "list", it.options
                ), when (it.from) {
                    "city" -> INTENT_CITY
                    "Governorate" -> INTENT_GOVERNORATE
                    "area" -> INTENT_AREA
                    "street" -> INTENT_STREET
                    else -> 0
                }
            )
        }

    }

    /**
     * Finds the child map fragment. Once the map is ready, it stores the map, places the marker at
     * the default (0, 0) and starts the permission and location request. The device location then
     * arrives through the callback set in setObservers.
     */
    private fun setUpMap() {

        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync { map ->
            mMap = map
            mMap?.let {


                showMarkerAndFetchDetails()

                locationUtils.checkPermissionAndFetchLocation()
            }
        }
    }

    /**
     * Moves the camera and marker to the point. Unless a coordinate is exactly 0, it then
     * reverse-geocodes the point and matches the result to the hierarchy. The governorate is
     * matched by primary name against adminArea, trimmed and ignoring case; the city by primary
     * name against subAdminArea, exactly. Area and street are only ever cleared here, never
     * filled.
     */
    private fun showMarkerAndFetchDetails(latLng: LatLng = LatLng(0.0, 0.0)) {
        marker?.remove()
        // moveCamera jumps to the point first; animateCamera then zooms to level 16 around it.
        mMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))

        mMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(latLng, 16f)
        )

        marker = mMap?.addMarker(
            MarkerOptions().position(latLng)

        )

        // Both coordinates must be non-zero. A point on the equator or the prime meridian is
        // therefore marked but not geocoded, and invalidateAll is not called for it.
        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
            val address = ZaltevexUtils.getAddress(
                requireContext(),
                latLng.latitude,
                latLng.longitude
            )

            // No geocoded address (e.g. offline) leaves the fields as they are.
            if (address != null && ShippingRepository.governorateList != null && ShippingRepository.governorateList!!.isNotEmpty()) {
                for (governorate in ShippingRepository.governorateList!!) {
                    if (governorate.namePrimaryLang.equals(
                            address.adminArea?.trim(),
                            ignoreCase = true
                        )
                    ) {
                        // Another governorate clears city, area and street, as a picked one does.
                        if (selectedGovernorate?.code != governorate.code) {
                            selectedCity = null
                            addAddressViewModel.city = ""
                            selectedArea = null
                            addAddressViewModel.area = ""
                            selectedStreet = null
                            addAddressViewModel.streetName = ""
                        }
                        selectedGovernorate = governorate
                        if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                            addAddressViewModel.governorate = selectedGovernorate?.nameSecondaryLang
                        else
                            addAddressViewModel.governorate = selectedGovernorate?.namePrimaryLang

                        break
                    }
                }

                // Cities are searched in selectedGovernorate, which may be the earlier selection
                // if the geocoded adminArea matched no governorate.
                selectedGovernorate?.cities?.let { cities ->
                    for (city in cities) {
                        if (city.namePrimaryLang.equals(
                                address.subAdminArea
                            )
                        ) {
                            // Another city clears area and street, as a picked one does.
                            if (selectedCity?.code != city.code) {
                                selectedArea = null
                                addAddressViewModel.area = ""
                                selectedStreet = null
                                addAddressViewModel.streetName = ""
                            }
                            selectedCity = city
                            if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                                addAddressViewModel.city = selectedCity?.nameSecondaryLang
                            else
                                addAddressViewModel.city = selectedCity?.namePrimaryLang

                            break
                        }
                    }
                }
            }
            // Runs even when geocoding returned nothing, refreshing the fields from the view
            // model.
            invalidateAll()
        }
    }

    /**
     * Lists the selected governorate's cities in order, one PickerModel each with the name in the
     * current language, so the position the picker returns indexes selectedGovernorate.cities
     * directly. A governorate with null cities still opens an empty picker, whereas the area and
     * street choosers show a toast when their list is empty.
     */
    private fun showCityChooser() {
        if (selectedGovernorate == null) ZaltevexUtils.makeToast(
            requireContext(),
            getString(R.string.please_select_governorate_first)
        )
        else {
            val pickerList = arrayListOf<PickerModel>()
            if (selectedGovernorate!!.cities != null) for (city in selectedGovernorate!!.cities!!) {
                pickerList.add(
                    PickerModel(
                        null,
                        if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC) city.nameSecondaryLang
                        else city.namePrimaryLang, false
                    )
                )
            }

            // postValue delivers on the main thread later; the openOptionsLive observer then
            // starts the picker.
            addAddressViewModel.openOptionsLive.postValue(
                PickerActivity.OpenOptionsModal(
                    "city", pickerList
                )
            )
        }

    }

    /**
     * Needs a selected city, and shows a toast instead of the picker when that city has no areas.
     * Areas are listed in order, so the returned position indexes selectedCity.areas.
     */
    private fun showAreaChooser() {


        if (selectedCity == null) ZaltevexUtils.makeToast(
            requireContext(),
            getString(R.string.please_select_city_first)
        )
        else {
            val pickerList = arrayListOf<PickerModel>()

            if (selectedCity!!.areas == null || selectedCity!!.areas!!.isEmpty()) ZaltevexUtils.makeToast(
                requireContext(),
                getString(R.string.error_no_area_found)
            )
            else {
                for (area in selectedCity!!.areas!!) {
                    pickerList.add(
                        PickerModel(
                            null,
                            if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC) area.nameSecondaryLang
                            else area.namePrimaryLang, false
                        )
                    )
                }
                addAddressViewModel.openOptionsLive.postValue(
                    PickerActivity.OpenOptionsModal(
                        "area", pickerList
                    )
                )


            }
        }


    }

    /**
     * Works like the area chooser one level down: it needs an area and will not open for an area
     * with no streets.
     */
    private fun showStreetChooser() {
        if (selectedArea == null) ZaltevexUtils.makeToast(
            requireContext(), getString(R.string.please_select_area_first)
        )
        else {
            val pickerList = arrayListOf<PickerModel>()

            if (selectedArea!!.streets == null || selectedArea!!.streets!!.isEmpty()) ZaltevexUtils.makeToast(
                requireContext(), getString(R.string.error_no_street_found)
            )
            else {
                for (street in selectedArea!!.streets!!) {
                    pickerList.add(
                        PickerModel(
                            null,
                            if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC) street.nameSecondaryLang
                            else street.namePrimaryLang, false
                        )
                    )
                }
                addAddressViewModel.openOptionsLive.postValue(
                    PickerActivity.OpenOptionsModal(
                        "street", pickerList
                    )
                )
            }
        }

    }

    /**
     * Short toast used for the save-time validation errors.
     */
    fun handleErrorMessage(message: String) {
        Toast.makeText(
            requireContext(), message, Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Syncs in both directions. First the view model's governorate, city, area and street names go
     * into their fields. Then, once per screen, the saved address's text parts are written into
     * the text fields. Finally every text field is read back into the view model. Calling it after
     * a picker result therefore refreshes the chosen names without losing typed text.
     */
    fun invalidateAll() {


        addAddressFragmentView.findViewById<EditText>(R.id.etGovernorate)
            .setText(addAddressViewModel.governorate)
        addAddressFragmentView.findViewById<EditText>(R.id.etCity)
            .setText(addAddressViewModel.city)
        addAddressFragmentView.findViewById<EditText>(R.id.etArea).setText(addAddressViewModel.area)
        addAddressFragmentView.findViewById<EditText>(R.id.etStreet)
            .setText(addAddressViewModel.streetName)

        // Without the flag, each later call would reset the typed fields to the saved values.
        if (data != null && !enteredInvalidateWithData) {
            addAddressFragmentView.findViewById<EditText>(R.id.etBuilding)
                .setText(Editable.Factory.getInstance().newEditable(addAddressViewModel.building))


            addAddressFragmentView.findViewById<EditText>(R.id.etFloor)
                .setText(Editable.Factory.getInstance().newEditable(addAddressViewModel.floor))


            addAddressFragmentView.findViewById<EditText>(R.id.etApartment)
                .setText(Editable.Factory.getInstance().newEditable(addAddressViewModel.apartment))

            addAddressFragmentView.findViewById<EditText>(R.id.etLandmark)
                .setText(Editable.Factory.getInstance().newEditable(addAddressViewModel.landmark))


            addAddressFragmentView.findViewById<EditText>(R.id.etFullName)
                .setText(Editable.Factory.getInstance().newEditable(addAddressViewModel.fullName))

            addAddressFragmentView.findViewById<EditText>(R.id.etPhoneNumber)
                .setText(
                    Editable.Factory.getInstance().newEditable(addAddressViewModel.phoneNumber)
                )


            enteredInvalidateWithData = true
        }

        addAddressViewModel.building =
            addAddressFragmentView.findViewById<EditText>(R.id.etBuilding).text.toString()
        addAddressViewModel.floor =
            addAddressFragmentView.findViewById<EditText>(R.id.etFloor).text.toString()
        addAddressViewModel.apartment =
            addAddressFragmentView.findViewById<EditText>(R.id.etApartment).text.toString()
        addAddressViewModel.landmark =
            addAddressFragmentView.findViewById<EditText>(R.id.etLandmark).text.toString()
        addAddressViewModel.fullName =
            addAddressFragmentView.findViewById<EditText>(R.id.etFullName).text.toString()
        addAddressViewModel.phoneNumber =
            addAddressFragmentView.findViewById<EditText>(R.id.etPhoneNumber).text.toString()
        addAddressViewModel.courier =
            addAddressFragmentView.findViewById<EditText>(R.id.etCourier).text.toString()
        addAddressViewModel.deliveryType =
            addAddressFragmentView.findViewById<EditText>(R.id.etDeliveryType).text.toString()


    }

    /**
     * Handles only RESULT_OK. A picker result indexes the list for its level with the "pos" extra
     * and clears every lower level: a new city, for example, clears area and street but keeps the
     * governorate. Picker cases go on to invalidateAll. The location case returns early, because
     * showMarkerAndFetchDetails refreshes the fields itself when it geocodes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                INTENT_GOVERNORATE -> {
                    // The index is taken from the repository's shared list, so the governorate
                    // picker has to list that list in the same order.
                    selectedGovernorate =
                        ShippingRepository.governorateList!![data!!.getIntExtra(
                            "pos", -1
                        )]

                    if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                        addAddressViewModel.governorate = selectedGovernorate?.nameSecondaryLang
                    else
                        addAddressViewModel.governorate = selectedGovernorate?.namePrimaryLang
                    selectedCity = null
                    addAddressViewModel.city = ""
                    selectedArea = null
                    addAddressViewModel.area = ""
                    selectedStreet = null
                    addAddressViewModel.streetName = ""

                }

                INTENT_CITY -> {
                    selectedCity = selectedGovernorate!!.cities!![data!!.getIntExtra(
                        "pos", -1
                    )]
                    if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                        addAddressViewModel.city = selectedCity?.nameSecondaryLang
                    else
                        addAddressViewModel.city = selectedCity?.namePrimaryLang
                    selectedArea = null
                    addAddressViewModel.area = ""
                    selectedStreet = null
                    addAddressViewModel.streetName = ""

                }

                INTENT_AREA -> {
                    selectedArea = selectedCity!!.areas!![data!!.getIntExtra(
                        "pos", -1
                    )]
                    if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                        addAddressViewModel.area = selectedArea?.nameSecondaryLang
                    else
                        addAddressViewModel.area = selectedArea?.namePrimaryLang
                    selectedStreet = null
                    addAddressViewModel.streetName = ""

                }

                // A street has no lower level, so nothing is cleared here.
                INTENT_STREET -> {
                    selectedStreet = selectedArea!!.streets!![data!!.getIntExtra(
                        "pos", -1
                    )]
                    if (ZaltevexSdk.language!! == ZaltevexSdk.Languages.ARABIC)
                        addAddressViewModel.streetName = selectedStreet?.nameSecondaryLang
                    else
                        addAddressViewModel.streetName = selectedStreet?.namePrimaryLang

                }

                AppConstants.CHOOSE_LOCATION_ACTIVITY_REQUEST_CODE -> {
                    // When no Location extra is present, the map and fields stay unchanged.
                    val location = data!!.getParcelableExtra<Location>("Location")
                    if (location != null) showMarkerAndFetchDetails(
                        LatLng(
                            location.latitude, location.longitude
                        )
                    )
                    return
                }

                else -> return
            }
            invalidateAll()
        }
    }


}
