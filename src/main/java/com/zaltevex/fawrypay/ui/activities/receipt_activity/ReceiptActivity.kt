/*
 * Shows the result of a payment reference request. It parses the CreatePayRefNoResponse passed as
 * JSON in the "data" extra, fills in the amount rows, branch, QR code and instructions, and hands
 * that JSON back to ZaltevexSdk.callback when the screen closes. onCreate fills the views first,
 * then wires the click listeners and the PaymentViewModel observer, so the views are ready before
 * any verification result arrives. Wallet ("MWALLET") payments start unpaid. Verify or a close
 * button asks the view model to check the reference number, and a confirmed status switches the
 * screen to paid. The flags isSuccess, isMWalletPaymentVerified and shouldCloseAfterVerification
 * decide whether closing reports success or failure.
 */
package com.zaltevex.fawrypay.ui.activities.receipt_activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CreatePayRefNoResponse
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.ui.payment_module.payment_frag.PaymentViewModel
import com.zaltevex.fawrypay.utils.AppConfig
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Status
import com.google.gson.Gson

class ReceiptActivity : AppCompatActivity() {
    /**
     * Set in onCreate from the "data" extra; every other method reads it, so none may run before
     * onCreate parses it.
     */
    lateinit var data: CreatePayRefNoResponse
    val paymentViewModel by viewModels<PaymentViewModel>()
    /**
     * Becomes true only when verification returns STATUS_SUCCESS; from then on, Done and the close
     * buttons skip verification and close.
     */
    var isMWalletPaymentVerified = false
    /**
     * Set only by btnAction, so a verification started from a close button also closes the screen
     * on error or on confirmed payment, while one started from Done leaves it open.
     */
    var shouldCloseAfterVerification = false

    var taxes = 0.0
    var serviceTax = 0.0

    /**
     * While true, fillData hides each optional amount row whose value is null, zero or negative.
     */
    var notShowIfZero = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig.init(this)
        setContentView(R.layout.activity_receipt)
        val gson = Gson()
        // The "!!" throws if the caller omits the "data" extra, so every launch must supply it.
        data = gson.fromJson(intent.getStringExtra("data")!!, CreatePayRefNoResponse::class.java)
        taxes = data.taxes ?: 0.0
        serviceTax = intent.getDoubleExtra("serviceTax", 0.0)

