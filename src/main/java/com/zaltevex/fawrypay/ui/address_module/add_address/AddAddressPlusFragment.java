/*
 * An empty Fragment with only the public no-argument constructor Android needs to recreate it.
 */
package com.zaltevex.fawrypay.ui.address_module.add_address;

import androidx.fragment.app.Fragment;

public final class AddAddressPlusFragment extends Fragment {

    public AddAddressPlusFragment() {
    }

}
