/*
 * Holds the add-address form state and turns it into a shipping address. The screen writes the
 * form fields directly. saveAddress checks them in a fixed order and reports the first failure
 * through addAddressLive as an error Resource with code 112. Without a customer token, the address
 * is built locally and either handed to the SDK callback in CHOOSE_DELIVERY_LOCATION mode or
 * passed as JSON to the payment screen; with a token, it goes to AddressRepository to be added or,
 * when an id is given, edited. showGovernorate fetches governorates and publishes them as picker
 * options through openOptionsLive.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address

import android.app.Application
import android.location.Address
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.Navigation
import com.zaltevex.fawrypay.ZaltevexSdk.LaunchMode.CHOOSE_DELIVERY_LOCATION
import com.zaltevex.fawrypay.ZaltevexSdk.Languages
import com.zaltevex.fawrypay.ZaltevexSdk.callback
import com.zaltevex.fawrypay.ZaltevexSdk.clearSdk
import com.zaltevex.fawrypay.ZaltevexSdk.zaltevexLaunchModel
import com.zaltevex.fawrypay.ZaltevexSdk.language
import com.zaltevex.fawrypay.ZaltevexSdk.launchMode
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.AddressType
import com.zaltevex.fawrypay.models.Area
import com.zaltevex.fawrypay.models.City
import com.zaltevex.fawrypay.models.Governorate
import com.zaltevex.fawrypay.models.PickerModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.models.Street
import com.zaltevex.fawrypay.ui.activities.picker_activity.PickerActivity
import com.zaltevex.fawrypay.ui.activities.picker_activity.PickerActivity.OpenOptionsModal
import com.zaltevex.fawrypay.ui.common.ShippingRepository
import com.zaltevex.fawrypay.ui.common.ShippingRepository.GovernorateListCallback
import com.zaltevex.fawrypay.utils.ZaltevexUtils.dismissLoader
import com.zaltevex.fawrypay.utils.Resource
import com.google.gson.Gson

class AddAddressViewModel(private val context: Application, private val addressRepository: AddressRepository, val shippingRepository: ShippingRepository) : ViewModel() {
    val openOptionsLive = MutableLiveData<PickerActivity.OpenOptionsModal>()
    val shippingAddressLiveData = MutableLiveData<ShippingAddress>()
    var city: String? = null
    var area: String? = null
    var streetName: String? = null
    var building: String? = null
    var floor: String? = null
    var apartment: String? = null
    var fullName: String? = null
    var phoneNumber: String? = null
    var landmark: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var courier: String? = null
    var deliveryType: String? = null
    var governorate: String? = null
    var addressType: AddressType? = null
    /**
     * This is the repository's own LiveData, so validation errors posted here and the repository's
     * save results reach the same observers.
     */
    val addAddressLive get() = addressRepository.addAddressLive

    /**
     * The city level maps to the repository's areas call; nothing is returned here, and any result
     * comes from ShippingRepository.
     */
    fun getCities(id: Int) {
        shippingRepository.getAreas(id)
    }

    /**
     * The area level likewise maps to the repository's districts call.
     */
    fun getAreas(id: Int) {
        shippingRepository.getDistricts(id)
    }

    /*
    * Validates the entered fields, then either hands the address back locally or saves it for the customer
    * */
    fun saveAddress(governorate: Governorate, city: City, area: Area, street: Street?, addressType: AddressType, addressId: Int?, isPrimary: Boolean, view: View) {
        // The checks stop at the first failure, so an empty city together with an empty building
        // reports only the city error. The city and area checks read this ViewModel's fields, not
        // the city and area parameters.
        if (this.city.isNullOrEmpty()) {
            context.getString(R.string.error_city).showValidationError()
        } else if (this.area.isNullOrEmpty()) {
            context.getString(R.string.error_area).showValidationError()
        } else if (street == null) {
            context.getString(R.string.error_street_name).showValidationError()
        } else if (building.isNullOrEmpty()) {
            context.getString(R.string.error_building).showValidationError()
        } else if (fullName.isNullOrEmpty() && launchMode != CHOOSE_DELIVERY_LOCATION) {
            context.getString(R.string.error_full_name).showValidationError()
        } else if (phoneNumber.isNullOrEmpty() && launchMode != CHOOSE_DELIVERY_LOCATION) {
            context.getString(R.string.error_phone_number).showValidationError()
        } else {
            // Without a customer token the address is not stored through the repository
            if (zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrBlank()) {
                // Building, floor, apartment and landmark are joined with the "$#!$" separator; a
                // null part is left empty, e.g. "12$#!$$#!$3$#!$".
                val addressStr = building + "\$#!\$" + floor.orEmpty() + "\$#!\$" + apartment.orEmpty() + "\$#!\$" + landmark.orEmpty()
                val shippingAddress = ShippingAddress()
                // The nested cities, areas and streets lists are cleared on the passed objects
                // themselves, so the address and its JSON hold only the chosen entries.
                governorate.cities = null
                shippingAddress.governorate = governorate
                city.areas = null
                shippingAddress.city = city
                area.streets = null
                shippingAddress.area = area
                shippingAddress.address = addressStr
                shippingAddress.receiverName = fullName
                shippingAddress.receiverMobile = phoneNumber
                shippingAddress.addressType = addressType
                shippingAddress.street = street
                val args = Bundle()
                // This bundle is used only by the navigation branch below.
                args.putString("address", Gson().toJson(shippingAddress))
                if (launchMode == CHOOSE_DELIVERY_LOCATION) {
                    // callback is asserted non-null, so this mode needs the SDK callback to be
                    // set; clearSdk runs only after the address has gone to the callback and to
                    // shippingAddressLiveData.
                    callback!!.onSuccess("sucess", shippingAddress)
                    shippingAddressLiveData.postValue(shippingAddress)
                    clearSdk()
                } else {
                    Navigation.findNavController(view).navigate(R.id.action_add_address_to_payment_fragment, args)
                }
            } else {
                // A null addressId means a new address; otherwise the same fields plus the id are
                // sent as an edit. Street cannot be null here because the earlier check already
                // returned an error, and each location level is sent as an AddressType built from
                // its id and code strings.
                if (addressId == null) {
                    addressRepository.addAddress(mapOf(
                            "governorate" to AddressType(governorate.id.toString(), governorate.code.toString()),
                            "city" to AddressType(city.id.toString(), city.code.toString()),
                            "area" to AddressType(area.id.toString(), area.code.toString()),
                            "street" to AddressType(street?.id.toString(), street?.code.toString()),
                            "addressType" to addressType,
                            "address" to building + "\$#!\$" + floor.orEmpty() + "\$#!\$" + apartment.orEmpty() + "\$#!\$" + landmark.orEmpty(),
                            "isDefault" to isPrimary,
                            "receiverName" to fullName,
                            "receiverMobile" to phoneNumber))
                } else {
                    addressRepository.editAddress(mapOf("id" to addressId,
                            "governorate" to AddressType(governorate.id.toString(), governorate.code.toString()),
                            "city" to AddressType(city.id.toString(), city.code.toString()),
                            "area" to AddressType(area.id.toString(), area.code.toString()),
                            "street" to AddressType(street?.id.toString(), street?.code.toString()),
                            "addressType" to addressType,
                            "address" to building + "\$#!\$" + floor.orEmpty() + "\$#!\$" + apartment.orEmpty() + "\$#!\$" + landmark.orEmpty(),
                            "isDefault" to isPrimary,
                            "receiverName" to fullName,
                            "receiverMobile" to phoneNumber))
                }
            }
        }
    }
    /**
     * Wraps this text in an error Resource with code 112 and no data, and posts it on the LiveData
     * the repository also uses.
     */
    fun String.showValidationError() {
        addAddressLive.postValue(Resource.error(112, this, null))
    }
    /**
     * A null address leaves latitude and longitude unchanged. Otherwise both are stored as strings
     * and the fragment is told to redraw through invalidateAll.
     */
    fun setAddress(fragment: AddAddressFragment, address: Address?) {
        if (address != null) {
            latitude = address.latitude.toString()
            longitude = address.longitude.toString()
            fragment.invalidateAll()
        }
    }

    fun showGovernorate() {
        // Each governorate becomes a PickerModel named in the secondary language when the SDK
        // language is ARABIC, else in the primary one; language is asserted non-null. A null list
        // yields an empty picker. The loader is dismissed before the options are posted under the
        // title "Governorate".
        shippingRepository.getGovernorateList(object : GovernorateListCallback{
            override fun onGovtFetched(governorateList: java.util.ArrayList<Governorate>?) {
                val list = ArrayList<PickerModel>()
                governorateList?.forEach {
                    val name = if (language!! == Languages.ARABIC)
                        it.nameSecondaryLang
                    else
                        it.namePrimaryLang
                    list.add(PickerModel(name = name))
                }
                dismissLoader()
                openOptionsLive.postValue(OpenOptionsModal("Governorate", list))
            }
        })
    }
}
