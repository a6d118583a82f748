/*
 * Shows one non-cancelable dialog with a text field and cancel and okay buttons, and hands the
 * entered text to CallBacks.okayClicked. The dialog and builder live in companion fields shared by
 * all calls. showDialog reuses a dialog that is currently showing and otherwise builds a new one
 * from the layout. dismissDialog closes it only while it is visible.
 */
package com.zaltevex.fawrypay.ui.dialog_enter_otp

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zaltevex.fawrypay.R

class EnterOtp {

    companion object {

        private var mAlertDialog: AlertDialog? = null
        private var mDialogBuilder: AlertDialog.Builder? = null

        fun buildDialog() {

        }

        fun dismissDialog() {

            // The checks make dismissing safe to call before any dialog exists or after it has
            // closed.
            if (mAlertDialog != null && mAlertDialog!!.isShowing) {

                mAlertDialog!!.dismiss()
            }
        }

        fun showDialog(mContext: Activity, okayCallBacks: CallBacks) {


            // A visible dialog is re-shown without rebuilding, so the earlier call's callback
            // remains attached.
            if (mAlertDialog != null && mAlertDialog!!.isShowing) {
                dismissDialog()
                mAlertDialog!!.show()
                return
            }

            val style = R.style.Dialog

            mDialogBuilder = AlertDialog.Builder(mContext, style)
            val inflater = LayoutInflater.from(mContext)
            val dialogView = inflater.inflate(R.layout.item_enter_otp_dialog, null)
            mDialogBuilder!!.setView(dialogView)

            mAlertDialog = mDialogBuilder!!.create()
            // Only the buttons can close it, since cancelling by back press or outside touch is
            // turned off.
            mAlertDialog!!.setCancelable(false)

            mAlertDialog!!.window?.attributes?.windowAnimations = style

            mAlertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            val tvCancel: TextView = dialogView.findViewById(R.id.tvCancel)
            val tvOkay: TextView = dialogView.findViewById(R.id.tvOkay)
            val editText: EditText = dialogView.findViewById(R.id.editText)

            tvCancel.setOnClickListener { dismissDialog() }

            tvOkay.setOnClickListener {
                val text = editText.text.toString()
                // The text is passed unchecked, including when empty, and the dialog closes only
                // after the callback returns.
                okayCallBacks.okayClicked(text)
                dismissDialog()
            }

            mAlertDialog!!.show()
        }
    }

    interface CallBacks {
        fun okayClicked(text: String)
    }


}
