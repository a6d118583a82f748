/*
 * Gson adapter that writes any object as a wrapper holding its runtime class name under CLASSNAME
 * and its serialized form under DATA, and reads bill items back. Reading does not look at the
 * wrapper keys. It passes the whole object to a plain Gson as a bill item and gives null when that
 * fails.
 */
package com.zaltevex.zaltevex_sdk

import com.zaltevex.fawrypay.models.BillItems
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class InterfaceAdapter: JsonSerializer<Any>, JsonDeserializer<BillItems> {
    override fun serialize(
        src: Any,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
        val wrapper = JsonObject()
        wrapper.addProperty(CLASSNAME, src.javaClass.name)
        wrapper.add(DATA, jsonSerializationContext.serialize(src))
        return wrapper
    }

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): BillItems? {
        // asJsonObject throws for a non-object element, and this happens outside the try.
        val wrapper = jsonElement.asJsonObject
        return try {
            // A fresh Gson has no adapters registered, so the BillItems fields are read straight
            // from the object.
            Gson().fromJson(wrapper, BillItems::class.java)
        } catch (e: Exception) {
            print("Error deserializing item $wrapper")
            null
        }
    }

    companion object {
        const val CLASSNAME = "CLASSNAME"
        const val DATA = "DATA"
    }
}
