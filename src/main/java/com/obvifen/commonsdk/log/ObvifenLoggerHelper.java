/*
 * Thin wrapper over Log.d, so all SDK debug output passes through one method.
 */
package com.obvifen.commonsdk.log;

import android.util.Log;

/**
 * The common SDK's debug log.
 */
public class ObvifenLoggerHelper {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
