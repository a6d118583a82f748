/*
 * Forwards merchant fetching to LoginRepository and exposes its LiveData as read-only.
 * onActivityDestroyed must be the last call, since it disposes the repository's subscriptions.
 */
package com.zaltevex.fawrypay.ui.login_frag

import androidx.lifecycle.LiveData
import com.zaltevex.fawrypay.models.MerchantResponse
import com.zaltevex.fawrypay.ui.common.BaseViewModel
import com.zaltevex.fawrypay.utils.Resource

class LoginViewModel(private val loginRepository: LoginRepository) : BaseViewModel(){

    var password:String? = null

    fun fetchMerchants() = loginRepository.fetchMerchants()
    fun getMerchants():LiveData<Resource<MerchantResponse>> = loginRepository._merchants

    fun onActivityDestroyed() {
        loginRepository.dispose()
    }
}
