/*
 * Plain data holder describing one purchase: what is bought (type, id, name, count) and in which
 * currency and for what amount. Every field is a String behind a public no-argument constructor
 * and getter/setter pairs, which is the bean shape fastjson in JsonUtils can fill from JSON.
 * Nothing is validated or converted, so counts and amounts stay as text and any parsing is left to
 * the caller.
 */
package com.sysaria.h5game.model;

public class BuyPropInfo {

    private String buyType;

    private String targetId;

    private String targetName;

    /**
     * Held as text like amount; nothing here checks that it is numeric or positive.
     */
    private String targetCount;

    /**
     * A String rather than a boolean, so it holds whatever value the producer sends; the getter
     * keeps the "Is" prefix, as getIsVCurrency.
     */
    private String isVCurrency;

    private String currencyName;

    private String currency;

    private String amount;

    public BuyPropInfo() {
    }


    public String getAmount() {
        return amount;
    }

    public String getBuyType() {
        return buyType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getIsVCurrency() {
        return isVCurrency;
    }

    public String getTargetCount() {
        return targetCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setIsVCurrency(String isVCurrency) {
        this.isVCurrency = isVCurrency;
    }

    public void setTargetCount(String targetCount) {
        this.targetCount = targetCount;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String toString() {
        // Each value is wrapped in quotes without a null check, so a null field prints as 'null'
        // and cannot be told apart from the literal text "null".
        return "BuyPropInfo{" +
                "buyType='" + buyType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetName='" + targetName + '\'' +
                ", targetCount='" + targetCount + '\'' +
                ", isVCurrency='" + isVCurrency + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", currency='" + currency + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
