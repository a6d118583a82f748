/*
 * Hands a Bundle to a fragment and swaps it into the given container of the host activity, tagged
 * by its class name and without a back-stack entry.
 */
package com.zaltevex.fawrypay.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    fun attachFragment(fragment: Fragment, bundle: Bundle, container: Int) {

        fragment.arguments = bundle
        requireActivity().supportFragmentManager.beginTransaction().replace(
                container, fragment,
                fragment::class.java.name
            ).disallowAddToBackStack().commit()

    }
}
