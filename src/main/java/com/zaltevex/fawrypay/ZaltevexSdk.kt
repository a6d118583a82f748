/*
 * Checks the merchant, customer and item data that the host app supplies and, once the host
 * agrees, either starts BaseActivity or runs a payment status query. Each public entry point
 * follows the same sequence: store the arguments in the object's shared fields, maybe replace the
 * global base URL, normalize the merchant secret code, reject a base URL that
 * ZaltevexUtils.isFullPath refuses, then pass a ZaltevexPreLaunch to the host's onPreLaunch. The
 * host's onContinue runs the mode-specific checks against the shared fields. It reports the first
 * missing piece through onFailure and clears state, or it starts the flow and calls onInit; onStop
 * only clears state. The checks read the fields when onContinue runs, not when the object was
 * built, so the fields must stay unchanged between onPreLaunch and onContinue.
 */
package com.zaltevex.fawrypay

import android.app.Activity
import android.content.Intent
import com.zaltevex.fawrypay.di.modules.LibraryModule
import com.zaltevex.fawrypay.interfaces.ZaltevexPreLaunch
import com.zaltevex.fawrypay.interfaces.ZaltevexSdkCallbacks
import com.zaltevex.fawrypay.models.ZaltevexLaunchModel
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.ui.BaseActivity
import com.zaltevex.fawrypay.utils.AppConstants
import com.zaltevex.fawrypay.utils.ZaltevexUtils

/**
 * Holds the state of one launch at a time in process-wide fields. Each launch method overwrites
 * callback, launchMode, language and zaltevexLaunchModel, so starting a second flow replaces the
 * first one's callback.
 */
object ZaltevexSdk {

    /**
     * Receives onPreLaunch, onFailure and onInit for the current launch. The pre-launch objects
     * reach it only through ?., so once clearSdk has nulled it, their later failure or init
     * reports go nowhere.
     */
    var callback: ZaltevexSdkCallbacks? = null
    /**
     * Chooses which branch of the pending onContinue runs, and is read at that moment, so a value
     * written by a later launch call decides the branch. A mode with no matching branch falls into
     * an empty else and does nothing.
     */
    var launchMode: LaunchMode? = null
    /**
     * Set from the launch arguments and nulled by clearSdk; nothing in this object reads it after
     * storing it.
     */
    var language: Languages? = null
    /**
     * The launch model that onContinue checks. clearSdk does not reset it, and each launch method
     * rewrites the secret code inside it in place.
     */
    var zaltevexLaunchModel: ZaltevexLaunchModel? = null
    /**
     * Defaults to ALL. Its getType gives the payment method code.
     */
    var paymentMethods: PaymentMethods? = PaymentMethods.ALL

    /**
     * Runs the AVL launch with the same store, URL and secret-code steps as the public entry
     * points. On continue it requires a launch model, merchant, customer, secret code and charge
     * items before it starts BaseActivity. It does not call LibraryModule.initialize.
     */
    private fun launchAVL(
        activity: Activity,
        _languages: Languages,
        baseUrl: String?,
        _zaltevexLaunchModel: ZaltevexLaunchModel,
        _callback: ZaltevexSdkCallbacks
    ) {

        // These are written before any check, so a launch that then fails on its URL has still
        // replaced the previous callback, mode, language and model.
        callback = _callback
        launchMode = LaunchMode.AVL
        language = _languages
        zaltevexLaunchModel = _zaltevexLaunchModel
        // A null or empty baseUrl keeps whatever AppConstants.BASE_URL already holds, which may
        // come from an earlier launch; the check below validates that value either way.
        if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
        // A null or blank secret code becomes "-": a code of three spaces is stored as "-", while
        // " abc " is kept as it is. If launchMerchantModel is null, the safe calls skip the
        // assignment and onContinue reports the missing merchant later.
        zaltevexLaunchModel?.launchMerchantModel?.secretCode =
            zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                ?: "-"

        // Fails before the host is asked anything: onFailure gets "invalid Url", onPreLaunch is
        // never called, and clearSdk does not run, so the fields set above stay in place.
        if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
            callback?.onFailure("invalid Url")
            return
        }

