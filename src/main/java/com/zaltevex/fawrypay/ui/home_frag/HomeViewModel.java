/*
 * Asks the home screen to navigate: moveToSettings posts a successful Resource carrying "settings"
 * to moveFragment, and whoever observes that LiveData acts on it.
 */
package com.zaltevex.fawrypay.ui.home_frag;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltevex.fawrypay.utils.Resource;
import com.zaltevex.fawrypay.utils.Status;

public final class HomeViewModel extends ViewModel {

    public HomeViewModel() {
    }

    public final void moveToSettings() {
        // postValue may be called from any thread and delivers on the main thread; several posts
        // before delivery collapse into the last one.
        this.getMoveFragment().postValue(new Resource<>(Status.SUCCESS, 0, "settings", null));
    }

    private final MutableLiveData<Resource<String>> moveFragment = new MutableLiveData<>();

    public final MutableLiveData<Resource<String>> getMoveFragment() {
        return this.moveFragment;
    }

}
