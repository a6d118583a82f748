/*
 * Collects stateless helpers for a payment SDK: formatting timestamps, turning localized digits
 * into ASCII, splitting delimited address strings, detecting card brands, and building the request
 * maps sent for payment and verification. The request builders and totals all read the global
 * ZaltevexSdk.zaltevexLaunchModel, so it must be set, with non-null chargeItems, before any of
 * them run. Amounts flow from getTotalOfChargeItems through roundDoubleTwoDecimal, are formatted
 * to two decimals and then pass through convertArabic. The remaining members wrap one shared
 * loading dialog, Navigation back-stack results, runtime permissions, the clipboard and input
 * validation.
 */
package com.zaltevex.fawrypay.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Patterns
import android.widget.EditText
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.PatternsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.BillItems
import com.zaltevex.fawrypay.models.CustomProperties
import com.zaltevex.fawrypay.models.ExtraBillingAccKeys
import com.zaltevex.fawrypay.models.PayableItem
import com.zaltevex.fawrypay.utils.loader.LoadingDialog
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Kotlin object, so every member is reached through one process-wide instance and shares the
 * single loader below.
 */
object ZaltevexUtils {

    /**
     * Pool for randomAlphaNumeric; its six letters are the only characters that function can emit.
     */
    private const val ALPHA_NUMERIC_STRING = "ABCDEF"

    /**
     * One LoadingDialog instance shared by showAppLoader, dismissLoader and isLoadingShowing, so a
     * dismiss always targets the dialog the last show opened.
     */
    private val mProgressLoader: LoadingDialog = LoadingDialog.loader

    fun makeToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    // Replaces localized digits with ASCII digits and the Arabic decimal separator with '.'
    fun convertArabic(arabicStr: String): String {
        val chars = arabicStr.toCharArray()
        val builder = StringBuilder()
        for (ch in chars) {
            // getNumericValue yields an Int, so a localized digit is appended as its ASCII value
            // (for example "٣" becomes "3"); every other character, such as letters or spaces, is
            // copied unchanged.
            if (Character.isDigit(ch)) builder.append(Character.getNumericValue(ch)) else if (ch.code == 1643) builder.append(".") else builder.append(
                ch
            )
        }
        return builder.toString()
    }

    fun convertTimeStampToFormattedDate(timestamp: Long): String {
        val date = Date(timestamp)
        // Without an explicit Locale or TimeZone, SimpleDateFormat uses the device defaults, so
        // the same timestamp can print a different day on devices in different zones.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        return simpleDateFormat.format(date.time)
    }

    fun convertTimeStampToFormattedDateAndTime(timestamp: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        // Month names from MMM and the AM/PM marker from a follow the device default locale.
        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a")
        return simpleDateFormat.format(calendar.time)
    }

    fun convertTimeStampToFormattedDateAndTimeAM(timestamp: Long): String {
        val date = Date(timestamp)
        // MMMM prints the full month name; the '|' is literal text between date and time.
        val simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy | hh:mm a")
        return simpleDateFormat.format(date.time)
    }

    fun convertTimeStampToFormattedDateWithDots(timestamp: Long): String {
        val date = Date(timestamp)
        val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
        return simpleDateFormat.format(date.time)
    }

