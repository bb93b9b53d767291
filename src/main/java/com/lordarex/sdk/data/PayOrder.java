/*
 * Describes a purchase request as price, product, role and server details, a notify URL and
 * free-form extra data, set field by field and then turned into JSON by toJSON. It is Serializable
 * so an order can be passed whole, and its fixed serialVersionUID keeps such streams compatible.
 */
package com.lordarex.sdk.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品类
 */
public class PayOrder implements Serializable {
    private int orderPrice;
    private String productID;
    private String productName;
    private String productDesc;
    private String extra;
    private String roleName;
    private String roleID;
    private String roleLevel;
    private String vip;
    private String serverName;
    private String serverID;
    private String notifyUrl;

    /**
     * Fixed so serialized orders stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = -4874446542923682179L;

    public String getExtra() {
        return extra;
    }

    /**
     * Read and written under the notifyUrl field and JSON key, though the accessors say
     * PayNotifyUrl.
     */
    public String getPayNotifyUrl() {
        return notifyUrl;
    }

    /**
     * 
     * @return 支付价格
     */
    public int getPrice() {
        return orderPrice;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.notifyUrl = payNotifyUrl;
    }

    public void setPrice(int price) {
        this.orderPrice = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Emits only part of the order: role name, role level and the server fields are not written,
     * and ID keys change case, productID becoming productId and roleID becoming roleId. A null
     * String field is left out because JSONObject.put drops null values.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderPrice", orderPrice);
            json.put("notifyUrl", notifyUrl);
            json.put("extra", extra);

            // Written as the constant 1 on every call, independent of any field.
            json.put("orderType", 1);
            json.put("productId", productID);
            json.put("productName", productName);
            json.put("productDesc", productDesc);
            json.put("roleId", roleID);
            json.put("vip", vip);
        } catch (Exception e) {
            // put throws only on a null key or a non-finite number, which these values can't be;
            // any failure is printed and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
