package com.zaltevex.fawrypay.models

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null so a partial JSON object still deserializes; nothing is required.
 * Note the points field is serialized as "point", singular, unlike the points history item.
 * Timestamps are Longs and status and discountType are plain strings, so unknown values pass
 * through unchecked.
 */
public data class LoyaltyVouchersHistoryItem(
    @SerializedName("couponCode")
    public var couponCode: String? = null,

    @SerializedName("discountAmount")
    public var discountAmount: Double? = null,

    @SerializedName("giftDescription")
    public var giftDescription: String? = null,

    @SerializedName("couponId")
    public var couponId: Int? = null,

    @SerializedName("maskedCode")
    public var maskedCode: String? = null,

    @SerializedName("couponExpiry")
    public var couponExpiry: Long? = null,

    @SerializedName("balanceBefore")
    public var balanceBefore: Double? = null,

    @SerializedName("balanceAfter")
    public var balanceAfter: Double? = null,

    @SerializedName("point")
    public var point: Double? = null,

    @SerializedName("creationDate")
    public var creationDate: Long? = null,

    @SerializedName("status")
    public var status: String? = null,

    @SerializedName("discountType")
    public var discountType: String? = null,

    @SerializedName("giftType")
    public var giftType: GiftType? = null,

    @SerializedName("products")
    public var products: List<String>? = null,

    @SerializedName("nameAr")
    public var nameAr: String? = null,

    @SerializedName("nameEn")
    public var nameEn: String? = null
)
