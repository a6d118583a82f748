package com.zaltevex.fawrypay.interfaces

import com.google.android.gms.maps.model.LatLng

/**
 * Receives the location that LocationUtils fetched.
 */
interface LocationCallbacks {
    /**
     * latLng holds latitude and longitude in degrees.
     */
    fun onLocationFetched(latLng: LatLng)
}
