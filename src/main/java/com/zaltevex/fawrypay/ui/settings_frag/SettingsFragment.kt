/*
 * Shows the settings screen through data binding to SettingsViewModel and leaves it only by
 * navigation: a back press goes to home, and a SUCCESS status on moveFragment goes to the login
 * screen. Both handlers find the NavController from the lateinit binding, so onCreateView must
 * have run first. onViewCreated then registers the back callback and the observer against the view
 * lifecycle.
 */
package com.zaltevex.fawrypay.ui.settings_frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.databinding.FragmentSettingsBinding
import com.zaltevex.fawrypay.utils.Status

class SettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSettingsBinding
    /**
     * Scoped to this fragment by viewModels(), so it keeps its state across configuration changes
     * while the fragment lives.
     */
    val settingsViewModel: SettingsViewModel by viewModels()

    private fun addBackHandle()
    {
        // Created enabled, so it takes every back press while registered and replaces the default
        // back stack pop.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Navigation.findNavController(binding.root).navigate(R.id.action_pop_to_home)
            }
        }
        // Registered against this view's lifecycle, so the callback leaves the dispatcher with the
        // view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    }

    private fun setMoveObserver()
    {
        // Observed with this fragment's view as owner, so the observer is removed when the view is
        // destroyed.
        settingsViewModel.moveFragment.observe(viewLifecycleOwner) {
            // Any other status is ignored and the screen stays.
            if (it.status == Status.SUCCESS){
                Navigation.findNavController(binding.root).navigate(R.id.action_settingsFragment_to_loginFragment)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false)
        // Lets LiveData-bound expressions in the layout refresh as values change.
        binding.lifecycleOwner = this
        binding.viewModel = settingsViewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps use viewLifecycleOwner, which exists only once the view has been created.
        addBackHandle()
        setMoveObserver()


    }

}
