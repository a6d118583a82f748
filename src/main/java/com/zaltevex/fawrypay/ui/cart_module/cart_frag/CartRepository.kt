/*
 * Publishes cart details through cartListResponse for the cart view model to observe.
 */
package com.zaltevex.fawrypay.ui.cart_module.cart_frag

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.CartResponse
import com.zaltevex.fawrypay.network.ApiHelper
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource
import com.google.gson.GsonBuilder

class CartRepository(val context: Context, val apiHelper: ApiHelper) {

    val cartListResponse = MutableLiveData<Resource<CartResponse>>()


    /**
     * serve mock cart details from assets when mock data is allowed
     *
     */
    fun fetchCartDetails() {
        // Runs only when the launch model allows mock data. Otherwise, including when the launch
        // model is null, nothing is posted and the LiveData keeps its previous value.
        if (ZaltevexSdk.zaltevexLaunchModel?.allowMockData == true) {
            val json = ZaltevexUtils.readJSONFromAsset(context, "responses/CartList.json")
            val response = GsonBuilder().create().fromJson(json, CartResponse::class.java)
            // postValue hands the value to the main thread later, so this method may be called
            // from any thread.
            cartListResponse.postValue(Resource.success(ApiKeys.STATUS_SUCCESS, response))
        }
    }
}
