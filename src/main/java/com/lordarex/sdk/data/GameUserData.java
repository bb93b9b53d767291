/*
 * Carries a role's identity, level, VIP and server details together with an event type from the
 * OP_ constants, as plain mutable fields with no validation.
 */
package com.lordarex.sdk.data;

public class GameUserData {

	// 操作事件类型
	public static final int OP_CREATE_ROLE = 1;
	public static final int OP_ENTER_GAME = 2;
	public static final int OP_LEVEL_UP = 3;
	public static final int OP_EXIT = 4;

	private String roleID;
	private String roleName;
	/**
	 * Level and VIP are kept as text, not numbers, so callers pass them as strings.
	 */
	private String roleLevel;
	private String vip;
	/**
	 * Boxed, so it reads null until set; nothing here restricts it to the OP_ values 1 to 4.
	 */
	private Integer opType;
	private String serverID;
	private String serverName;

	public Integer getOpType() {
		return opType;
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

	public void setOpType(Integer opType) {
		this.opType = opType;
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
}