    fun getAddress(context: Context, lat: Double, lng: Double): Address? {
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // Asks for at most one match; the first result is returned, and an empty list or an
            // IOException both end in null.
            val addresses: List<Address>? = geocoder.getFromLocation(lat, lng, 1)
            if (addresses.isNullOrEmpty().not()) {
                return addresses!![0]
            }
        } catch (ignored: IOException) {
        }
        return null
    }

    // Address parts are joined with "$#!$" in the order: building, floor, apartment, landmark
    fun getAddressWithoutRegex(address: String): String {
        // String.replace treats the separator literally, so the '$' characters are not read as
        // regex anchors; "B1$#!$3$#!$12$#!$Park" becomes "B1, 3, 12, Park".
        return address.replace("$#!$", ", ", true)
    }

    fun getFloorFromAddress(address: String): String {
        // Limit 4 caps the result at four parts, so any further separators stay inside the last
        // (landmark) part; index 1 is the floor.
        return address.split("$#!$", ignoreCase = true, limit = 4)[1]
    }

    fun getBuildingFromAddress(address: String): String {
        // Index 0 of the same four-part split is the building.
        return address.split("$#!$", ignoreCase = true, limit = 4)[0]
    }

    fun getApartmentFromAddress(address: String): String {
        // Index 2 is the apartment.
        return address.split("$#!$", ignoreCase = true, limit = 4)[2]
    }

    fun getLandmarkFromAddress(address: String): String {
        // Index 3 is the landmark and holds everything after the third separator, for example
        // "near x$#!$y" stays whole.
        return address.split("$#!$", ignoreCase = true, limit = 4)[3]
    }

    fun getFinancialServiceTypeForCardNumber(cardNumber: String?): FinancialServiceType {
        if (cardNumber == null) return FinancialServiceType.UNDEFINED

        // Regex pattern for Master card
        val patternMaster = "^5[1-5][0-9]{5,}$"
        // Regex pattern for Visa card
        val patternVisa = "^4[0-9]{6,}$"
        // Master card needs a first digit 5, a second digit 1 to 5 and at least five more digits,
        // so "5412345" matches; Visa needs a leading 4 and at least six more digits. Any non-digit
        // character, or a shorter number, falls through to UNDEFINED.
        if (cardNumber.matches(patternMaster.toRegex())) {
            return FinancialServiceType.MASTER_CARD
        } else if (cardNumber.matches(patternVisa.toRegex())) {
            return FinancialServiceType.VISA
        }
        return FinancialServiceType.UNDEFINED
    }

    fun getStringNameForFinancialServiceType(type: FinancialServiceType?): String {
        // A null type and UNDEFINED both map to "NONE".
        return when (type) {
            FinancialServiceType.MASTER_CARD -> "MC"
            FinancialServiceType.VISA -> "VC"
            else -> "NONE"
        }
    }

    /**
     * Produces the payment init map; the same launch-model fields feed getBasePaymentModel, but
     * this one also sends signature and returnUrl.
     */
    fun getBaseModelForPaymentInit(): HashMap<String, Any?> {
        // Throws if chargeItems or any item's quantity or price is null, because the total is
        // computed with non-null assertions.
        val total = getTotalOfChargeItems()
        val chargeItemsHashmaps: ArrayList<HashMap<String, Any?>> = getChargeItemsHashmap()
        // Only ENGLISH maps to "en-gb"; any other language value sends "ar-gb". The amount is
        // formatted with Locale.US, so a total of 12.5 is sent as "12.50" and convertArabic leaves
        // it unchanged.
        return hashMapOf<String, Any?>(
            "merchantCode" to ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode,
            "customerName" to ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerName,
            "merchantRefNum" to ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum,
            "customerMobile" to ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile,
            "customerEmail" to ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerEmail,
            "language" to if (ZaltevexSdk.language == ZaltevexSdk.Languages.ENGLISH) "en-gb" else "ar-gb",
            "customerProfileId" to ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId,
            "amount" to convertArabic(String.format(Locale.US, "%.2f", total)),
            "description" to "example description",
            "chargeItems" to chargeItemsHashmaps,
            "returnUrl" to "https://www.google.com",
            "signature" to ZaltevexSdk.zaltevexLaunchModel?.signature,
            "paymentSource" to "SDK_ANDROID"
        )
    }

    /**
     * Builds the payment request body from the current launch model.
     */
    fun getBasePaymentModel(paymentMethod: String, customProps: ArrayList<CustomProperties>? = null, extraBillingAccKeysNonRequired: ArrayList<ExtraBillingAccKeys>? = null): HashMap<String, Any?> {
        val total = getTotalOfChargeItems()
        val chargeItemsHashmaps: ArrayList<HashMap<String, Any?>> = getChargeItemsHashmap()
        // Seeding every key with null first keeps all keys present in the map even when the
        // matching launch-model value is missing.
        val basePaymentModel = hashMapOf<String, Any?>("merchantCode" to null,
            "paymentMethod" to null,
            "merchantRefNum" to null,
            "customerProfileId" to null,
            "amount" to null,
            "customerName" to null,
            "customerMobile" to null,
            "customerEmail" to null,
            "description" to null,
            "language" to null,
            "chargeItems" to null,
            "scheduledTime" to null,
            "currencyCode" to null,
            "branchCode" to null,
            "serviceTypeCode" to null,
            "customProperties" to null,
            "customerCif" to null,
            "extraBillingAccKeys" to null,
            "paymentSource" to "SDK_ANDROID")
        return basePaymentModel.apply {

            this["paymentMethod"] = paymentMethod
            this["merchantCode"] = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode

            this["merchantRefNum"] = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
            this["customerProfileId"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

            this["amount"] = convertArabic(String.format(Locale.US, "%.2f", total))
            this["customerName"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerName
            this["customerMobile"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile


            this["customerEmail"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerEmail
            this["description"] = "example description"
            this["language"] = if (ZaltevexSdk.language == ZaltevexSdk.Languages.ENGLISH) "en-gb" else "ar-gb"

            this["chargeItems"] = chargeItemsHashmaps
            // Sends the time property of scheduledTime, or null when no time is scheduled;
            // scheduledTimeToString gives the UTC text form instead.
            this["scheduledTime"] = ZaltevexSdk.zaltevexLaunchModel?.scheduledTime?.time
            this["currencyCode"] = "EGP"
            this["branchCode"] = ZaltevexSdk.zaltevexLaunchModel?.branchCode
            this["serviceTypeCode"] = ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode
            // Custom properties and extra billing keys are sent only in AVL launch mode; in any
            // other mode they are null whatever the caller passes.
            this["customProperties"] = if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) customProps else null
            this["extraBillingAccKeys"] = if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) extraBillingAccKeysNonRequired else null
            // An empty customerCif is sent as null rather than as an empty string.
            this["customerCif"] = if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerCif.isNullOrEmpty().not()) ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerCif else null
        }
    }

    /**
     * Variant for AVL payments: the amount and the single charge item come from priceFromBiller
     * instead of the launch model's charge items, and no paymentSource key is added.
     */
    fun getBasePaymentModelForAVL(paymentMethod: String, customProperties: ArrayList<CustomProperties>? = null, extraBillingAccKeysNonRequired: ArrayList<ExtraBillingAccKeys>? = null, priceFromBiller: Double? = null): HashMap<String, Any?> {
        // One synthetic item with quantity "1", so price and originalPrice both equal the biller
        // price.
        val chargeItems = arrayListOf<HashMap<String, Any?>>().apply {
            add(hashMapOf(
                "itemId" to "item_AVL",
                "price" to priceFromBiller,
                "quantity" to "1",
                "originalPrice" to priceFromBiller,
            ))
        }
        val basePaymentModel = hashMapOf<String, Any?>("merchantCode" to null, "paymentMethod" to null, "merchantRefNum" to null, "customerProfileId" to null, "amount" to null, "customerName" to null, "customerMobile" to null, "customerEmail" to null, "description" to null, "language" to null, "chargeItems" to null, "scheduledTime" to null, "currencyCode" to null, "branchCode" to null, "serviceTypeCode" to null, "customProperties" to null, "customerCif" to null, "extraBillingAccKeys" to null)
        return basePaymentModel.apply {

            this["paymentMethod"] = paymentMethod
            this["merchantCode"] = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode
            this["merchantRefNum"] = ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantRefNum
            this["customerProfileId"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerProfileId

            this["amount"] = convertArabic(String.format(Locale.US, "%.2f", priceFromBiller))
            this["customerName"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerName
            this["customerMobile"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile
            this["customerEmail"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerEmail

            this["description"] = "example description"
            this["language"] = if (ZaltevexSdk.language == ZaltevexSdk.Languages.ENGLISH) "en-gb" else "ar-gb"
            this["chargeItems"] = chargeItems
            this["scheduledTime"] = ZaltevexSdk.zaltevexLaunchModel?.scheduledTime?.time
            this["currencyCode"] = "EGP"
            this["branchCode"] = ZaltevexSdk.zaltevexLaunchModel?.branchCode
            this["serviceTypeCode"] = ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode
            this["customProperties"] = if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) customProperties else null
            this["extraBillingAccKeys"] = if (ZaltevexSdk.launchMode == ZaltevexSdk.LaunchMode.AVL) extraBillingAccKeysNonRequired else null
            this["customerCif"] = if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerCif.isNullOrEmpty().not()) ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerCif else null
        }
    }

    /**
     * Converts each launch-model charge item into a map in list order; it throws if chargeItems or
     * an item's price is null or not numeric.
     */
    fun getChargeItemsHashmap(): ArrayList<HashMap<String, Any?>> {
        val chargeItemsHashMapArray: ArrayList<HashMap<String, Any?>> = arrayListOf()
        ZaltevexSdk.zaltevexLaunchModel?.chargeItems!!.forEach { chargeItem ->
            chargeItem.apply {
                val itemOriginalPrice = this.zaltevexItemOriginalPrice
                // Price is reparsed and reformatted to two decimals ("7.5" becomes "7.50");
                // originalPrice becomes null when blank, and addons are rebuilt through
                // getAddonsItemsWithoutTax.
                chargeItemsHashMapArray.add(
                    hashMapOf("itemId" to zaltevexItemId, "description" to zaltevexItemDescription, "price" to convertArabic(String.format(Locale.US, "%.2f", zaltevexItemPrice!!.toDouble())), "quantity" to zaltevexItemQuantity, "variantCode" to zaltevexItemVariantCode, "earningRuleId" to zaltevexItemEarningRuleID, "reservationCodes" to zaltevexItemReservationCodes, "imageUrl" to zaltevexItemImageUrl, "specialRequest" to zaltevexItemSpecialRequest, "originalPrice" to if (itemOriginalPrice.isNullOrEmpty()) null else convertArabic(String.format(Locale.US, "%.2f", itemOriginalPrice.toDouble())), "width" to zaltevexItemWidth, "height" to zaltevexItemHeight, "weight" to zaltevexItemWeight, "addons" to getAddonsItemsWithoutTax(zaltevexItemAddons), "collectionCode" to zaltevexCollectionCode, "itemSKU" to zaltevexItemSKU))
            }
        }
        return chargeItemsHashMapArray
    }

    fun getAddonsItemsWithoutTax(zaltevexItemAddons: ArrayList<PayableItem>?): ArrayList<PayableItem>? {
        // Copies each addon into a BillItems with id, description, quantity, price, image, special
        // request and nested addons only; other properties of the source item, such as
        // taxForBillItem, are not passed. A null list returns null.
        return zaltevexItemAddons?.map { item ->
            BillItems(item.zaltevexItemId,
                item.zaltevexItemDescription,
                item.zaltevexItemQuantity,
                item.zaltevexItemPrice?.let { convertArabic(it) },
                imageUrl = item.zaltevexItemImageUrl,
                specialRequest = item.zaltevexItemSpecialRequest,
                addons = item.zaltevexItemAddons)
        } as ArrayList<PayableItem>?
    }

    fun getBaseRequestForPaymentVerification(orderRefNumber: String): HashMap<String, Any?> {
        // Uses the launch model's signature when present; otherwise hashes orderRef, merchant
        // code, "ar-eg" and secret code concatenated, so order "R1", merchant "M" and secret "S"
        // hash the text "R1Mar-egS".
        val hashKey = ZaltevexSdk.zaltevexLaunchModel?.signature
            ?: EncryptionUtil.encryptToSHA256(orderRefNumber.plus(ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode).plus("ar-eg").plus(ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.secretCode))

        // The lang value sent here must stay equal to the one inside the hash, or the signature
        // will not match the request.
        return hashMapOf(
            "merchantAccount" to ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode,
            "orderRefNo" to orderRefNumber,
            "lang" to "ar-eg",
            "signature" to hashKey,

        )
    }

    fun randomAlphaNumeric(count: Int): String {
        var count = count
        val builder = StringBuilder()
        // Loops exactly count times; a count of 0 returns an empty string.
        while (count-- != 0) {
            // Math.random() is below 1, so the index ranges from 0 to 5 and always stays inside
            // the six-letter pool.
            val character = (Math.random() * ALPHA_NUMERIC_STRING.length).toInt()
            builder.append(ALPHA_NUMERIC_STRING[character])
        }
        return builder.toString()
    }

    fun dismissLoader() = mProgressLoader.dismissLoader()
    fun isLoadingShowing(): Boolean = mProgressLoader.isShowing()

    fun readJSONFromAsset(context: Context, fileName: String): String? {
        var json: String? = null
        val charset: Charset = Charsets.UTF_8
        try {
            val inputStream: InputStream = context.assets.open(fileName)
            // use closes the reader after reading the whole asset as UTF-8; any failure, such as a
            // missing file, prints the stack trace and returns null.
            json = inputStream.bufferedReader(charset).use { it.readText() }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    fun <T> Fragment.setNavigationResult(value: T?, key: String) {
        // Writes into the previous back-stack entry, so the fragment below this one receives the
        // value after navigating back; nothing is stored when there is no previous entry.
        NavHostFragment.findNavController(this).previousBackStackEntry?.savedStateHandle?.set(key, value)
    }

    fun <T> Fragment.getNavigationResult(key: String): MutableLiveData<T>? {
        // Counterpart of setNavigationResult: reads the current entry's handle, so the caller must
        // use the same key and type T that the other screen set.
        return NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.getLiveData<T>(key)
    }

    fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Only the after-change hook forwards text; a null Editable is passed as the
                // string "null" by Kotlin's toString.
                afterTextChanged.invoke(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    fun copyToClipBoard(activity: Activity, text: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is stored under the label "lable"; only its plain text is copied.
        val clip: ClipData = ClipData.newPlainText("lable", text) ?: return
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Returns true only when the permission is already granted at this moment; it never prompts.
     */
    fun isPermissionGranted(mActivity: Activity, mPermission: String): Boolean = ContextCompat.checkSelfPermission(mActivity, mPermission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(mActivity: Activity, mPermission: String, mRequestCode: Int) {
        // The user's answer arrives later in the activity's permission result callback carrying
        // mRequestCode.
        ActivityCompat.requestPermissions(mActivity, arrayOf(mPermission), mRequestCode)
    }

    fun getScreenWidth(mActivity: Activity): Int {
        val metrics = DisplayMetrics()
        // Fills metrics from the default display and returns its width in pixels.
        mActivity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun isValidEmail(email: String?): Boolean {
        // A null or blank email returns false without running the pattern.
        return if (!email.isNullOrBlank()) Patterns.EMAIL_ADDRESS.matcher(email).matches()
        else false
    }

    /**
     * An amount is valid when it is a number greater than zero.
     */
    fun isAmountValid(amount: String): Boolean = (amount.toDoubleOrNull() ?: 0.0) > 0.0

    fun roundDoubleTwoDecimal(value: Double): Double {
        // 15 significant digits drop a double sum's binary error (0.1 + 0.2) before rounding up.
        var bigDecimal = BigDecimal(value.toString()).round(MathContext(15))
        // UP rounds away from zero, so 10.001 becomes 10.01 and -1.231 becomes -1.24.
        bigDecimal = bigDecimal.setScale(2, RoundingMode.UP)
        return bigDecimal.toDouble()
    }

    fun isFullPath(potentialUrl: String): Boolean {
        // Lowercasing with Locale.ENGLISH keeps the case change independent of the device language
        // before matching the web URL pattern.
        return PatternsCompat.WEB_URL.matcher(potentialUrl.lowercase(Locale.ENGLISH)).matches()
    }

    fun showAppLoader(context: Context) = mProgressLoader.showLoader(context)

    fun scheduledTimeToString(): String? {
        if (ZaltevexSdk.zaltevexLaunchModel?.scheduledTime != null) {
            val pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            // Formats in UTC with Locale.US, so "2" hours past midnight UTC always prints as T02
            // regardless of the device zone; the trailing Z is literal text.
            val dateFormat = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            return ZaltevexSdk.zaltevexLaunchModel?.scheduledTime?.let { dateFormat.format(it) }
        }
        return null
    }

    fun getTotalOfChargeItems(): Double {
        var total = 0.0
        ZaltevexSdk.zaltevexLaunchModel?.chargeItems!!.forEach {
            // Adds quantity times price per item, then each addon's quantity times price with a
            // null addon price counted as 0: quantity 2 at 10.5 plus one addon at 3 totals 24.0.
            total += it.zaltevexItemQuantity!!.toInt() * it.zaltevexItemPrice!!.toDouble()
            if (it.zaltevexItemAddons != null && it.zaltevexItemAddons!!.size > 0) {
                it.zaltevexItemAddons!!.forEach { addon ->
                    total += addon.zaltevexItemQuantity!!.toInt() * (addon.zaltevexItemPrice?.toDouble() ?: 0.0)
                }
            }
        }
        return roundDoubleTwoDecimal(total)
    }

    val totalOfChargeItems: Double
        /**
         * Recomputed on every access; the JvmName keeps the Java getter from clashing with the
         * getTotalOfChargeItems function of the same signature.
         */
        @JvmName("totalOfChargeItems") get() = getTotalOfChargeItems()

    val totalTaxItems: Double get() {
        var totalTax = 0.0
        ZaltevexSdk.zaltevexLaunchModel?.chargeItems!!.forEach {
            // Item tax counts only when both tax and quantity are present; addon tax counts
            // whenever tax is present. Quantity 3 with tax 1.2 adds 3.6.
            if(it.taxForBillItem != null && it.zaltevexItemQuantity != null) totalTax += it.zaltevexItemQuantity!!.toInt() * it.taxForBillItem!!
            if (it.zaltevexItemAddons != null && it.zaltevexItemAddons!!.size > 0) {
                it.zaltevexItemAddons!!.forEach { addon ->
                   if( addon.taxForBillItem != null) totalTax += addon.zaltevexItemQuantity!!.toInt() * addon.taxForBillItem!!
                }
            }
        }
        return roundDoubleTwoDecimal(totalTax)
    }

    val totalTaxWithoutAddonsTax: Double
        /**
         * JvmName avoids the same getter clash as totalOfChargeItems; the value is recomputed on
         * every read.
         */
        @JvmName("totalTaxWithoutAddonsTax") get() = getTotalTaxWithoutAddonsTax()

    fun getTotalTaxWithoutAddonsTax(): Double {
        var totalTax = 0.0
        ZaltevexSdk.zaltevexLaunchModel?.chargeItems!!.forEach {
            // Same item-level rule as totalTaxItems, with addon tax left out entirely.
            if(it.taxForBillItem != null && it.zaltevexItemQuantity != null) totalTax += it.zaltevexItemQuantity!!.toInt() * it.taxForBillItem!!
        }
        return roundDoubleTwoDecimal(totalTax)
    }

    fun getTotalChargeItemsWithOriginalPrice(): Double {
        var totalOriginalPrice = 0.0
        ZaltevexSdk.zaltevexLaunchModel?.chargeItems!!.forEach { chargeItem ->
            if (chargeItem.zaltevexItemPrice!!.toDouble() != 0.0 && (chargeItem.zaltevexItemOriginalPrice?.toDouble() ?: 0.0) > 0.0) {
                // A qualifying item adds quantity times original price, and its addons add their
                // current price because they carry no original price here: quantity 2 at original
                // 10 with one addon at 3 gives 23.0.
                totalOriginalPrice += chargeItem.zaltevexItemQuantity!!.toInt() * chargeItem.zaltevexItemOriginalPrice!!.toDouble()

                if (chargeItem.zaltevexItemAddons != null && chargeItem.zaltevexItemAddons!!.size > 0) {
                    chargeItem.zaltevexItemAddons!!.forEach { addon ->
                        if (addon.zaltevexItemPrice != null) {
                            totalOriginalPrice += addon.zaltevexItemQuantity!!.toInt() * addon.zaltevexItemPrice!!.toDouble()
                        }
                    }
                }


            }
        }
        return roundDoubleTwoDecimal(totalOriginalPrice)
    }

    /**
     * Card brand result of getFinancialServiceTypeForCardNumber; UNDEFINED covers null and
     * unmatched numbers.
     */
    enum class FinancialServiceType {
        MASTER_CARD,
        VISA,
        UNDEFINED
    }
}