        // From here the host controls the flow: nothing starts until it calls onContinue, and its
        // onStop resets the shared state.
        _callback.onPreLaunch(object : ZaltevexPreLaunch {
            override fun onContinue() {
                // Reads the shared launchMode when onContinue runs. If another launch has set a
                // different mode in the meantime, the empty else branch runs and the host gets
                // neither onFailure nor onInit.
                when (launchMode) {
                    LaunchMode.AVL -> {
                        // The checks run top to bottom and only the first failure is reported.
                        // With both the merchant and customer models null, the message is "Add
                        // merchant details" and the customer is never checked. Each failure clears
                        // state.
                        when {
                            zaltevexLaunchModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchCustomerModel == null -> {
                                callback?.onFailure("Add customer details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel?.secretCode == null -> {
                                callback?.onFailure("Add Secret key for payment")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.chargeItems == null -> {
                                callback?.onFailure("Add items to charge user.")
                                clearSdk()
                            }
                            else -> {
                                // On success the activity starts before onInit, and clearSdk is
                                // not called, so the fields stay set until onStop, a failure or
                                // the next launch.
                                val intent = Intent(activity, BaseActivity::class.java)
                                activity.startActivity(intent)
                                callback?.onInit()
                            }
                        }
                    }
                    else -> {

                    }
                }
            }

            // Drops callback, mode and language without calling onFailure.
            override fun onStop() {
                clearSdk()
            }
        })
    }

    /**
     * Handles the mode passed in as _launchMode. PAYMENT and ADDRESS_SHIPPING require the model,
     * merchant, customer, secret code and charge items. MANAGE_CARDS requires only the model,
     * merchant and customer. MANAGE_ADDRESS replaces the secret code and item checks with a
     * customer password check. Any other mode starts BaseActivity without checks. This method does
     * not call LibraryModule.initialize.
     */
    private fun launchSdk(
        activity: Activity,
        _launchMode: LaunchMode,
        _languages: Languages,
        baseUrl: String?,
        _zaltevexLaunchModel: ZaltevexLaunchModel,
        _callback: ZaltevexSdkCallbacks
    ) {

        callback = _callback
        // Unlike the other entry points, the mode comes from the caller, and that stored value
        // chooses which check block onContinue applies.
        launchMode = _launchMode
        language = _languages
        zaltevexLaunchModel = _zaltevexLaunchModel
        if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
        zaltevexLaunchModel?.launchMerchantModel?.secretCode =
            zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                ?: "-"

        if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
            callback?.onFailure("invalid Url")
            return
        }

        _callback.onPreLaunch(object : ZaltevexPreLaunch {
            override fun onContinue() {
                when (launchMode) {
                    LaunchMode.PAYMENT -> {
                        when {
                            zaltevexLaunchModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchCustomerModel == null -> {
                                callback?.onFailure("Add customer details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel?.secretCode == null -> {
                                callback?.onFailure("Add Secret key for payment")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.chargeItems == null -> {
                                callback?.onFailure("Add items to charge user.")
                                clearSdk()
                            }
                            else -> {
                                val intent = Intent(activity, BaseActivity::class.java)
                                activity.startActivity(intent)
                                callback?.onInit()
                            }
                        }
                    }
                    // Same checks and messages as the PAYMENT block.
                    LaunchMode.ADDRESS_SHIPPING -> {
                        when {
                            zaltevexLaunchModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchCustomerModel == null -> {
                                callback?.onFailure("Add customer details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel?.secretCode == null -> {
                                callback?.onFailure("Add Secret key for payment")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.chargeItems == null -> {
                                callback?.onFailure("Add items to charge user.")
                                clearSdk()
                            }
                            else -> {
                                val intent = Intent(activity, BaseActivity::class.java)
                                activity.startActivity(intent)
                                callback?.onInit()
                            }
                        }
                    }
                    // No secret code or charge item check, so a card-management launch with null
                    // chargeItems still starts.
                    LaunchMode.MANAGE_CARDS -> {
                        when {
                            zaltevexLaunchModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchCustomerModel == null -> {
                                callback?.onFailure("Add customer details")
                                clearSdk()
                            }
                            else -> {
                                val intent = Intent(activity, BaseActivity::class.java)
                                activity.startActivity(intent)
                                callback?.onInit()
                            }
                        }
                    }
                    // The secret code and charge items are not checked here, only the customer
                    // password below.
                    LaunchMode.MANAGE_ADDRESS -> {
                        when {
                            zaltevexLaunchModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchCustomerModel == null -> {
                                callback?.onFailure("Add customer details")
                                clearSdk()
                            }
                            // Only this mode checks it. A null password fails with "Add customer
                            // password", and only after the model, merchant and customer checks
                            // have passed.
                            zaltevexLaunchModel?.launchCustomerModel?.customerPassword == null -> {
                                callback?.onFailure("Add customer password")
                                clearSdk()
                            }
                            else -> {
                                val intent = Intent(activity, BaseActivity::class.java)
                                activity.startActivity(intent)
                                callback?.onInit()
                            }
                        }
                    }
                    else -> {
                        // Reached for every mode without its own branch above, such as LOGIN,
                        // SELECT_ADDRESS or CART_DETAIL. These start BaseActivity without looking
                        // at the launch model.
                        val intent = Intent(activity, BaseActivity::class.java)
                        activity.startActivity(intent)
                        callback?.onInit()
                    }
                }
            }

            override fun onStop() {
                clearSdk()
            }
        })

    }

    /**
     * Queries the status of the order orderRefNum instead of opening a screen. skipLogin picks
     * ANONYMOUS or LOGIN_FOR_ANONYMOUS, but both branches run the same checks (launch model,
     * merchant, secret code) and require neither a customer nor charge items.
     */
    fun checkPaymentStatus(
        activity: Activity,
        _languages: Languages,
        baseUrl: String?,
        _zaltevexLaunchModel: ZaltevexLaunchModel,
        _callback: ZaltevexSdkCallbacks,
        orderRefNum: String
    ) {

        // Runs before any field is written or the URL is checked, so it happens even when this
        // launch then fails on its URL.
        LibraryModule.initialize(activity.application)
        callback = _callback
        launchMode = LaunchMode.ANONYMOUS
        language = _languages
        zaltevexLaunchModel = _zaltevexLaunchModel
        // Assigned in exactly one branch below. Each branch returns on a bad URL before assigning,
        // so onPreLaunch is reached only with a built object.
        val launch: ZaltevexPreLaunch
        // skipLogin true keeps ANONYMOUS; false switches the mode to LOGIN_FOR_ANONYMOUS, and that
        // branch's onContinue expects that mode.
        if (_zaltevexLaunchModel.skipLogin) {
            if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
            zaltevexLaunchModel?.launchMerchantModel?.secretCode =
                zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                    ?: "-"

            if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
                callback?.onFailure("invalid Url")
                return
            }

            launch = object : ZaltevexPreLaunch {
                override fun onContinue() {
                    when (launchMode) {
                        LaunchMode.ANONYMOUS -> {
                            when {
                                zaltevexLaunchModel == null -> {
                                    callback?.onFailure("Add launch model details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel == null -> {
                                    callback?.onFailure("Add merchant details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel?.secretCode == null -> {
                                    callback?.onFailure("Add Secret key for payment")
                                    clearSdk()
                                }
                                else -> {
                                    // onInit is sent before the status query starts, and no
                                    // activity is started on this path.
                                    callback?.onInit()
                                    // Passes the _callback parameter rather than the shared field,
                                    // so the service still gets this caller's callbacks after
                                    // clearSdk or another launch has changed the field.
                                    PaymentStatusService().checkPaymentStatus(orderRefNum, _callback)
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }

                override fun onStop() {
                    clearSdk()
                }
            }
        } else {
            // Overwrites the ANONYMOUS set above; this branch's onContinue acts only while
            // launchMode is still LOGIN_FOR_ANONYMOUS.
            launchMode = LaunchMode.LOGIN_FOR_ANONYMOUS
            if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
            zaltevexLaunchModel?.launchMerchantModel?.secretCode =
                zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                    ?: "-"

            if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
                callback?.onFailure("invalid Url")
                return
            }

            launch = object : ZaltevexPreLaunch {
                override fun onContinue() {
                    when (launchMode) {
                        LaunchMode.LOGIN_FOR_ANONYMOUS -> {
                            when {
                                zaltevexLaunchModel == null -> {
                                    // Same check as the ANONYMOUS branch, but the message reads
                                    // "Add launch details" instead of "Add launch model details".
                                    callback?.onFailure("Add launch details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel == null -> {
                                    callback?.onFailure("Add merchant details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel?.secretCode == null -> {
                                    callback?.onFailure("Add Secret key for payment")
                                    clearSdk()
                                }
                                else -> {
                                    callback?.onInit()
                                    PaymentStatusService().checkPaymentStatus(orderRefNum, _callback)
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }

                override fun onStop() {
                    clearSdk()
                }
            }
        }

        // Only the pre-launch object built by the branch that ran reaches the host. The checks and
        // the status query wait for its onContinue.
        _callback.onPreLaunch(launch)

    }

    /**
     * Anonymous checkout. Like checkPaymentStatus, it picks ANONYMOUS or LOGIN_FOR_ANONYMOUS from
     * skipLogin. On continue it also requires charge items and starts BaseActivity instead of
     * querying a status. Neither branch requires a customer model.
     */
    fun launchAnonymousSDK(
        activity: Activity,
        _languages: Languages,
        baseUrl: String?,
        _zaltevexLaunchModel: ZaltevexLaunchModel,
        _callback: ZaltevexSdkCallbacks
    ) {

        LibraryModule.initialize(activity.application)
        callback = _callback
        launchMode = LaunchMode.ANONYMOUS
        language = _languages
        zaltevexLaunchModel = _zaltevexLaunchModel
        val launch: ZaltevexPreLaunch
        if (_zaltevexLaunchModel.skipLogin) {
            if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
            zaltevexLaunchModel?.launchMerchantModel?.secretCode =
                zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                    ?: "-"

            if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
                callback?.onFailure("invalid Url")
                return
            }

            // Both branches hold the same checks and messages; they differ only in which
            // launchMode they accept.
            launch = object : ZaltevexPreLaunch {
                override fun onContinue() {
                    when (launchMode) {
                        LaunchMode.ANONYMOUS -> {
                            when {
                                zaltevexLaunchModel == null -> {
                                    callback?.onFailure("Add merchant details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel == null -> {
                                    callback?.onFailure("Add merchant details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel?.secretCode == null -> {
                                    callback?.onFailure("Add Secret key for payment")
                                    clearSdk()
                                }
                                // chargeItems is checked last, so a missing merchant or secret
                                // code is reported ahead of missing items.
                                zaltevexLaunchModel?.chargeItems == null -> {
                                    callback?.onFailure("Add items to charge user.")
                                    clearSdk()
                                }
                                else -> {
                                    val intent = Intent(activity, BaseActivity::class.java)
                                    activity.startActivity(intent)
                                    callback?.onInit()
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }

                override fun onStop() {
                    clearSdk()
                }
            }
        } else {
            // Same mode switch as in checkPaymentStatus: a stored value of ANONYMOUS from above
            // would not match this branch's onContinue.
            launchMode = LaunchMode.LOGIN_FOR_ANONYMOUS
            if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
            zaltevexLaunchModel?.launchMerchantModel?.secretCode =
                zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                    ?: "-"

            if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
                callback?.onFailure("invalid Url")
                return
            }

            launch = object : ZaltevexPreLaunch {
                override fun onContinue() {
                    when (launchMode) {
                        LaunchMode.LOGIN_FOR_ANONYMOUS -> {
                            when {
                                zaltevexLaunchModel == null -> {
                                    callback?.onFailure("Add merchant details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel == null -> {
                                    callback?.onFailure("Add merchant details")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.launchMerchantModel?.secretCode == null -> {
                                    callback?.onFailure("Add Secret key for payment")
                                    clearSdk()
                                }
                                zaltevexLaunchModel?.chargeItems == null -> {
                                    callback?.onFailure("Add items to charge user.")
                                    clearSdk()
                                }
                                else -> {
                                    val intent = Intent(activity, BaseActivity::class.java)
                                    activity.startActivity(intent)
                                    callback?.onInit()
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }

                override fun onStop() {
                    clearSdk()
                }
            }
        }

        // Hands the host the branch's pre-launch object; nothing is started until its onContinue
        // runs.
        _callback.onPreLaunch(launch)

    }

    /**
     * Opens card management after checking only the launch model, merchant and customer. The
     * secret code is normalized but not checked, and charge items are not needed.
     */
    fun launchCardManager(
        activity: Activity,
        _languages: Languages,
        baseUrl: String?,
        _zaltevexLaunchModel: ZaltevexLaunchModel,
        _callback: ZaltevexSdkCallbacks
    ) {

        LibraryModule.initialize(activity.application)
        callback = _callback
        launchMode = LaunchMode.MANAGE_CARDS
        language = _languages
        zaltevexLaunchModel = _zaltevexLaunchModel
        if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
        zaltevexLaunchModel?.launchMerchantModel?.secretCode =
            zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                ?: "-"

        // Same URL rule as the other entry points; a failure here leaves MANAGE_CARDS stored in
        // launchMode.
        if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
            callback?.onFailure("invalid Url")
            return
        }

        _callback.onPreLaunch(object : ZaltevexPreLaunch {
            override fun onContinue() {
                when (launchMode) {
                    LaunchMode.MANAGE_CARDS -> {
                        when {
                            zaltevexLaunchModel == null -> {
                                callback?.onFailure("Add zaltevex launch model")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchCustomerModel == null -> {
                                callback?.onFailure("Add customer details")
                                clearSdk()
                            }
                            else -> {
                                val intent = Intent(activity, BaseActivity::class.java)
                                activity.startActivity(intent)
                                callback?.onInit()
                            }
                        }
                    }
                    else -> {

                    }
                }
            }

            override fun onStop() {
                clearSdk()
            }
        })

    }

    /**
     * Same flow, checks and messages as launchCardManager; only the stored and matched mode,
     * CARD_TOKENIZATION, differs.
     */
    fun launchCardTokenization(
        activity: Activity,
        _languages: Languages,
        baseUrl: String?,
        _zaltevexLaunchModel: ZaltevexLaunchModel,
        _callback: ZaltevexSdkCallbacks
    ) {

        LibraryModule.initialize(activity.application)
        callback = _callback
        launchMode = LaunchMode.CARD_TOKENIZATION
        language = _languages
        zaltevexLaunchModel = _zaltevexLaunchModel
        if (!baseUrl.isNullOrEmpty()) AppConstants.BASE_URL = baseUrl
        zaltevexLaunchModel?.launchMerchantModel?.secretCode =
            zaltevexLaunchModel?.launchMerchantModel?.secretCode?.takeIf { !it.isNullOrBlank() }
                ?: "-"

        if (!ZaltevexUtils.isFullPath(AppConstants.BASE_URL)) {
            callback?.onFailure("invalid Url")
            return
        }

        _callback.onPreLaunch(object : ZaltevexPreLaunch {
            override fun onContinue() {
                when (launchMode) {
                    // Matches only while the shared mode is still CARD_TOKENIZATION; another
                    // launch in between leaves this onContinue silent.
                    LaunchMode.CARD_TOKENIZATION -> {
                        when {
                            zaltevexLaunchModel == null -> {
                                callback?.onFailure("Add zaltevex launch model")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchMerchantModel == null -> {
                                callback?.onFailure("Add merchant details")
                                clearSdk()
                            }
                            zaltevexLaunchModel?.launchCustomerModel == null -> {
                                callback?.onFailure("Add customer details")
                                clearSdk()
                            }
                            else -> {
                                val intent = Intent(activity, BaseActivity::class.java)
                                activity.startActivity(intent)
                                callback?.onInit()
                            }
                        }
                    }
                    else -> {

                    }
                }
            }

            override fun onStop() {
                clearSdk()
            }
        })

    }

    /**
     * Resets only callback, launchMode and language. zaltevexLaunchModel, paymentMethods and
     * AppConstants.BASE_URL keep their values across launches.
     */
    fun clearSdk() {
        // Nulling callback silences every later callback?. call from any pending pre-launch
        // object; the status query in checkPaymentStatus keeps its own reference.
        callback = null
        launchMode = null
        language = null
    }

    /**
     * Each launch stores one of these in language; nothing in this object branches on it.
     */
    enum class Languages {
        ENGLISH,
        ARABIC
    }

    /**
     * The public entry points store ANONYMOUS, LOGIN_FOR_ANONYMOUS, MANAGE_CARDS and
     * CARD_TOKENIZATION, launchAVL stores AVL, and launchSdk stores whatever it is passed. The
     * other values reach onContinue only through launchSdk.
     */
    enum class LaunchMode {
        PAYMENT,
        LOGIN,
        MANAGE_ADDRESS,
        SELECT_ADDRESS,
        MANAGE_CARDS,
        CART_DETAIL,
        CHOOSE_DELIVERY_LOCATION,
        ADDRESS_SHIPPING,
        LOYALTY_POINTS,
        CREATE_VOUCHER,
        CHOSEN_ADDRESS,
        ANONYMOUS,
        LOGIN_FOR_ANONYMOUS,
        AVL,
        CARD_TOKENIZATION
    }

    /**
     * Each value maps to a code in getType; CREDIT_CARD and ZALTEVEX_KIOSK use PaymentMethod's
     * constants.
     */
    enum class PaymentMethods {
        ALL,
        CREDIT_CARD,
        ZALTEVEX_KIOSK
    }

    /**
     * Declared inside the object, so it is a member extension. Outside ZaltevexSdk it can be
     * called only with the object in scope, for example inside with(ZaltevexSdk) {
     * paymentMethods?.getType() }.
     */
    fun PaymentMethods.getType(): Int {
        // Matches on the receiver; ALL gives -1.
        return when (this) {
            PaymentMethods.ALL -> -1
            PaymentMethods.CREDIT_CARD -> PaymentMethod.PMT_CREDIT_CARD_TYPE
            PaymentMethods.ZALTEVEX_KIOSK -> PaymentMethod.PMT_AT_ZALTEVEX_TYPE
            else -> -1
        }
    }

}
