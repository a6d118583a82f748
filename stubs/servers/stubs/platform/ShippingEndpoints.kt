// Stand-in of the platform's shipping side: the governorates lookup (with cities, areas and
// streets), the couriers that deliver an order to a governorate with their delivery types and fees,
// and a customer's addresses (list, add, edit, delete, per customer token). It also stands in for
// the place search and geocoding servers the address screens use (Google's, which can't be had):
// they answer from the places the run gives. All of it comes from what the run loads into
// ShippingStore (PlatformStore.shipping, e.g. stubs/servers/data/shipping.json) or stores by calls.
package stubs.platform

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** Shipping data of the platform, in memory. */
class ShippingStore {
    /** The governorates lookup: governorates with their cityDataModels, areaDataModels, streetDataModels. */
    val governorates = JsonArray()

    /** Couriers by merchant code: name, the governorate codes it serves, its deliveryDataModels. */
    val couriers = mutableMapOf<String, JsonArray>()

    /** Stored addresses by customer token; a token the store has no entry for is refused. */
    val addresses = mutableMapOf<String, MutableList<JsonObject>>()

    /** Places for the place search and geocoding: name, where, lat, lng, governorate, city. */
    val places = mutableListOf<JsonObject>()

    private var ids = 0

    /** Loads a file of the shape of stubs/servers/data/shipping.json; its addresses get ids. */
    fun load(file: File) = apply {
        val data = JsonParser.parseString(file.readText()).asJsonObject
        data.getAsJsonArray("governorates")?.let { governorates.addAll(it) }
        data.getAsJsonObject("couriers")?.entrySet()?.forEach { couriers[it.key] = it.value.asJsonArray }
        data.getAsJsonObject("addresses")?.entrySet()?.forEach { (token, list) ->
            val stored = addresses.getOrPut(token) { mutableListOf() }
            list.asJsonArray.forEach { stored += address(it.asJsonObject, null) }
        }
        data.getAsJsonArray("places")?.forEach { places += it.asJsonObject }
    }

    /**
     * An address as the platform stores it: its governorate, city, area and street (sent as
     * {id, code}) are the lookup's entries of those codes, without their child lists.
     */
    fun address(body: JsonObject, id: Int?): JsonObject {
        val address = body.deepCopy()
        address.addProperty("id", id ?: ++ids)
        val governorate = find(governorates, code(body, "governorate"))
        val city = find(governorate?.getAsJsonArray("cityDataModels"), code(body, "city"))
        val area = find(city?.getAsJsonArray("areaDataModels"), code(body, "area"))
        val street = find(area?.getAsJsonArray("streetDataModels"), code(body, "street"))
        listOf("governorate" to governorate, "city" to city, "area" to area, "street" to street).forEach { (key, entry) ->
            if (entry != null) address.add(key, entry.deepCopy().apply {
                listOf("cityDataModels", "areaDataModels", "streetDataModels").forEach { remove(it) }
            })
        }
        return address
    }

    private fun code(body: JsonObject, key: String) = body.get(key)?.takeIf { it.isJsonObject }?.asJsonObject?.get("code")?.asString

    private fun find(list: JsonArray?, code: String?) =
        list?.map { it.asJsonObject }?.firstOrNull { code != null && it.get("code")?.asString == code }

    /** The couriers of a merchant that deliver to a governorate (all of them when none is named). */
    fun couriers(merchantCode: String?, governorateCode: String?): JsonArray? = couriers[merchantCode]?.let { all ->
        JsonArray().apply {
            all.map { it.asJsonObject }.filter { courier ->
                governorateCode == null || courier.getAsJsonArray("governorates")?.any { it.asString == governorateCode } != false
            }.forEach { add(it.deepCopy().apply { remove("governorates") }) }
        }
    }

    /** Places whose name or where holds the text, ignoring case. */
    fun search(text: String) = places.filter { place ->
        listOf("name", "where").any { place.get(it)?.asString.orEmpty().contains(text.trim(), ignoreCase = true) }
    }
}

object ShippingEndpoints {
    const val ADDRESSES = "fawrypay-api/api/customers/addresses"
    const val PLACES = "maps/api/place/autocomplete/json"
    const val GEOCODE = "maps/api/geocode/json"

