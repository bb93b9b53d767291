/*
 * Plain data holder for one game character and its server, with level, VIP level, currency, power,
 * guild and time fields. Every field is a String with a public no-argument constructor and
 * getter/setter pairs, so it can be built field by field or mapped from JSON as a bean. No value
 * is checked or converted: levels, counts and times stay in whatever text form the producer
 * supplies.
 */
package com.sysaria.h5game.model;

public class RoleInfo {

    private String roleId;

    private String roleName;

    /**
     * Kept as text, so comparing two levels with equals or compareTo works on characters, not
     * numbers: "10" sorts before "9".
     */
    private String roleLevel;

    private String vipLevel;

    /**
     * The id and the display name are stored separately and nothing keeps them consistent with
     * each other.
     */
    private String serverId;
    private String serverName;

    /**
     * Nothing in this class restricts which values it may take; it is simply passed along with the
     * other fields.
     */
    private String dataType;

    //当前角色所拥有的游戏币
    private String moneyNum;


    //当前角色战力
    private String power;

    //角色加入工会ID
    private String partyId;

    //角色加入工会名称
    private String partyName;

    //角色创建时间
    private String roleCreateTime;

    //角色升级时间
    private String roleLevelUpTime;

    /**
     * Required for bean mapping, which creates an empty instance and then calls the setters.
     */
    public RoleInfo() {
    }


    public String getDataType() {
        return dataType;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPower() {
        return power;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Prints dataType first and then the remaining fields in an order that differs from the
        // declarations; null fields appear as 'null'.
        return "RoleInfo{" +
                "dataType='" + dataType + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleLevelUpTime='" + roleLevelUpTime + '\'' +
                ", moneyNum='" + moneyNum + '\'' +
                ", power='" + power + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }
}
