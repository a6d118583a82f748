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
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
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

    // The search in flight; a newer search cancels it.
    private var placesCall: Call<GooglePlaceModal>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_location)

        addressAdapter = AddressAdapter(places, object : AddressAdapter.AdapteraClick {
            override fun onItemClick(position: Int) {
                returnLocation(places[position])
            }
        })
        binding.rvGoogleAddresses.adapter = addressAdapter

        binding.edSearch.addTextChangedListener(object : TextWatcher {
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
        placesCall?.cancel()
        if (text.isBlank()) {
            places.clear()
            addressAdapter.notifyDataSetChanged()
            return
        }
        val call = NetworksModule.apiHelper.getGooglePlaces(
            placesUrl + URLEncoder.encode(text.trim(), "UTF-8")
        )
        placesCall = call
        call.enqueue(object : Callback<GooglePlaceModal> {
            override fun onResponse(call: Call<GooglePlaceModal>, response: Response<GooglePlaceModal>) {
                places.clear()
                response.body()?.predictions?.let { places.addAll(it) }
                addressAdapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<GooglePlaceModal>, t: Throwable) {
                if (!call.isCanceled)
                    ZaltevexUtils.makeToast(this@ChooseLocationActivity, t.message.toString())
            }
        })
    }

    /**
     * The place's main and secondary text are looked up with the Geocoder; the first match gives
     * the returned coordinates.
     */
    private fun returnLocation(place: GooglePlaceModal.PredictionsBean) {
        val name = listOfNotNull(
            place.structured_formatting?.main_text,
            place.structured_formatting?.secondary_text
        ).joinToString(", ")
        var address: Address? = null
        try {
            address = Geocoder(this, Locale.getDefault()).getFromLocationName(name, 1)?.firstOrNull()
        } catch (ignored: IOException) {
        }
        if (address == null) {
            ZaltevexUtils.makeToast(this, getString(R.string.no_data_found))
            return
        }
        val location = Location("")
        location.latitude = address.latitude
        location.longitude = address.longitude
        setResult(RESULT_OK, Intent().putExtra("Location", location))
        finish()
    }

    companion object {
        // Places autocomplete address; the typed text is appended URL-encoded.
        var placesUrl = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
    }
}
