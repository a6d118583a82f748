/*
 * Asks for fine location permission and, once it is held, reports the device's last known position
 * to a LocationCallbacks object as a LatLng. The owning activity calls
 * checkPermissionAndFetchLocation first. If that makes a request, the activity must pass its
 * permission result on to handleLocationResult, which fetches only if the permission is now
 * granted. Both paths end in fetchLocation, which reads the fused provider's cached last location
 * instead of asking for a fresh fix.
 */
package com.zaltevex.fawrypay.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.interfaces.LocationCallbacks
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

class LocationUtils(val activity: Activity, val callback: LocationCallbacks) {
    private fun fetchLocation() {
        // Only fetch when the permission is granted
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(activity)
            // The last location may be null; then the callback is never invoked. A failed task has
            // no listener, so it is not reported either.
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    callback.onLocationFetched(LatLng(location.latitude, location.longitude))

                }
            }
        }
    }

    fun checkPermissionAndFetchLocation() {
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // After an earlier denial a dialog explains why first; its OK button makes the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // The dialog shows only an OK button. If it is dismissed some other way, no
                // request is made and the callback never fires.
                DialogUtil.showYesNoDialog(activity,
                    activity.getString(R.string.permission_required),
                    activity.getString(R.string.location_permission_required),
                    activity.getString(R.string.ok),
                    Runnable {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            AppConstants.LOCATION_INTENT
                        )
                    }
                )
            } else {
                // Covers both a first request and a user who chose not to be asked again; in the
                // second case Android returns a denial without showing a dialog.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    AppConstants.LOCATION_INTENT
                )
            }
        } else {
            // Permission already granted
            fetchLocation()
        }
    }


    /**
     * requestCode, permissions and grantResults are not read; a fresh permission check decides, so
     * a denial simply ends the flow with no callback.
     */
    fun handleLocationResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only fetch when the permission is granted
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fetchLocation()
        }
    }

}
