/*
 * Shows a payment's QR image, decoded from the "walletQr" extra, and lets the user hand it to a
 * wallet app chosen from a spinner. onCreate decodes the image, fills the spinner with a
 * placeholder followed by the view model's supported applications, then wires the back and done
 * buttons. Both buttons finish with RESULT_OK. Choosing a real entry stores the wallet and a
 * broadcast intent carrying the QR and this app's package name. openWallet then sends that
 * broadcast and launches the wallet, and it does nothing until a selection has stored both values.
 */
package com.zaltevex.fawrypay.ui.activities.sacn_qr_activity

import android.content.ComponentName
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.PaymentViewModel

import kotlinx.android.synthetic.main.activity_qr.*

class QrActivity : AppCompatActivity() {
    // Assigned only when the "walletQr" extra is present, and onSpinnerItemSelected reads it, so a
    // selection relies on that extra.
    lateinit var qr: String
    var selectedWallet: PaymentMethod? = null
    var intentToOpenWallet: Intent? = null
    private val paymentViewModel: PaymentViewModel by viewModels()

    override fun onBackPressed() {
        // Back and done both return the launching intent unchanged with RESULT_OK.
        setResult(RESULT_OK, intent)
        super.onBackPressed()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)
        // The wallet QR of the payment, as the payment screen hands it over
        intent.getStringExtra("walletQr")?.let {
            qr = it
            fillData()
        }
        setupPaymentMethodsSpinner()
        listen()
    }

    private fun fillData() {
        // qr holds a data URI; the Base64 image data follows the first comma
        val photoData = qr.substring(qr.indexOf(",") + 1)
        val imageBytes: ByteArray = Base64.decode(photoData.toByteArray(), Base64.DEFAULT)
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
        // empty.
        decodedImage?.let { ivScan.setImageBitmap(it) }
    }

    private fun listen() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvDone.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupPaymentMethodsSpinner() {
        val paymentMethodsArray = ArrayList<PaymentMethod>()
        val paymentMethod = PaymentMethod()
        // The placeholder takes index 0, so supported app n sits at spinner position n.
        paymentMethod.name = "Choose Payment Method"
        paymentMethodsArray.add(paymentMethod)
        val appList = paymentViewModel.getSupportedApplications()
        if (appList != null && appList.isNotEmpty()) {
            paymentMethodsArray.addAll(appList)
        }
        val adapter = PaymentMethodsSpinnerAdapter(
            this,
            paymentMethodsArray
        )
        spinnerPaymentMethods.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapter: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Position 0 is skipped because it is the placeholder, which the spinner also
                // reports as its initial selection.
                if (position != 0) {
                    onSpinnerItemSelected(paymentMethodsArray[position])
                    openWallet()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        spinnerPaymentMethods.adapter = adapter
    }

    fun onSpinnerItemSelected(paymentMethod: PaymentMethod) {
        selectedWallet = paymentMethod
        intentToOpenWallet =
            Intent()
                .putExtra("QR", qr)
        paymentMethod.code.let {
            intentToOpenWallet?.putExtra(
                "PackageToReturn",
                applicationContext.packageName
            )
        }
        intentToOpenWallet?.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)

        intentToOpenWallet?.action = "com.emeint.android.mwallet2.NotificationReceiverAction"

        // code must be non-null here; it names the wallet package whose receiver component the
        // intent targets explicitly.
        intentToOpenWallet?.component = ComponentName(paymentMethod.code!!, "com.emeint.android.mwallet2.pushnotifications.NotificationReceiver")
    }

    fun openApp(packageName: String) {
        // Returns without doing anything when the package has no launch intent.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        startActivity(intent)
    }

    fun openWallet() {
        var paymentMethod = selectedWallet
        var intentToOpenWallet = this.intentToOpenWallet
        if (paymentMethod != null && intentToOpenWallet != null) {
            // The QR broadcast is sent first, then the wallet's launcher activity is brought up.
            applicationContext.sendBroadcast(intentToOpenWallet)
            openApp(paymentMethod.code!!)
        }
    }

}
