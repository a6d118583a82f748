/*
 * Each edit of the search field disposes the search in flight and sends the trimmed, URL-encoded
 * text to the places autocomplete address through NetworksModule.apiHelper. The predictions
 * replace the contents of places, the same list object AddressAdapter shows, so it is changed in
 * place and always followed by notifyDataSetChanged. Tapping a row joins that suggestion's texts,
 * geocodes them and returns the coordinates.
 */
package com.zaltevex.fawrypay.ui.activities.choose_location_activity

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.databinding.ActivityChooseLocationBinding
import com.zaltevex.fawrypay.di.modules.NetworksModule
import com.zaltevex.fawrypay.models.GooglePlaceModal
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

/**
 * Searches places by the typed text and returns the picked one to the caller as RESULT_OK with an
 * android.location.Location in the "Location" extra. Cancel returns RESULT_CANCELED.
 */
class ChooseLocationActivity : AppCompatActivity() {

    lateinit var binding: ActivityChooseLocationBinding
    lateinit var addressAdapter: AddressAdapter
    val places = ArrayList<GooglePlaceModal.PredictionsBean>()

    // The search in flight; a newer search drops it.
    private var placesSearch: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_location)

        // The callback indexes the very list the adapter draws, so a tapped position matches the
        // row shown.
        addressAdapter = AddressAdapter(places, object : AddressAdapter.AdapterClick {
            override fun onItemClick(position: Int) {
                returnLocation(places[position])
            }
        })
        binding.rvGoogleAddresses.adapter = addressAdapter

        binding.edSearch.addTextChangedListener(object : TextWatcher {
            // This fires on every edit, including setText("") from the clear icon, which then
            // empties the list through the blank branch.
            override fun afterTextChanged(s: Editable?) {
                searchPlaces(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.ivCancel.setOnClickListener { binding.edSearch.setText("") }
        binding.tvCancel.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun searchPlaces(text: String) {
        // Disposing first keeps an answer for older text from overwriting the list once newer text
        // is typed; blank text cancels the pending search too.
        placesSearch?.dispose()
        if (text.isBlank()) {
            places.clear()
            addressAdapter.notifyDataSetChanged()
            return
        }
        // Only the call object is built here; execute() runs inside fromCallable on subscribe.
        // Example: " main st " is trimmed and encoded to "main+st" before being appended to
        // PLACES_URL.
        val call = NetworksModule.apiHelper.getGooglePlaces(
            AppConstants.PLACES_URL + URLEncoder.encode(text.trim(), "UTF-8")
        )
        // The call runs on the io scheduler; its answer is shown on the main thread.
        placesSearch = Single.fromCallable { call.execute() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                places.clear()
                // With no body or no predictions the list stays empty after the clear above. On
                // failure the toast shows the error's message, or "null" when it has none.
                response.body()?.predictions?.let { places.addAll(it) }
                addressAdapter.notifyDataSetChanged()
            }, { t -> ZaltevexUtils.makeToast(this, t.message.toString()) })
    }

    /**
     * The place's main and secondary text are looked up with the Geocoder; the first match gives
     * the returned coordinates.
     */
    private fun returnLocation(place: GooglePlaceModal.PredictionsBean) {
        // Missing parts are dropped instead of joined, e.g. main "Main St" and secondary
        // "Springfield" give "Main St, Springfield"; secondary alone gives just "Springfield".
        val name = listOfNotNull(
            place.structured_formatting?.main_text,
            place.structured_formatting?.secondary_text
        ).joinToString(", ")
        var address: Address? = null
        try {
            // An IOException from the lookup is swallowed, so a failed lookup ends like no match,
            // with the no-data toast.
            address = Geocoder(this, Locale.getDefault()).getFromLocationName(name, 1)?.firstOrNull()
        } catch (ignored: IOException) {
        }
        if (address == null) {
            ZaltevexUtils.makeToast(this, getString(R.string.no_data_found))
            return
        }
        // Only latitude and longitude are filled in, under an empty provider name.
        val location = Location("")
        location.latitude = address.latitude
        location.longitude = address.longitude
        // The caller must read the extra under this exact key, "Location".
        setResult(RESULT_OK, Intent().putExtra("Location", location))
        finish()
    }
}
