/*
 * Backs the address book screen. It hands out the repository's LiveData for the address list and
 * for delete results unchanged, and forwards load and delete calls to the same repository
 * instance.
 */
package com.zaltevex.fawrypay.ui.address_module.myaddressbook

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.ui.address_module.add_address.AddAddressFragment
import com.zaltevex.fawrypay.ui.address_module.add_address.AddressRepository
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.Status
import java.util.ArrayList

class MyAddressBookViewModel(private val addressRepository: AddressRepository) : ViewModel() {
    val moveFragment = MutableLiveData<Resource<String>>()
    /**
     * Signals navigation by posting a SUCCESS Resource whose payload is the simple class name of
     * the add-address fragment. postValue can be called from any thread, and observers receive the
     * value later on the main thread.
     */
    fun moveToAddAddress() {
        moveFragment.postValue(
            Resource(
                Status.SUCCESS, 0, AddAddressFragment::class.java.simpleName, null
            )
        )
    }

    // Address methods ------------------------------------------------------
    val getAddressListLive: MutableLiveData<Resource<ArrayList<ShippingAddress>?>> =
        addressRepository.getAddressListLive
    /**
     * This is the repository's own object, not a copy, so values the repository posts reach
     * observers of this property.
     */
    val deleteAddressLive = addressRepository.deleteAddressLive
    fun getAddressList() = addressRepository.getAddressList()
    fun deleteAddress(addressId: Int) = addressRepository.deleteAddress(addressId)
}
