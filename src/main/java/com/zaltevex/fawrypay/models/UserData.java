/*
 * Read-only snapshot of a customer's profile and session, filled from JSON through Gson's
 * @SerializedName keys. Every field is a boxed type or reference that starts as null, so a key
 * missing from the JSON leaves its field null and callers must null-check each getter's result.
 */
package com.zaltevex.fawrypay.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only email and mobileNumber can be set by code, through the constructor or their setters. Every
 * other field has only a getter, so its value comes from deserialization alone and stays fixed for
 * the life of the object.
 */
public final class UserData {

    @SerializedName("token")
    private String token = null;

    @SerializedName("refreshToken")
    private String refreshToken = null;

    @SerializedName("zaltevexCustomerNumber")
    private String zaltevexCustomerNumber = null;

    @SerializedName("cif")
    private String cif = null;

    @SerializedName("mobileNumber")
    private String mobileNumber = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("customerName")
    private String customerName = null;

    @SerializedName("invitationCode")
    private String invitationCode = null;

    @SerializedName("gender")
    private String gender = null;

    @SerializedName("birthDate")
    private String birthDate = null;

    @SerializedName("nationalityCode")
    private String nationalityCode = null;

    @SerializedName("customerTypeCode")
    private String customerTypeCode = null;

    @SerializedName("customerCategory")
    private String customerCategory = null;

    @SerializedName("customerStatus")
    private String customerStatus = null;

    @SerializedName("creditCardEnabled")
    private Boolean creditCardEnabled = null;

    @SerializedName("notificationsPreferredLang")
    private String notificationsPreferredLang = null;

    @SerializedName("appLanguage")
    private String appLanguage = null;

    @SerializedName("merchantAccountNumber")
    private String merchantAccountNumber = null;

    @SerializedName("notificationLanguage")
    private String notificationLanguage = null;

    /**
     * Holds the customer's extra shipping addresses and stays null, not empty, when the key is
     * absent. The getter hands out this same list, so changes a caller makes to it show up in this
     * object.
     */
    @SerializedName("otherShippingAddressesList")
    private ArrayList<ShippingAddress> otherShippingAddressesList = null;

    /**
     * Holds the wallet accounts as WalletAccounts entries, under the same null rule. The getter
     * likewise returns the live list rather than a copy.
     */
    @SerializedName("walletAccounts")
    private ArrayList<WalletAccounts> walletAccounts = null;

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("totalOrdersCount")
    private Integer totalOrdersCount = null;

    @SerializedName("totalOrdersAmt")
    private Double totalOrdersAmt = null;

    /**
     * The only constructor, so every other field begins as null until Gson fills it; a UserData
     * built in code carries nothing but these two values.
     */
    public UserData(String email, String mobileNumber) {
        this.email = email;
        this.mobileNumber = mobileNumber;
    }

    public final String getAppLanguage() {
        return this.appLanguage;
    }

    public final String getBirthDate() {
        return this.birthDate;
    }

    public final String getCif() {
        return this.cif;
    }

    public final Boolean getCreditCardEnabled() {
        return this.creditCardEnabled;
    }

    public final String getCustomerCategory() {
        return this.customerCategory;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    public final String getCustomerStatus() {
        return this.customerStatus;
    }

    public final String getCustomerTypeCode() {
        return this.customerTypeCode;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getZaltevexCustomerNumber() {
        return this.zaltevexCustomerNumber;
    }

    public final String getGender() {
        return this.gender;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getInvitationCode() {
        return this.invitationCode;
    }

    public final String getMerchantAccountNumber() {
        return this.merchantAccountNumber;
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }

    public final String getNationalityCode() {
        return this.nationalityCode;
    }

    public final String getNotificationLanguage() {
        return this.notificationLanguage;
    }

    public final String getNotificationsPreferredLang() {
        return this.notificationsPreferredLang;
    }

    public final ArrayList<ShippingAddress> getOtherShippingAddressesList() {
        return this.otherShippingAddressesList;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final String getToken() {
        return this.token;
    }

    public final Double getTotalOrdersAmt() {
        return this.totalOrdersAmt;
    }

    public final Integer getTotalOrdersCount() {
        return this.totalOrdersCount;
    }

    public final ArrayList<WalletAccounts> getWalletAccounts() {
        return this.walletAccounts;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
