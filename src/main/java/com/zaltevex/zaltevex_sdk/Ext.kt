/*
 * Parses a JSON string into a launch model, decoding payable items through the custom adapter
 * registered for their whole type hierarchy.
 */
package com.zaltevex.zaltevex_sdk

import com.zaltevex.fawrypay.models.ZaltevexLaunchModel
import com.zaltevex.fawrypay.models.PayableItem
import com.google.gson.GsonBuilder

fun String.toZaltevexLaunchModel(): ZaltevexLaunchModel {
    return GsonBuilder().apply {
        registerTypeHierarchyAdapter(
            PayableItem::class.java,
            InterfaceAdapter()
        )
    }.create().fromJson(
        this,
        ZaltevexLaunchModel::class.java
    )
}
