/*
 * Eager singleton that receives verified orders; checkOrderStatus only writes the params to the
 * debug log.
 */
package com.obvifen.commonsdk;

import com.obvifen.commonsdk.log.ObvifenLoggerHelper;

import java.util.Map;

/**
 * Hands SDK events on to the SDK's plugins. This build has none, so a verified order is logged.
 */
public class QdPluginsManager {
	private static final String TAG = QdPluginsManager.class.getName();
	private static final QdPluginsManager instance = new QdPluginsManager();

	public static QdPluginsManager getInstance() {
		return instance;
	}

	/**
	 * The map's own toString decides the logged text.
	 */
	public void checkOrderStatus(Map<String, Object> params) {
		ObvifenLoggerHelper.debug(TAG, "checkOrderStatus " + params);
	}
}
