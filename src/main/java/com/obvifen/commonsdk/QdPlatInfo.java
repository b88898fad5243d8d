/*
 * Reads the common SDK's app id and key from the application's manifest meta-data.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The common SDK's id and key, from the manifest's meta-data.
 */
public class QdPlatInfo {

	public static String getCommAppid(Context context) {
		return getMetaData(context, "QD_COMM_APPID");
	}

	public static String getCommAppkey(Context context) {
		return getMetaData(context, "QD_COMM_APPKEY");
	}

	private static String getMetaData(Context context, String name) {
		// Stays "" when the package lookup fails.
		Object value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = appInfo.metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// toString also handles numeric meta-data: a number-only android:value is parsed as an
		// Integer and comes back as its digits.
		return value.toString();
	}
}