    fun install(server: PlatformServer) {
        val store = server.store.shipping

        server.on("GET", "fawrypay-api/api/lookups/govs") { PlatformServer.Reply(200, store.governorates) }

        server.on("POST", "fawrypay-api/api/couriers") { call ->
            val merchant = call.json.get("merchantAccountNumber")?.asString
            store.couriers(merchant, call.json.get("governorateCode")?.asString)?.let { PlatformServer.Reply(200, it) }
                ?: Endpoints.refused(404, "Unknown merchant $merchant")
        }

        /** The customer's stored addresses, by the Bearer token; null for a token the platform doesn't know. */
        fun customer(call: PlatformServer.Call) = store.addresses[call.headers["authorization"]?.removePrefix("Bearer ")]
        val forbidden = Endpoints.refused(403, "Forbidden")

        server.on("GET", ADDRESSES) { call ->
            customer(call)?.let { list -> PlatformServer.Reply(200, JsonArray().apply { list.forEach { add(it) } }) } ?: forbidden
        }
        server.on("POST", ADDRESSES) { call ->
            val list = customer(call) ?: return@on forbidden
            val address = store.address(call.json, null)
            list += address
            PlatformServer.Reply(200, address)
        }
        server.on("PUT", ADDRESSES) { call ->
            val list = customer(call) ?: return@on forbidden
            val id = call.json.get("id")?.asInt
            val index = list.indexOfFirst { it.get("id").asInt == id }
            if (index < 0) return@on Endpoints.refused(404, "Unknown address $id")
            list[index] = store.address(call.json, id)
            PlatformServer.Reply(200, list[index])
        }
        server.on("DELETE", "$ADDRESSES/*") { call ->
            val list = customer(call) ?: return@on forbidden
            val id = call.path.removePrefix("$ADDRESSES/").trimEnd('/').toIntOrNull()
            if (list.removeIf { it.get("id").asInt == id }) Endpoints.ok(JsonObject().apply { addProperty("statusDescription", "Address deleted") })
            else Endpoints.refused(404, "Unknown address $id")
        }

        // Place search, in the shape of the places autocomplete answer.
        server.on("GET", PLACES) { call ->
            val found = store.search(call.query["input"].orEmpty())
            PlatformServer.Reply(200, JsonObject().apply {
                addProperty("status", if (found.isEmpty()) "ZERO_RESULTS" else "OK")
                add("predictions", JsonArray().apply {
                    found.forEach { place ->
                        add(JsonObject().apply {
                            addProperty("description", description(place))
                            addProperty("place_id", "place-" + store.places.indexOf(place))
                            add("structured_formatting", JsonObject().apply {
                                addProperty("main_text", place.get("name").asString)
                                place.get("where")?.let { add("secondary_text", it) }
                            })
                        })
                    }
                })
            })
        }

        // Geocoding, in the shape of the geocoding answer: by "address" (a place's description or
        // name) or by "latlng" (a place's coordinates, to 4 decimals).
        server.on("GET", GEOCODE) { call ->
            val address = call.query["address"]
            val latlng = call.query["latlng"]?.split(",")?.map { it.trim().toDouble() }
            val found = store.places.filter { place ->
                if (address != null) description(place).equals(address.trim(), true) || place.get("name").asString.equals(address.trim(), true)
                else latlng != null && near(place.get("lat").asDouble, latlng[0]) && near(place.get("lng").asDouble, latlng[1])
            }
            PlatformServer.Reply(200, JsonObject().apply {
                addProperty("status", if (found.isEmpty()) "ZERO_RESULTS" else "OK")
                add("results", JsonArray().apply { found.forEach { add(geocode(it)) } })
            })
        }
    }

    private fun near(a: Double, b: Double) = Math.abs(a - b) < 0.00005

    private fun description(place: JsonObject) =
        listOfNotNull(place.get("name")?.asString, place.get("where")?.asString).joinToString(", ")

    private fun geocode(place: JsonObject) = JsonObject().apply {
        addProperty("formatted_address", description(place))
        add("address_components", JsonArray().apply {
            fun component(value: JsonElement?, vararg types: String) = value?.let {
                add(JsonObject().apply {
                    add("long_name", it)
                    add("short_name", it)
                    add("types", JsonArray().apply { types.forEach { type -> add(type) } })
                })
            }
            component(place.get("name"), "sublocality", "political")
            component(place.get("city"), "administrative_area_level_2", "political")
            component(place.get("governorate"), "administrative_area_level_1", "political")
        })
        add("geometry", JsonObject().apply {
            add("location", JsonObject().apply {
                add("lat", place.get("lat"))
                add("lng", place.get("lng"))
            })
        })
    }
}
