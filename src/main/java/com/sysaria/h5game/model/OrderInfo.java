/*
 * Holds a pay order's ids, product text, amount, server and role data. The fields are filled one
 * by one through setters after the empty constructor and read back through getters. Nothing is
 * checked or converted when a value is set, so empty text, null and a non-numeric amount are all
 * kept unchanged.
 */
package com.sysaria.h5game.model;

/**
 * Plain bean for the page's pay order. Every field is a String, including the amount and level, so
 * callers parse numbers themselves and a null field means the page did not send it.
 */
public class OrderInfo {

    private String orderId;

    private String productId;

    private String productName;

    private String productDesc;

    private String amount;

    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private String roleLevel;

    /**
     * Every field starts null.
     */
    public OrderInfo() {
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

    public String getProductDesc() {
        return productDesc;
    }

    public String getAmount() {
        return amount;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Each setter replaces the earlier value outright, so a field set to null can't be told apart
     * from one never set.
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

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
