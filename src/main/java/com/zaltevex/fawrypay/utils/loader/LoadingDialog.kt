/*
 * Shows one shared, non-cancelable loading dialog built from R.layout.dialog_loader, reached
 * through the lazily created loader instance. showLoader must run first. It builds the dialog for
 * the given context, and the setters only change views inside the current dialog. Calls made
 * before showLoader, or after dismissLoader clears the dialog, do nothing. The dialog and its
 * owner context are shared state, and both are replaced whenever a different context asks for the
 * loader.
 */
package com.zaltevex.fawrypay.utils.loader

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zaltevex.fawrypay.R

class LoadingDialog {
    companion object {
        var mInstance: LoadingDialog? = null
        /**
         * Creates the instance on first access and returns that same instance afterward; because
         * mInstance is public, setting it to null makes the next access build a new one.
         */
        val loader: LoadingDialog
            get() {
                if (mInstance != null) {
                    return mInstance!!
                }
                mInstance = LoadingDialog()
                return mInstance!!
            }
    }

    private var mProgress: Dialog? = null
    private var mOwner: Context? = null

    /**
     * These are the window attributes of the most recent dialog; reading them before the first
     * showLoader throws, since the property is lateinit.
     */
    lateinit var wmlp: WindowManager.LayoutParams

    fun showLoader(con: Context) {

        // A dialog belongs to the window of the context it was made with, so another context gets
        // its own dialog.
        if (mProgress == null || mOwner !== con) {
            // When the owning activity is destroyed, its dialog and the activity itself are let go.
            if (mOwner !== con) (con as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && mOwner === con) {
                    dismissLoader()
                    mOwner = null
                }
            })
            mOwner = con
            mProgress = Dialog(con)
            mProgress!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mProgress!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            wmlp = mProgress!!.window!!.attributes
            wmlp.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
            mProgress!!.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT)
            mProgress!!.setCancelable(false)
            mProgress!!.setContentView(R.layout.dialog_loader)
            // The message starts hidden with 30 pixels of left padding, which setMessagePadding
            // can replace later.
            mProgress?.findViewById<TextView?>(R.id.txt_processing)?.setPadding(30,0,0,0)
            mProgress?.findViewById<TextView?>(R.id.txt_processing)?.visibility = View.GONE
            // The message only appears once loading has taken a while
            Handler().postDelayed({
                mProgress?.findViewById<TextView?>(R.id.txt_processing)?.visibility = View.VISIBLE
            },2800)
        }
        // An already visible dialog is dismissed and shown again, so repeated calls with one
        // context reuse a single dialog.
        if (mProgress!!.isShowing) {
            mProgress!!.dismiss()
        }
        mProgress!!.show()
    }

    /**
     * Controlling values of new dialog
     */

    fun setBackgroundColor(color: Int) {

        if (mProgress != null) {

            val llMainContainer = mProgress?.findViewById<LinearLayoutCompat?>(R.id.ll_main_container)
            llMainContainer?.setBackgroundColor(color)

        }
    }

    fun setBackgroundDrawable(drawable: Drawable) {

        if (mProgress != null) {

            val llMainContainer = mProgress?.findViewById<LinearLayoutCompat?>(R.id.ll_main_container)
            llMainContainer?.background = drawable

        }

    }

    fun setCancelable(isCancellable: Boolean) {

        if (mProgress != null) {
            // This affects only the current dialog; a dialog built later starts non-cancelable
            // again.
            mProgress?.setCancelable(isCancellable)
        }
    }

    fun setMessage(msg: String) {
        if (mProgress != null) {

            val tvProcessing = mProgress?.findViewById<TextView?>(R.id.txt_processing)
            tvProcessing?.text = msg
        }
    }

    fun setMessagePadding(pLeft: Int, pTop: Int, pRight: Int, pBottom: Int) {
        if (mProgress != null) {

            val tvProcessing = mProgress?.findViewById<TextView?>(R.id.txt_processing)
            tvProcessing?.setPadding(pLeft, pTop, pRight, pBottom)
        }
    }


    fun dismissLoader() {
        if (mProgress != null) {
            // Exceptions from dismiss are swallowed so the reference is still cleared, letting the
            // next showLoader build a fresh dialog.
            try {
                mProgress?.dismiss()
            } catch (e: Exception) {

            }
            mProgress = null
        }
    }

    fun isShowing(): Boolean {
        // Returns false whenever no dialog exists, including after dismissLoader.
        return if (mProgress != null && mProgress!!.isShowing) {
            true
        } else false
    }


}
