/*
 * A ViewModel with no fields or methods beyond its public no-argument constructor.
 */
package com.zaltevex.fawrypay.ui.choose_location_module.choose_location_picker;

import androidx.lifecycle.ViewModel;

public final class ChooseLocationPickerViewModel extends ViewModel {

    public ChooseLocationPickerViewModel() {
    }

}
