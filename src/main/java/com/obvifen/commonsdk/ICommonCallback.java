/*
 * Single callback through which adapters report every SDK event to the game.
 */
package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * The game's receiver of SDK events: type is the event code, low a detail such as a repeated
 * login, bundle the event's values.
 */
public interface ICommonCallback {
	void commonCallFunc(int type, int low, String message, Bundle bundle);
}
