/*
 * Game milestones, used both as UserData.type and as the argument to sendStatistics.
 */
package com.obvifen.commonsdk;

/**
 * What the game reports to the SDK, as role data or as a statistic.
 */
public enum GAME_ACTION {
	LOAD_RESOURCE, SELECT_SERVER, CREATE_ROLE, ENTER_SERVER, LOGIN_GAME, ROLE_LEVEL_UP
}
