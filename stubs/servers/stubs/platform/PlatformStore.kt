// Stand-in data of the payment platform's server (see PlatformServer): what the run gives it or
// what earlier calls stored in it.
package stubs.platform

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class PlatformStore {
    /** Merchant info by merchant code: the body the merchant-info request answers, less the status. */
    val merchants = mutableMapOf<String, JsonObject>()

    /** Loads merchants from a JSON file: an object of merchant code to merchant info. */
    fun loadMerchants(file: File) = apply {
        JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { merchants[it.key] = it.value.asJsonObject }
    }
}
