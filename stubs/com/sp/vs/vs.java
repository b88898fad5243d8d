// Stand-in for an outside library whose purpose the app's code does not show: it takes the call.
package com.sp.vs;

import android.app.Activity;
import android.util.Log;

public class vs {
	public void a(Activity activity) {
		Log.i("vs", "a " + activity.getClass().getName());
	}
}
