/*
 * A ViewModel that holds no state and adds no behaviour beyond its constructor.
 */
package com.zaltevex.fawrypay.ui.choose_location_module.choose_location_frag;

import androidx.lifecycle.ViewModel;

public final class ChooseLocationViewModel extends ViewModel {

    public ChooseLocationViewModel() {
    }

}
