/*
 * Describes one bill line for Gson JSON mapping and for the PayableItem interface; every override
 * here just returns the matching var. Constructor arguments only seed the vars, which stay
 * mutable, while priceAfterDiscount, discountValue and length start null. Bill.billItemsCost reads
 * price and quantity as text and parses them to numbers, so they must hold numeric strings.
 */
package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

open class BillItems(
    itemId: String?,
    description: String? = null,
    quantity: String?,
    price: String?,
    originalPrice: String? = null,
    width: String? = null,
    height: String? = null,
    weight: String? = null,
    variantCode: String? = null,
    reservationCodes: Array<String>? = null,
    earningRuleId: String? = null,
    imageUrl: String? = null,
    specialRequest: String? = null,
    addons: ArrayList<PayableItem>? = arrayListOf(),
    collectionCode: String? = null,
    itemSKU: String? = null,
    tax: Double? = null,
    lineAmountForItem: String? = null
) : PayableItem {

    /**
     * Passes null for id, description, quantity and price, and null addons instead of the primary
     * constructor's default empty list.
     */
    constructor() : this(null, null, null, null, addons = null)

    @SerializedName("itemId")
    var itemId: String? = itemId

    @SerializedName("itemSKU")
    var itemSKU: String? = itemSKU

    @SerializedName("description")
    var description: String? = description

    @SerializedName("quantity")
    var quantity: String? = quantity

    @SerializedName("price")
    var price: String? = price

    @SerializedName("originalPrice")
    var originalPrice: String? = originalPrice

    @SerializedName("priceAfterDiscount")
    var priceAfterDiscount: String? = null

    @SerializedName("discountValue")
    var discountValue: String? = null

    /**
     * Named lineAmountForItem because lineAmount is the override below that returns it; Gson still
     * uses the lineAmount key.
     */
    @SerializedName("lineAmount")
    var lineAmountForItem: String? = lineAmountForItem

    @SerializedName("width")
    var width: String? = width

    @SerializedName("height")
    var height: String? = height

    @SerializedName("weight")
    var weight: String? = weight

    /**
     * No constructor parameter sets this, so it stays null unless assigned; zaltevexItemLength
     * returns it.
     */
    @SerializedName("length")
    var length: String? = null

    @SerializedName("variantCode")
    var variantCode: String? = variantCode

    @SerializedName("earningRuleId")
    var earningRuleId: String? = earningRuleId

    /**
     * Carries no annotation, so Gson uses the field name tax as the JSON key.
     */
    var tax: Double? = tax

    @SerializedName("reservationCodes")
    var reservationCodes: Array<String>? = reservationCodes

    @SerializedName("imageUrl")
    var imageUrl: String? = imageUrl

    @SerializedName("specialRequest")
    var specialRequest: String? = specialRequest

    /**
     * Defaults to an empty list through the primary constructor but to null through the
     * no-argument one.
     */
    @SerializedName("addons")
    var addons: ArrayList<PayableItem>? = addons

    @SerializedName("collectionCode")
    var collectionCode: String? = collectionCode

    override val zaltevexItemId: String?
        get() = itemId

    override val zaltevexItemSKU: String?
        get() = itemSKU

    override val zaltevexItemDescription: String?
        get() = description

    override val zaltevexItemQuantity: String?
        get() = quantity

    override val zaltevexItemPrice: String?
        get() = price

    override val zaltevexItemOriginalPrice: String?
        get() = originalPrice

    override val lineAmount: String?
        get() = lineAmountForItem

    override val zaltevexItemWidth: String?
        get() = width

    override val zaltevexItemHeight: String?
        get() = height

    override val zaltevexItemWeight: String?
        get() = weight

    override val zaltevexItemLength: String?
        get() = length

    override val zaltevexItemVariantCode: String?
        get() = variantCode

    override val zaltevexItemEarningRuleID: String?
        get() = earningRuleId

    /**
     * Returns earningRuleId, the same value as zaltevexItemEarningRuleID.
     */
    override val zaltevexItemEarningRules: String?
        get() = earningRuleId

    override val zaltevexItemReservationCodes: Array<String>?
        get() = reservationCodes

    override val zaltevexItemImageUrl: String?
        get() = imageUrl

    override val zaltevexItemSpecialRequest: String?
        get() = specialRequest

    /**
     * Bill.billItemsCost reads these addons and needs the quantity to be non-null and numeric; a
     * null price adds nothing.
     */
    override val zaltevexItemAddons: ArrayList<PayableItem>?
        get() = addons

    override val zaltevexCollectionCode: String?
        get() = collectionCode

    /**
     * Returns tax, which Gson maps under its field name.
     */
    override val taxForBillItem: Double?
        get() = tax


}
