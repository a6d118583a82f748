/*
 * Shows a map, asks a location helper for the device position once the map is ready, puts a single
 * marker there, then navigates to the address picker. onViewCreated runs setObservers before
 * setUpMap because the map-ready callback uses locationUtils, which setObservers creates.
 * Cancelling through either the back button or the cancel text reports "Cancelled" to the SDK
 * callback, clears the SDK and finishes the activity.
 */
package com.zaltevex.fawrypay.ui.choose_location_module.choose_location_frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.interfaces.LocationCallbacks
import com.zaltevex.fawrypay.utils.LocationUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class ChooseLocationFragment : Fragment() {
    private val chooseLocationViewModel by viewModels<ChooseLocationViewModel>()
    /**
     * Null until the map-ready callback stores it, so the safe calls on it skip any work before
     * then.
     */
    var mMap: GoogleMap? = null
    /**
     * The one marker on the map, replaced on each new position.
     */
    var marker: Marker? = null
    lateinit var locationUtils: LocationUtils

    lateinit var chooseLocationFragmentView: View


    private fun setObservers() {
        // When the helper reports a position, the marker is placed first and then the picker opens
        // over the map.
        locationUtils = LocationUtils(requireActivity(), object : LocationCallbacks {
            override fun onLocationFetched(latLng: LatLng) {
                showMarkerAndFetchDetails(latLng)
                Navigation.findNavController(chooseLocationFragmentView)
                    .navigate(R.id.action_chooseLocationFragment_to_chooseLocationPicker)
            }
        })
        // The owner is the activity, so this callback stays registered for the activity's
        // lifetime, not just this view's.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ZaltevexSdk.callback?.onFailure("Cancelled")
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        })
        chooseLocationFragmentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ZaltevexSdk.callback?.onFailure("Cancelled")
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        })
    }

    private fun setUpMap() {
        // The cast throws if the map container in the layout holds no SupportMapFragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                mMap = googleMap
                locationUtils.checkPermissionAndFetchLocation()

            }

        })
    }

    private fun showMarkerAndFetchDetails(latLng: LatLng = LatLng(0.0, 0.0)) {
        // Removing the old marker keeps at most one on the map; if mMap is still null, marker ends
        // up null.
        marker?.remove()
        mMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        // The camera jumps to the point, then animates to zoom level 16 centred on it.
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        marker = mMap?.addMarker(MarkerOptions().position(latLng))

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        chooseLocationFragmentView = inflater.inflate(R.layout.fragment_choose_location, container, false)

        return chooseLocationFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setObservers()
        setUpMap()
    }

}
