/*
 * Mutable role record; type says which milestone the upload reports.
 */
package com.obvifen.commonsdk;

/**
 * The game's role data, reported through QCentroSDK.uploadUserData.
 */
public class UserData {
	public GAME_ACTION type;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String roleCTime;
	public String userId;
	public String userName;
	public String serverId;
	public String serverName;

	@Override
	public String toString() {
		// Leaves out roleCTime and userName; a null type prints as null.
		return type + " role=" + roleId + "/" + roleName + " level=" + roleLevel + " server=" + serverId + "/" + serverName + " user=" + userId;
	}
}
