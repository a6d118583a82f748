/*
 * Shows one non-cancelable dialog with a text field and cancel and okay buttons, and passes the
 * typed text to CallBacks.okayClicked. The dialog and its builder are kept in companion fields, so
 * every call shares the one tracked dialog. showDialog builds a new dialog unless the tracked one
 * is already showing. After showing, it focuses the field and forces the soft keyboard open.
 */
package com.zaltevex.fawrypay.ui.dialog_enter_cvv

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zaltevex.fawrypay.R

class EnterCvv {

    companion object {

        private var mAlertDialog: AlertDialog? = null
        private var mDialogBuilder: AlertDialog.Builder? = null

        fun buildDialog() {

        }

        fun dismissDialog() {

            // The null and isShowing checks make this a no-op when nothing was built or the dialog
            // is already closed.
            if (mAlertDialog != null && mAlertDialog!!.isShowing) {

                mAlertDialog!!.dismiss()
            }
        }

        fun showDialog(mContext: Activity, okayCallBacks: CallBacks) {

            // A dialog that is already showing is dismissed and shown again rather than rebuilt,
            // so its listeners from the earlier call stay in place.
            if (mAlertDialog != null && mAlertDialog!!.isShowing) {
                dismissDialog()
                mAlertDialog!!.show()
                return
            }

            val style = R.style.Dialog

            mDialogBuilder = AlertDialog.Builder(mContext, style)
            val inflater = LayoutInflater.from(mContext)
            val dialogView = inflater.inflate(R.layout.item_enter_cvv_dialog, null)
            mDialogBuilder!!.setView(dialogView)

            mAlertDialog = mDialogBuilder!!.create()
            // Back presses and outside touches do not close it, so only the two buttons end it.
            mAlertDialog!!.setCancelable(false)

            mAlertDialog!!.window?.attributes?.windowAnimations = style

            // A transparent window background keeps the default dialog frame from drawing behind
            // the inflated layout.
            mAlertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            val tvCancel: TextView = dialogView.findViewById(R.id.tvCancel)
            val tvOkay: TextView = dialogView.findViewById(R.id.tvOkay)
            val editText: EditText = dialogView.findViewById(R.id.editText)

            tvCancel.setOnClickListener { dismissDialog() }

            tvOkay.setOnClickListener {
                val text = editText.text.toString()
                // The callback runs before dismissing and gets the raw text, which may be empty.
                okayCallBacks.okayClicked(text)
                dismissDialog()
            }

            mAlertDialog!!.show()

            //For Open Keyboard
            editText.requestFocus()
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_FORCED opens the keyboard even though focus alone may not.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    interface CallBacks {
        fun okayClicked(text: String)
    }


}
