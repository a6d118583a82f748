/*
 * An open ViewModel base that carries one mutable email string, empty by default.
 */
package com.zaltevex.fawrypay.ui.common

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
{
    var email: String = ""
}
