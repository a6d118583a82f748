/*
 * Collects a card number, an expiry date and a CVV with its confirmation, then checks them in a
 * fixed nested order when the confirm button is pressed. The first failed check shows one toast
 * and leaves the screen open. When every check passes, the card is serialized with Gson and
 * returned as the "card_data" extra with RESULT_OK.
 */
package com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.databinding.ActivityAddAnonymousCardBinding
import com.zaltevex.fawrypay.models.CardDetailsModel
import com.zaltevex.fawrypay.utils.ExpiryDateTextWatcher
import com.google.gson.Gson

class AddAnonymousCardActivity : AppCompatActivity() {
    lateinit var addCardDetailsBinding: ActivityAddAnonymousCardBinding
    /**
     * These inputs start empty, so pressing confirm before anything is entered fails the
     * card-number check first.
     */
    var cardNumber: String = ""
    var expiryDate: String = ""
    var cvv: String = ""
    var confirmCvv: String = ""

    fun addCard(context: Context) {
        var cardMonth = ""
        var cardYear = ""
        // The expiry is split on "/", with the first part taken as year and the second as month.
        // With no "/" (for example "1225"), parts[1] throws and the month stays "". The length
        // check below then reports an invalid expiry.
        try {
            val parts = expiryDate.split("/")
            cardYear = parts[0]
            cardMonth = parts[1]
        } catch (ex: Exception) {
        }
        // Only a minimum of 16 characters is required. A 15-character number fails, and longer
        // input is accepted.
        if (cardNumber != null && cardNumber.length >= 16) {
            // Both sides of the "/" must be at least two characters long.
            if (expiryDate != null && cardYear.length >= 2 && cardMonth.length >= 2) {
                // A two-character first part above 12 is rejected. For example, "13/25" gives
                // cardYear "13", which shows the expiry error and returns.
                if (cardYear.length == 2 && cardYear.toInt() > 12) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.error_valid_expiry_date),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Both CVV fields must have at least three characters before they are compared.
                if (cvv != null && cvv.length >= 3 && confirmCvv != null && confirmCvv.length >= 3) {
                    // The two CVV strings must match exactly.
                    if (confirmCvv == cvv) {
                        val anonymousCardDetailsModel = CardDetailsModel(
                            cardNumber, cardMonth, cardYear, cvv
                        )
                        // The card travels back as a JSON string instead of a parcelable object.
                        val json = Gson().toJson(anonymousCardDetailsModel)
                        val resultIntent = Intent()
                        resultIntent.putExtra("card_data", json)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.cvv_mismatch),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.error_valid_card_pin),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    context,
                    resources.getString(R.string.error_valid_expiry_date),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                context,
                resources.getString(R.string.error_valid_card),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCardDetailsBinding =
            androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_add_anonymous_card)
        // The activity is handed to the binding so the layout can refer to it.
        addCardDetailsBinding.activity = this
        setWatchers()
        listen()
    }

    private fun setWatchers() {
        addCardDetailsBinding.etExpiryDate.addTextChangedListener(
            ExpiryDateTextWatcher(
                addCardDetailsBinding.etExpiryDate,
                null
            )
        )
    }

    private fun listen() {
        // The activity itself is passed as the context used for the toasts.
        addCardDetailsBinding.btnConfirm.setOnClickListener { v -> addCard(this@AddAnonymousCardActivity) }
        addCardDetailsBinding.ivBack.setOnClickListener { v -> onBackPressed() }
    }
}