        // A wallet payment overrides the caller's flag with false until verification confirms it,
        // so an early close reports failure.
        isSuccess = intent.getBooleanExtra("isSuccess", true)
        if (data.paymentMethod.equals("MWALLET")) {
            handleScreenForMWallet(false)
            isSuccess = false
        }
        // The status-description check reads the raw extra rather than isSuccess, so a wallet
        // payment that is merely unverified keeps its full receipt.
        fillData()
        // A payment the caller reports failed ("isSuccess" false) with a status description hides
        // the item breakdown, the due date and the order number, turns the label red and shows the
        // failure reason. A wallet payment still awaiting verification is not such a failure.
        if (!intent.getBooleanExtra("isSuccess", true) && data.statusDescription != null) {
            fillData()

            findViewById<CardView>(R.id.receipt_items_card_view).visibility = View.GONE
            findViewById<CardView>(R.id.payment_due_date_card_view).visibility = View.GONE
            findViewById<TextView>(R.id.tvOrderNumber).visibility = View.GONE
            findViewById<TextView>(R.id.zaltevex_label).setTextColor(Color.parseColor("#F44336"))
            showError()
        }
        listen()
        addObservers()
    }

    /**
     * Observes the verification result. LOADING shows the shared loader, and the other two states
     * dismiss it.
     */
    private fun addObservers() {
        paymentViewModel._verifyPaymentResponse.observe(this) {
            when (it.status) {
                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
                    // With isSuccess still false for an unconfirmed wallet payment, closing here
                    // reports onFailure.
                    if (shouldCloseAfterVerification) onBackPressed()
                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(this)
                }

                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // Any other status code leaves the screen unpaid and open, even if a close
                    // button started the request.
                    if (it.statusCode == ApiKeys.STATUS_SUCCESS) {
                        handleScreenForMWallet(isPaid = true)
                        // Must follow handleScreenForMWallet, which always makes Cancel visible
                        // again.
                        findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                        isMWalletPaymentVerified = true
                        isSuccess = true
                        if (shouldCloseAfterVerification) onBackPressed()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Elvis binds tighter than the comparison, so each check reads as (value ?: 0.0) <= 0.0. For
     * example, null zaltevexFees becomes 0.0 and its row is hidden.
     */
    private fun fillData() {
        if (data.orderAmount?.toDouble() ?: 0.0 <= 0.0 && notShowIfZero)
            findViewById<LinearLayout>(R.id.orderAmountContainer).visibility = View.GONE
        if (data.zaltevexFees ?: 0.0 <= 0.0 && notShowIfZero)
            findViewById<LinearLayout>(R.id.zaltevexFeesContainer).visibility = View.GONE

        if (taxes <= 0.0 && notShowIfZero)
            findViewById<LinearLayout>(R.id.itemTaxesContainer).visibility = View.GONE

        if (data.shippingFees ?: 0.0 <= 0.0 && notShowIfZero)
            findViewById<LinearLayout>(R.id.deliveryFeesContainer).visibility = View.GONE

        if (intent.getDoubleExtra("discountAmount", 0.0) <= 0.0 && notShowIfZero)
            findViewById<LinearLayout>(R.id.discountContainer).visibility = View.GONE

        if (intent.getDoubleExtra("loyaltyPointsMonetary", 0.0) <= 0.0 && notShowIfZero)
            findViewById<LinearLayout>(R.id.redeemedPointsContainer).visibility = View.GONE

        findViewById<TextView>(R.id.tvRedeemedValue).text =
            "${ZaltevexUtils.roundDoubleTwoDecimal(intent.getDoubleExtra("loyaltyPointsMonetary", 0.0))} EGP"

        findViewById<TextView>(R.id.tvOrderAmount).text =
            " ${ZaltevexUtils.roundDoubleTwoDecimal(data.orderAmount?.toDouble() ?: 0.0)}  EGP"
        findViewById<TextView>(R.id.tvFixedFee).text =
            " ${ZaltevexUtils.roundDoubleTwoDecimal(data.zaltevexFees ?: 0.0)}  EGP"
        findViewById<TextView>(R.id.tvTotal).text =
            "${ZaltevexUtils.roundDoubleTwoDecimal(data.paymentAmount?.toDouble() ?: 0.0)} EGP"
        findViewById<TextView>(R.id.tvOrderNumber).text = data.referenceNumber
        // Taxes and discount go into the string template as raw Doubles, so 5.0 prints as "5.0
        // EGP" without passing through roundDoubleTwoDecimal.
        findViewById<TextView>(R.id.tvTaxFee).text = "$taxes EGP"
        findViewById<TextView>(R.id.tvDiscountValue).text =
            "${intent.getDoubleExtra("discountAmount", 0.0)} EGP"

        findViewById<TextView>(R.id.deliveryFeesLabel).text = getText(
            when {
                // When zaltevexLaunchModel or its code is null, the nullable equals returns false
                // and the dine-in label is chosen.
                ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode.equals("DELIVERY") -> R.string.STR_DELIVERY_FEES
                ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode.equals("PICKUP") -> R.string.STR_PICKUP_FEES
                else -> R.string.dinning_in_fees
            }
        )

        findViewById<TextView>(R.id.tvDeliveryFees).text =
            "${
                ZaltevexUtils.roundDoubleTwoDecimal(
                    data.shippingFees ?: 0.0
                )
            } EGP"


        // Runs before the payment-method checks, so the credit-card message below replaces this
        // pay-before text.
        data.expirationTime?.let {
            findViewById<TextView>(R.id.tvPayBefore).text = "${getString(R.string.pay_your_order_using_zaltevex_order_number_before)} ${
                ZaltevexUtils.convertTimeStampToFormattedDate(it.toLong())
            }"
        }
        if (data.paymentMethod.equals("CashOnDelivery")) {
            findViewById<TextView>(R.id.tvPayBefore).visibility = View.VISIBLE
        }
        if (data.paymentMethod.equals("PayUsingCC")) {
            findViewById<TextView>(R.id.tvPayBefore).text =
                getText(R.string.thank_you_for_paying_by_credit_card)
            findViewById<TextView>(R.id.tvPayBefore).visibility = View.VISIBLE
        }
        // Without a comma, indexOf returns -1, so the substring starts at 0 and the whole string
        // is decoded.
        if (intent.hasExtra("walletQr")) {
            val walletQr = intent.getStringExtra("walletQr")
            // Strip the data-URI prefix before the base64 payload
            var image = walletQr?.substring(walletQr.indexOf(",") + 1)
            val imageBytes: ByteArray = Base64.decode(image?.toByteArray(), Base64.DEFAULT)
            val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // decodeByteArray returns null for bytes it cannot read as an image; the QR view is
            // still made visible, just without a bitmap.
            if (decodedImage != null)
                findViewById<ImageView>(R.id.ivQR).setImageBitmap(decodedImage)
            findViewById<ImageView>(R.id.ivQR).visibility = View.VISIBLE
        }
        if (ZaltevexSdk.zaltevexLaunchModel?.branchName != null) {
            findViewById<LinearLayout>(R.id.branchContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBranch).text = ZaltevexSdk.zaltevexLaunchModel?.branchName!!

        }

        val spannableString =
            SpannableString(getString(R.string.if_you_didn_t_know_where_to_pay) + " " + getString(R.string.click_here))

// Set the color for the "click here" part
        val foregroundColorSpan =
            ForegroundColorSpan(resources.getColor(R.color.international_orange))
        // The span starts at the total length minus the click_here length. With a 30-character
        // prefix, one space and a 10-character click_here, it covers 31 to 41.
        spannableString.setSpan(
            foregroundColorSpan,
            spannableString.length - getString(R.string.click_here).length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvClickHere).setText(spannableString)

        // Comes after the branch check, so anonymous launch modes hide the branch even when
        // branchName is set.
        if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.ANONYMOUS || ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.LOGIN_FOR_ANONYMOUS) {
            findViewById<LinearLayout>(R.id.branchContainer).visibility = View.GONE
        }

    }

    /**
     * Called only after fillData, because it overwrites the order_no_label text with the failure
     * reason.
     */
    private fun showError() {
        findViewById<TextView>(R.id.order_no_label).text =
            getString(R.string.your_payment_has_been_failed) + " " + data.statusDescription
    }

    /**
     * Defaults to true before onCreate runs; onBackPressed uses it to pick onSuccess or onFailure.
     */
    var isSuccess = true
    private fun listen() {
        findViewById<BackImageView>(R.id.ivBack).setOnClickListener {
            btnAction()
        }
        // Done only verifies an unverified wallet payment and does not set
        // shouldCloseAfterVerification, so the screen stays open to show the new status.
        findViewById<TextView>(R.id.btnDone).setOnClickListener {
            if (data.paymentMethod.equals("MWALLET") && !isMWalletPaymentVerified)
                // A null reference number is sent as an empty string.
                paymentViewModel.verifyPaymentStatus(data.referenceNumber ?: "")
            else
                onBackPressed()
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            btnAction()
        }
    }

    /**
     * Shared by the back icon and Cancel. An unverified wallet payment is checked first, and the
     * observer closes the screen when the result arrives.
     */
    fun btnAction() {
        if (data.paymentMethod.equals("MWALLET") && !isMWalletPaymentVerified) {
            shouldCloseAfterVerification = true
            paymentViewModel.verifyPaymentStatus(data.referenceNumber ?: "")
        } else
            onBackPressed()
    }

    /**
     * Called with false from onCreate before fillData, and with true from the observer. The
     * default false marks the payment unpaid.
     */
    fun handleScreenForMWallet(isPaid: Boolean = false) {
        findViewById<TextView>(R.id.paymentStatus).visibility = View.VISIBLE
        // Shown in both branches; the observer hides it after a confirmed payment.
        findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnDone).text = getString(R.string.verify)

        if (isPaid) {
            findViewById<TextView>(R.id.paymentStatus).setTextColor(Color.parseColor("#FF01914C"))
            findViewById<TextView>(R.id.paymentStatus).text =
                getString(R.string.payment_status) + " : " + getString(R.string.paid)
            findViewById<TextView>(R.id.tvPayBefore).visibility = View.GONE
            findViewById<TextView>(R.id.btnDone).text = getString(R.string.done)
        } else {
            findViewById<TextView>(R.id.paymentStatus).setTextColor(Color.parseColor("#FFFF1100"))
            findViewById<TextView>(R.id.paymentStatus).text =
                getString(R.string.payment_status) + " : " + getString(R.string.unpaid)
            findViewById<TextView>(R.id.tvPayBefore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPayBefore).text = getString(R.string.verify_payment_note)

        }
    }

    /**
     * Every close path ends here, including the system back gesture. For an unverified wallet
     * payment, that gesture skips verification and reports onFailure. The result intent is the
     * launching intent, returned as RESULT_OK whatever the outcome.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, intent)
        val gson = Gson()
        val json: String = gson.toJson(data)
        if (isSuccess)
            // The success path dereferences the callback with "!!", so ZaltevexSdk.callback must be
            // set before the receipt closes as a success.
            ZaltevexSdk.callback!!.onSuccess("Success", json)
        else
            ZaltevexSdk.callback?.onFailure(json)
        finish()
        super.onBackPressed()
    }
}
