package com.zaltevex.fawrypay.models

/**
 * An item that can be charged: a launch model's charge items and their addons. Every value is
 * kept as a string, as the merchant hands it over; BillItems implements it.
 */
interface PayableItem {
    /**
     * Quantities and prices are strings that must be parsed before any arithmetic; taxForBillItem
     * is the only number. Addons are PayableItems too, so a walk over the items can recurse into
     * them.
     */
    val zaltevexItemId: String?
    val zaltevexItemSKU: String?
    val zaltevexItemDescription: String?
    val zaltevexItemQuantity: String?
    val zaltevexItemPrice: String?
    val zaltevexItemOriginalPrice: String?
    val lineAmount: String?
    val zaltevexItemWidth: String?
    val zaltevexItemHeight: String?
    val zaltevexItemWeight: String?
    val zaltevexItemLength: String?
    val zaltevexItemVariantCode: String?
    val zaltevexItemEarningRuleID: String?
    val zaltevexItemEarningRules: String?
    val zaltevexItemReservationCodes: Array<String>?
    val zaltevexItemImageUrl: String?
    val zaltevexItemSpecialRequest: String?
    val zaltevexItemAddons: ArrayList<PayableItem>?
    val zaltevexCollectionCode: String?
    val taxForBillItem: Double?
}
