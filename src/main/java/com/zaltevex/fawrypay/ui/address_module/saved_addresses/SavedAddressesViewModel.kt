/*
 * Forwards saved-address and courier requests to the saved-address repository, whose LiveData
 * objects carry the results back. The fetch methods return nothing, so a screen reads results from
 * the LiveData returned by the matching getter. For couriers, it first builds a request map from
 * the cart and merchant data in ZaltevexSdk's launch model, which must already be set.
 */
package com.zaltevex.fawrypay.ui.address_module.saved_addresses

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource

class SavedAddressesViewModel : ViewModel() {

    /**
     * Obtained once from RepositoriesModule when the view model is created, so both getters return
     * LiveData from this same repository.
     */
    private val savedAddressesRepository = RepositoriesModule.savedAddress

    /**
     * Fetch address list
     *
     */
    fun fetchSavedAddresses() {
        savedAddressesRepository.fetchAddresses()
    }

    /**
     * Get address list livedata
     *
     */
    fun getAddressLiveData(): MutableLiveData<Resource<ArrayList<ShippingAddress>>> {
        return savedAddressesRepository.getAddressListLiveData()
    }

    /**
     * Get courier list
     *
     */
    fun getCourier(governorateCode: String?) {
        val params: HashMap<String, Any> = hashMapOf()
        // Builds one map per charge item, in launch-model order. A null chargeItems list or a null
        // item price throws NullPointerException through the !! operators.
        val billItems = ArrayList<Map<String, Any?>>().apply {
            val zaltevexLaunchModel = ZaltevexSdk.zaltevexLaunchModel
            // The price is formatted to two decimals before it is passed to
            // ZaltevexUtils.convertArabic, so 12.5 becomes "12.50". Addons go through
            // ZaltevexUtils.getAddonsItemsWithoutTax.
            zaltevexLaunchModel?.chargeItems!!.forEach { item ->
                this.add(
                    mapOf(
                        "itemId" to item.zaltevexItemId,
                        "description" to item.zaltevexItemDescription,
                        "price" to ZaltevexUtils.convertArabic(
                            String.format(
                                "%.2f",
                                item.zaltevexItemPrice!!.toDouble()
                            )
                        ),
                        "quantity" to item.zaltevexItemQuantity,
                        "variantCode" to item.zaltevexItemVariantCode,
                        "imageUrl" to item.zaltevexItemImageUrl,
                        "specialRequest" to item.zaltevexItemSpecialRequest,
                        "addons" to ZaltevexUtils.getAddonsItemsWithoutTax(item.zaltevexItemAddons)
                    )
                )
            }
        }

        // Any language other than ENGLISH maps to "AR_GB".
        params["language"] =
            if (ZaltevexSdk.language == ZaltevexSdk.Languages.ENGLISH) "EN_GB" else "AR_GB"
        params["merchantAccountNumber"] =
            ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode!!
        ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode?.let { params["serviceTypeCode"] = it }
        // String?.equals returns false for a null service type, so governorateCode is required and
        // force-unwrapped only for DELIVERY. Other service types leave it out.
        if (ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode.equals("DELIVERY")) {
            params["governorateCode"] = governorateCode!!
        }
        params["billItems"] = billItems
        ZaltevexSdk.zaltevexLaunchModel?.branchCode?.let { params["branchCode"] = it }
        // The amount comes from ZaltevexUtils.getTotalChargeItemsWithOriginalPrice, not from the
        // bill items built above.
        params["orderAmount"] =
            ZaltevexUtils.getTotalChargeItemsWithOriginalPrice()

        savedAddressesRepository.getCourier(params)
    }

    /**
     * Get Courier livedata
     *
     */
    fun getCourierLiveData(): MutableLiveData<Resource<ArrayList<CourierResponse>>> {
        return savedAddressesRepository.getCourierListLiveData()
    }
}
