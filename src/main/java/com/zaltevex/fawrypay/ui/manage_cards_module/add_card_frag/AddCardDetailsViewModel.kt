/*
 * Validates card details entered on the add-card screen and, if they pass, builds a request map
 * from the SDK launch data for the shared add-card repository. Checks run in a fixed order and
 * only the first failure is reported. Validation errors and API results arrive on the same live
 * event, so one observer of addCardDetailLive sees both.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.add_card_frag

import android.app.Application

import androidx.lifecycle.ViewModel

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.di.modules.LibraryModule
import com.zaltevex.fawrypay.di.modules.RepositoriesModule
import com.zaltevex.fawrypay.network.ApiKeys
import com.zaltevex.fawrypay.utils.Resource

class AddCardDetailsViewModel : ViewModel() {
	val addCardDetailRepository = RepositoriesModule.addCardRepository
	/**
	 * This is the repository's own event, so postError and API results reach the same observers.
	 */
	val addCardDetailLive = addCardDetailRepository.getAddCardDetailLive()

	/**
	 * addCard works only from its parameters; it never reads or writes these fields.
	 */
	var cvv: String? = null
	var confirmCvv: String? = null
	var expiryDate: String? = null
	var cardNumber: String? = null

	private val mContext: Application = LibraryModule.application

	private fun postError(errorCode: Int, errorMessage: String) {
		addCardDetailRepository.getAddCardDetailLive()
			.postValue(Resource.error(errorCode, errorMessage, null))
	}

	fun addCard(cardNumber: String?, expiryDate: String?, cvv: String?, cvvConfirm: String?,isDefault:Boolean=false) {
		var year = ""
		var month = ""
		// "08/27" gives month "08" and year "27". For "0827", month is set before the missing
		// second part throws, so year stays empty and fails the check below. A null date leaves
		// both empty.
		try {
			val list = expiryDate!!.split("/")
			month = list[0]
			year = list[1]
		} catch (e: Exception) {
		}


		val errorMessage = when {
			// Only a minimum length is checked here; digits and an upper length are not.
			cardNumber == null || cardNumber.length < 16 -> {
				mContext.getString(R.string.error_valid_card)
			}
			// A two-character month must be a number up to 12, so "ab/25" is refused here; the
			// range check only applies to two-character months.
			expiryDate == null || month.length < 2 || year.length < 2 || (month.length == 2 && (month.toIntOrNull() == null || month.toInt() > 12)) -> {
				mContext.getString(R.string.error_valid_expiry_date)
			}
			// Cards with the BIN 981800 are added without a CVV.
			!cardNumber.startsWith("981800") && (cvv == null || cvv.length < 3 ||
					cvvConfirm == null || cvvConfirm.length < 3) -> {
				mContext.getString(R.string.error_valid_card_pin)
			}
			// Runs only after both CVVs are known non-null and at least three characters long, or
			// the card needs no CVV.
			cvvConfirm != cvv -> {
				mContext.getString(R.string.cvv_mismatch)
			}
			else -> {
				//call add card API
				ZaltevexSdk.run {
					// Kotlin's toString on a null value gives the text "null", so missing launch
					// data is sent as that text rather than as null.
					val merchantCode =
						zaltevexLaunchModel?.launchMerchantModel?.merchantCode.toString()
					val customerProfileId =
						zaltevexLaunchModel?.launchCustomerModel?.customerProfileId.toString()
					val customerMobile =
						zaltevexLaunchModel?.launchCustomerModel?.customerMobile.toString()
					val customerEmail =
						zaltevexLaunchModel?.launchCustomerModel?.customerEmail.toString()
					// The card alias is only filled in CARD_TOKENIZATION mode. In other modes it
					// stays null, and the key is still put in the map.
					val nameOnCard = if (this.launchMode == ZaltevexSdk.LaunchMode.CARD_TOKENIZATION
								) zaltevexLaunchModel?.launchCustomerModel?.customerName.toString() else null
					// returnUrl and isDefault also hold values only in CARD_TOKENIZATION mode and
					// are null entries otherwise.
					val map = hashMapOf(
						"merchantCode" to merchantCode,
						"customerProfileId" to customerProfileId,
						"customerMobile" to customerMobile,
						"customerEmail" to customerEmail,
						"cardNumber" to cardNumber,
						"expiryYear" to year,
						"expiryMonth" to month,
						"cvv" to cvv,
						"cardAlias" to nameOnCard,
						"returnUrl" to if (this.launchMode == ZaltevexSdk.LaunchMode.CARD_TOKENIZATION)
							"https://www.google.com" else null,
						"isDefault" to if (this.launchMode == ZaltevexSdk.LaunchMode.CARD_TOKENIZATION)
							isDefault else null
					)
					addCardDetailRepository.addCard(map as HashMap<String, Any?>)


				}
				// Returning here skips postError, so on this path the result comes only from the
				// repository.
				return
			}
		}
		// Reached only when a check failed; posts VALIDATION_ERROR with that check's message.
		postError(ApiKeys.VALIDATION_ERROR, errorMessage)
	}
}
