/*
 * Holds a purchase's order and product ids, product name and type, count, pay type, currency and
 * price. The fields are filled through setters after the empty constructor and read through
 * getters. No value is checked or converted, so any text, or null, is kept as given.
 */
package com.sysaria.h5game.model;

/**
 * Plain bean for a purchase the page reports to analytics. Every field is a String, counts and
 * prices included, and a null field means the page did not send it.
 */
public class PurchaseInfo {

    private String orderId;

    private String productId;

    private String productName;

    private String productType;

    private String productCount;

    private String payType;

    private String currency;

    private String price;

    public PurchaseInfo() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getPayType() {
        return payType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    /**
     * A setter overwrites the earlier value; setting null makes the field read as unsent.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
