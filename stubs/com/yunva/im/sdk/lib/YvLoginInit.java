// Stand-in for the voice-chat service's SDK: it takes the app's start and logs it.
package com.yunva.im.sdk.lib;

import android.content.Context;
import android.util.Log;

public class YvLoginInit {
	public static void initApplicationOnCreate(Context context, String appId) {
		Log.i("YvLoginInit", "initApplicationOnCreate " + appId);
	}
}
