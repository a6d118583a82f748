package com.zaltevex.fawrypay.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.ChoosePaymentAdapter

/**
 * Keeps an expiry date field in the MM/YY form: only digits are kept (at most four) and a slash
 * is put after the month, so "0828" becomes "08/28". The formatted text is handed to callback.
 */
class ExpiryDateTextWatcher(
    private val editText: EditText,
    private val callback: ChoosePaymentAdapter.TextChangeCallback? = null
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Non-digits, the slash included, are dropped first, so "08/2" reads as "082" and is
        // slashed again; a fifth digit is cut off.
        val digits = s.toString().filter { it.isDigit() }.take(4)
        val formatted = if (digits.length > 2) digits.substring(0, 2) + "/" + digits.substring(2) else digits
        // setText fires this watcher again; the comparison is what stops the recursion.
        if (formatted != s.toString()) {
            editText.setText(formatted)
            // Puts the cursor after the last character, so typing goes on at the end.
            editText.setSelection(formatted.length)
            return
        }
        // Reached only when the text needed no change, so the callback sees each settled value
        // once.
        callback?.onTextChanged(formatted)
    }
}
