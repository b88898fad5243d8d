/*
 * Mutable order record that the game fills. QCentroSDK.pay also reads userId, price and order from
 * it for the order check.
 */
package com.obvifen.commonsdk;

/**
 * One order as the game hands it to QCentroSDK.pay.
 */
public class PayData {
	public int price;
	public int amount;
	public int exchange;
	public String roleId;
	public String roleName;
	public String userId;
	public String userName;
	public String serverId;
	public String serverName;
	public String moneyName;
	public String desc;
	public String order;
	public String extra;

	@Override
	public String toString() {
		// Leaves out the names, server, desc and extra.
		return "PayData{order=" + order + ", price=" + price + ", amount=" + amount + ", userId=" + userId + ", roleId=" + roleId + "}";
	}
}
