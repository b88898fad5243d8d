// Stand-in for the Unity engine's player: an empty view for the app to lay its views over, and a
// UnitySendMessage that logs each message (tag "Unity") so that a run can read what the app sent.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static final String TAG = "Unity";

	public UnityPlayer(Context context) {
		super(context);
	}

	/**
	 * This stub only logs; Unity calls the named method on the named GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + ": " + message);
	}
}
