/*
 * Describes one payment option that Gson fills from JSON and that also serves as an item in a
 * chooser list dialog. The `code` string drives every derived value: `type` turns it into an int
 * constant, `paymentMethodSDKType` turns that int into a `ZaltevexSdk.PaymentMethods` value, and
 * `icon` picks a drawable from it. Fee percentages, extra fees and `id` have private setters, so
 * outside code can only read them. The secondary constructor sets five fields directly. `appIcon`
 * is assigned separately through `setIcon`.
 */
package com.zaltevex.fawrypay.models

import android.graphics.drawable.Drawable
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.interfaces.ChooserListDialogItemInterface
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentMethod : ChooserListDialogItemInterface {
    @SerializedName("minPercentageFees")
    var minPercentageFees: Double? = null
        private set

    @SerializedName("name")
    var name: String? = null

    /**
     * Defaults to empty rather than null, so the exact string comparisons below always run; an
     * empty or unknown code gives `type` -1 and `icon` 0.
     */
    @SerializedName("code")
    var code: String = ""

    @SerializedName("enable")
    var enable: Boolean? = null

    @SerializedName("fixedFees")
    var fixedFees: Double? = null

    /**
     * Read back through `isSelected` to mark this entry as chosen in the chooser list.
     */
    @SerializedName("selected")
    var selected: Boolean = false

    @SerializedName("maxPercentageFees")
    var maxPercentageFees: Double? = null
        private set

    @SerializedName("paymentMethodExtraFees")
    var paymentMethodExtraFees: List<PaymentMethodExtraFees>? = null
        private set

    @SerializedName("percentageFees")
    var percentageFees: Double? = null
        private set

    @SerializedName("id")
    var id: Int? = null
        private set
    var appIcon: Drawable? = null

    /**
     * Accepts only a non-null drawable, though `appIcon` itself can still be cleared by direct
     * assignment.
     */
    fun setIcon(icon: Drawable) {
        appIcon = icon
    }

    constructor()

    /**
     * Sets only these five fields, so the percentage fees, extra fees and `id` stay null.
     */
    constructor(name: String, code: String, enable: Boolean, fixedFees: Double, selected: Boolean) {
        this.name = name
        this.code = code
        this.enable = enable
        this.fixedFees = fixedFees
        this.selected = selected
    }

    /**
     * Case-sensitive match against the four codes, for example "PayUsingCC" gives 1 and
     * "Installment" gives 3; any other value gives -1.
     */
    val type: Int
        get() {
            if (code == PMT_AT_ZALTEVEX_CODE) {
                return PMT_AT_ZALTEVEX_TYPE
            } else if (code == PMT_CREDIT_CARD_CODE) {
                return PMT_CREDIT_CARD_TYPE
            } else if (code == PMT_PAY_AT_DELIVERY_CODE) {
                return PMT_PAY_AT_DELIVERY_TYPE
            } else if (code == PMT_INSTALLMENT) {
                return PMT_INSTALLMENT_TYPE
            }
            return -1
        }

    /**
     * Only kiosk (0) and credit card (1) have their own SDK value; pay at delivery (2),
     * installment (3) and unknown (-1) all fall through to `ALL`.
     */
    val paymentMethodSDKType: ZaltevexSdk.PaymentMethods
        get() {
            val type = type
            if (type == PMT_AT_ZALTEVEX_TYPE) {
                return ZaltevexSdk.PaymentMethods.ZALTEVEX_KIOSK
            } else if (type == PMT_CREDIT_CARD_TYPE) {
                return ZaltevexSdk.PaymentMethods.CREDIT_CARD
            }
            return ZaltevexSdk.PaymentMethods.ALL
        }

    /**
     * Covers three codes; "Installment" and unknown codes return 0, which is not a valid resource
     * id.
     */
    override val icon: Int
        get() {
            if (code == PMT_AT_ZALTEVEX_CODE) {
                return R.drawable.atfawry
            } else if (code == PMT_CREDIT_CARD_CODE) {
                return R.drawable.visa
            } else if (code == PMT_PAY_AT_DELIVERY_CODE) {
                return R.drawable.payatdelivery
            }
            return 0
        }

    /**
     * Returns the object itself, so whoever handles a chooser selection gets the whole
     * `PaymentMethod` back.
     */
    override val itemTag: Any
        get() = this

    override val itemTitle: String?
        get() = name

    override val isSelected: Boolean
        get() = selected

    companion object {
        /**
         * The type ints 0 to 3 are public while the code strings are private, so callers compare
         * against `type` and not against raw codes.
         */
        @Expose(deserialize = false, serialize = false)
        val PMT_AT_ZALTEVEX_TYPE = 0

        @Expose(deserialize = false, serialize = false)
        private const val PMT_AT_ZALTEVEX_CODE = "PayAtZaltevex"

        @Expose(deserialize = false, serialize = false)
        private const val PMT_CREDIT_CARD_CODE = "PayUsingCC"

        @Expose(deserialize = false, serialize = false)
        private const val PMT_PAY_AT_DELIVERY_CODE = "CashOnDelivery"

        @Expose(deserialize = false, serialize = false)
        private const val PMT_INSTALLMENT = "Installment"

        @Expose(deserialize = false, serialize = false)
        val PMT_CREDIT_CARD_TYPE = 1

        @Expose(deserialize = false, serialize = false)
        val PMT_PAY_AT_DELIVERY_TYPE = 2

        @Expose(deserialize = false, serialize = false)
        val PMT_INSTALLMENT_TYPE = 3
    }
}
