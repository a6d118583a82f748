/*
 * Holds one wallet account, mapped to and from JSON through Gson's @SerializedName keys. Every
 * field is boxed or a reference that starts as null, so a missing key reads back as null rather
 * than false, zero or an empty string. Each field has a matching getter and setter that read or
 * write it directly, with no checks or conversion. With no constructor declared, Java supplies a
 * public no-argument one, so an instance can also be built empty and filled field by field.
 */
package com.zaltevex.fawrypay.models;

import com.google.gson.annotations.SerializedName;

public final class WalletAccounts {

    @SerializedName("accountAlias")
    private String accountAlias = null;

    @SerializedName("accountId")
    private String accountId = null;

    @SerializedName("accountNumber")
    private String accountNumber = null;

    /**
     * A separate field from accountNumber under its own JSON key; setting one never changes the
     * other.
     */
    @SerializedName("accountNumberEncrypted")
    private String accountNumberEncrypted = null;

    @SerializedName("accountStatusCode")
    private String accountStatusCode = null;

    @SerializedName("accountTypeCode")
    private String accountTypeCode = null;

    @SerializedName("balance")
    private Double balance = null;

    @SerializedName("currencyCode")
    private String currencyCode = null;

    /**
     * "enable" and "enabled" are two distinct JSON keys held in two fields. Writing one through
     * its setter leaves the other unchanged, so code that reads one must not assume the other
     * matches.
     */
    @SerializedName("enable")
    private Boolean enable = null;

    @SerializedName("enabled")
    private Boolean enabled = null;

    @SerializedName("expiryDateYearAndMonth")
    private String expiryDateYearAndMonth = null;

    /**
     * Kept apart from expiryDateYearAndMonth, and the two are never synced: each setter writes
     * only its own field.
     */
    @SerializedName("expiryDateYearAndMonthEncrypted")
    private String expiryDateYearAndMonthEncrypted = null;

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("issueBankId")
    private String issueBankId = null;

    /**
     * Stored as given, with no check on length or digits.
     */
    @SerializedName("lastFourDigits")
    private String lastFourDigits = null;

    @SerializedName("minRedemptionPoints")
    private Double minRedemptionPoints = null;

    @SerializedName("monetaryValue")
    private Double monetaryValue = null;

    @SerializedName("name")
    private String name = null;

    /**
     * A plain flag with no link to any other account. Nothing here clears selected on other
     * WalletAccounts objects when one is set.
     */
    @SerializedName("selected")
    private Boolean selected = null;

    public final String getAccountAlias() {
        return this.accountAlias;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getAccountNumber() {
        return this.accountNumber;
    }

    public final String getAccountNumberEncrypted() {
        return this.accountNumberEncrypted;
    }

    public final String getAccountStatusCode() {
        return this.accountStatusCode;
    }

    public final String getAccountTypeCode() {
        return this.accountTypeCode;
    }

    public final Double getBalance() {
        return this.balance;
    }

    public final String getCurrencyCode() {
        return this.currencyCode;
    }

    public final Boolean getEnable() {
        return this.enable;
    }

    public final Boolean getEnabled() {
        return this.enabled;
    }

    public final String getExpiryDateYearAndMonth() {
        return this.expiryDateYearAndMonth;
    }

    public final String getExpiryDateYearAndMonthEncrypted() {
        return this.expiryDateYearAndMonthEncrypted;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getIssueBankId() {
        return this.issueBankId;
    }

    public final String getLastFourDigits() {
        return this.lastFourDigits;
    }

    public final Double getMinRedemptionPoints() {
        return this.minRedemptionPoints;
    }

    public final Double getMonetaryValue() {
        return this.monetaryValue;
    }

    public final String getName() {
        return this.name;
    }

    public final Boolean getSelected() {
        return this.selected;
    }

    public final void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public final void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public final void setAccountNumberEncrypted(String accountNumberEncrypted) {
        this.accountNumberEncrypted = accountNumberEncrypted;
    }

    public final void setAccountStatusCode(String accountStatusCode) {
        this.accountStatusCode = accountStatusCode;
    }

    public final void setAccountTypeCode(String accountTypeCode) {
        this.accountTypeCode = accountTypeCode;
    }

    public final void setBalance(Double balance) {
        this.balance = balance;
    }

    public final void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public final void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public final void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public final void setExpiryDateYearAndMonth(String expiryDateYearAndMonth) {
        this.expiryDateYearAndMonth = expiryDateYearAndMonth;
    }

    public final void setExpiryDateYearAndMonthEncrypted(String expiryDateYearAndMonthEncrypted) {
        this.expiryDateYearAndMonthEncrypted = expiryDateYearAndMonthEncrypted;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setIssueBankId(String issueBankId) {
        this.issueBankId = issueBankId;
    }

    public final void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public final void setMinRedemptionPoints(Double minRedemptionPoints) {
        this.minRedemptionPoints = minRedemptionPoints;
    }

    public final void setMonetaryValue(Double monetaryValue) {
        this.monetaryValue = monetaryValue;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
