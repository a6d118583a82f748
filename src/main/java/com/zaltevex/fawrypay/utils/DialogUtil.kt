/*
 * Offers three ways to ask the user something: a DeleteBottomSheet for confirming a delete, a
 * plain Dialog that collects a customer ID, and an AlertDialog with one or two buttons. Each
 * method returns as soon as the dialog is shown. The answer arrives later through a callback or
 * Runnable on a button click.
 */
package com.zaltevex.fawrypay.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ui.common.DeleteBottomSheet

object DialogUtil {

    /**
     * Receives the entered text only when it is non-empty.
     */
    interface ValuDialogCallback {
        fun onCustomerIdEntered(customerId: String);
    }

    fun deleteConfirmationDialog(
        context: Activity,
        title: String,
        description: String,
        callback: DeleteBottomSheet.DeleteCallback,
        childFragmentManager: FragmentManager
    ) {
        val fragmentDialog = DeleteBottomSheet(context, title, description, callback)
        if (!fragmentDialog.isAdded) {
            // Uses the caller's child FragmentManager, so the sheet belongs to the calling
            // fragment.
            fragmentDialog.show(childFragmentManager, fragmentDialog.tag)
        }
    }

    fun openValuCustomerIdDialog(context: Context, callback: ValuDialogCallback) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_valu_customer_code)
        dialog.findViewById<TextView>(R.id.tvOkay).setOnClickListener {
            // Only a length of zero is rejected, so "   " (length 3) counts as entered. On empty
            // input, a toast is shown and the dialog stays open.
            if (dialog.findViewById<EditText>(R.id.etCustomerId).text.toString().length == 0) {
                ZaltevexUtils.makeToast(
                    context, context.getString(R.string.please_enter_valu_customer_code)
                )
            } else {
                // The callback runs before the dialog closes.
                callback.onCustomerIdEntered(dialog.findViewById<EditText>(R.id.etCustomerId).text.toString())
                dialog.dismiss()
            }
        }
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showYesNoDialog(
        context: Context,
        title:String? = null,
        message: String,
        positiveBtn: String,
        positiveRunnable: Runnable,
        negativeBtn: String? = null,
        negativeRunnable: Runnable? = null,
        isCancelable: Boolean = true
    ) {
        val builder = AlertDialog.Builder(context)
        title?.let { builder.setTitle(it) }
        builder.setMessage(message)
        // With false, back presses and touches outside the dialog do not close it, so only a
        // button can.
        builder.setCancelable(isCancelable)
        // The runnable runs first, then the dialog is dismissed.
        builder.setPositiveButton(positiveBtn) { dialog, id ->
            positiveRunnable.run()
            dialog.dismiss()
        }

        // Without negativeBtn, no negative button is added and negativeRunnable is ignored. With a
        // label but no runnable, the button only dismisses.
        negativeBtn?.let { t ->
            builder.setNegativeButton(
                t
            ) { dialog, id ->
                negativeRunnable?.run()

                dialog.dismiss()
            }
        }
        builder.show()
    }
}
