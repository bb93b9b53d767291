package com.lordarex.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored login account. Its toJson and fromJson use the same keys, so they round-trip. The
 * token's lifetime in seconds (tokenLifetime) is kept out of the JSON and must be restored
 * separately.
 */
public class AccountInfo {

    private Long tokenLifetime;
    private String username;
    private String password;
    private String typeName;
    private String id;
    private String token;
    private boolean currSelected;
    private String phone;
    private String nickName;

    public AccountInfo() {
    }

    public AccountInfo(String id, String typeName, String username, String password, String token, boolean currSelected) {
        this.id = id;
        this.typeName = typeName;
        this.username = username;
        this.password = password;
        this.token = token;
        this.currSelected = currSelected;
    }

    public AccountInfo(String id, String typeName, String username, String password, String token, String nickName, String phone, boolean currSelected) {
        this.id = id;
        this.typeName = typeName;
        this.username = username;
        this.password = password;
        this.token = token;
        this.currSelected = currSelected;
        this.phone = phone;
        this.nickName = nickName;
    }

    public String getId() {
        return id;
    }

    public void setTokenLifetime(Long tokenLifetime) {
        this.tokenLifetime = tokenLifetime;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The password, nickname and phone may be absent (toJson leaves out a null) and read back as
     * null; any other missing key throws part-way, leaving the earlier fields already overwritten.
     */
    public void fromJson(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.typeName = json.getString("typeName");
        this.username = json.getString("username");
        this.password = json.optString("password", null);
        this.token = json.getString("token");
        this.currSelected = json.getBoolean("currSelected");
        this.nickName = json.optString("nickName", null);
        this.phone = json.optString("phone", null);
    }

    public void setCurrSelected(boolean currSelected) {
        this.currSelected = currSelected;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getTokenLifetime() {
        return tokenLifetime;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCurrSelected() {
        return currSelected;
    }

    /**
     * JSONObject.put drops a key whose value is null. The password is written out as it is held.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("typeName", typeName);
        json.put("username", username);
        json.put("password", password);
        json.put("token", token);
        json.put("currSelected", currSelected);
        json.put("nickName", nickName);
        json.put("phone", phone);
        return json;
    }
}
