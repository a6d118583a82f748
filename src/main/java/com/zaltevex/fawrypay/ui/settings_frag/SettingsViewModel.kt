package com.zaltevex.fawrypay.ui.settings_frag

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevex.fawrypay.utils.Resource

/**
 * Sends navigation requests to SettingsFragment through moveFragment; a SUCCESS opens the login
 * screen.
 */
class SettingsViewModel : ViewModel() {
    /**
     * LiveData keeps the last value, so an observer that attaches later still receives the last
     * request.
     */
    val moveFragment = MutableLiveData<Resource<String>>()
}
