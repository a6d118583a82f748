/*
 * Serializable id and name pair with a mutable selection flag.
 */
package com.zaltevex.fawrypay.models

import java.io.Serializable

data class PickerModel(
    val id: Int? = null,
    val name: String? = null,
    var selected: Boolean = false
) : Serializable
