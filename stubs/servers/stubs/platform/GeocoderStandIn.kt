// Stand-in of the geocoding service behind android.location.Geocoder (on a device, a server that
// can't be had here; Robolectric's own Geocoder knows no place). Registered as Robolectric's shadow
// of Geocoder, it asks the platform stand-in's geocoding path (ShippingEndpoints.GEOCODE), which
// answers from the places the run gives. With no URL set it finds nothing, as Robolectric's does.
package stubs.platform

import android.location.Address
import android.location.Geocoder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

@Implements(Geocoder::class)
class GeocoderStandIn {

    /**
     * Unlike Android's Geocoder, which throws IllegalArgumentException for a latitude outside
     * -90..90 or a longitude outside -180..180, this stub checks neither.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        ask("latlng=$latitude,$longitude", maxResults)

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        ask("address=" + URLEncoder.encode(locationName, "UTF-8"), maxResults)

    private fun ask(query: String, maxResults: Int): List<Address> {
        val base = url ?: return emptyList()
        val answer = JsonParser.parseString(URL("$base?$query").readText()).asJsonObject
        return answer.getAsJsonArray("results").map { address(it.asJsonObject) }.take(maxResults)
    }

    private fun address(result: JsonObject) = Address(Locale.getDefault()).apply {
        val location = result.getAsJsonObject("geometry").getAsJsonObject("location")
        latitude = location.get("lat").asDouble
        longitude = location.get("lng").asDouble
        setAddressLine(0, result.get("formatted_address")?.asString)
        result.getAsJsonArray("address_components").map { it.asJsonObject }.forEach { component ->
            val name = component.get("long_name").asString
            val types = component.getAsJsonArray("types").map { it.asString }
            when {
                "administrative_area_level_1" in types -> adminArea = name
                "administrative_area_level_2" in types -> subAdminArea = name
                "sublocality" in types -> { subLocality = name; featureName = name }
            }
        }
    }

    companion object {
        /** The geocoding path of the platform stand-in, e.g. server.baseUrl + ShippingEndpoints.GEOCODE. */
        @JvmStatic
        var url: String? = null
    }
}
