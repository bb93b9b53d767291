/*
 * A plain bean for one recharge-history order, with a getter and setter per field and no checks on
 * any value. OrderHistoryAdapter reads the product, price, pay type, status and create time from
 * it.
 */
package com.lordarex.sdk.account.model;

/**
 * One order of the recharge history; the price is already yuan text.
 */
public class OrderItem {

    private String orderId;
    private String productName;
    /**
     * OrderHistoryAdapter shows 1 as Alipay and 2 as WeChat; other values show as platform coins.
     */
    private int payType;
    private String createTime;
    /**
     * OrderHistoryAdapter does not show this; its time column is createTime.
     */
    private String orderCommitTime;
    /**
     * Kept as text and shown after a ¥ prefix, with no formatting added.
     */
    private String orderPrice;
    /**
     * OrderHistoryAdapter treats only 3 as paid.
     */
    private int orderStatus;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderCommitTime() {
        return orderCommitTime;
    }

    public void setOrderCommitTime(String orderCommitTime) {
        this.orderCommitTime = orderCommitTime;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
