/*
 * Starts a cart fetch on creation and exposes the repository's LiveData as the cart detail.
 */
package com.zaltevex.fawrypay.ui.cart_module.cart_frag

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevex.fawrypay.models.CartResponse
import com.zaltevex.fawrypay.utils.Resource

class CartViewModel constructor(
    private val cartRepository: CartRepository
) : ViewModel() {

    private val cartDetail: MutableLiveData<Resource<CartResponse>>

    /**
     * The fetch runs before cartDetail is assigned. Its result still reaches observers because
     * postValue delivers it later to the same LiveData instance.
     */
    init {
        fetchCartDetails()
        cartDetail = cartRepository.cartListResponse
    }

    /**
     * Fetch cart details from repo
     *
     */
    fun fetchCartDetails() {
        cartRepository.fetchCartDetails()
    }

    /**
     * Get cart detail livedata
     *
     */
    fun getCartDetail(): MutableLiveData<Resource<CartResponse>> {
        return cartDetail
    }

}
