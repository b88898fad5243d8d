/*
 * Sets the contract every channel adapter fulfils. QCentroSDK calls init once, then forwards the
 * game's calls and the activity's lifecycle events, and the adapter reports back through the
 * stored callback.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the channel adapter under the common SDK. QCentroSDK hands the game's calls to it, and
 * it answers through the game's ICommonCallback.
 */
public abstract class ComSDKAbstract {
	/** The common SDK's id and key, set by QCentroSDK.initSDK. */
	public static String AppId;
	/**
	 * Static, so all adapters share them and every initSDK call overwrites them.
	 */
	public static String AppKey;

	protected Activity activity;
	protected ICommonCallback callback;

	/**
	 * Must run before any other method, because subclasses use activity and callback, which stay
	 * null until then.
	 */
	public void init(Activity activity, ICommonCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public abstract void login();

	public abstract void logout();

	public abstract void exit();

	public abstract void exitGame();

	public abstract void pay(PayData payData);

	public abstract void uploadUserData(UserData userData);

	public abstract void sendStatistics(GAME_ACTION action);

	public abstract void checkAntiStatus();

	public abstract void openRealView();

	public abstract void openWebus(HashMap<String, Object> params);

	public abstract void openPayLimit();

	/** Called once the order-check server reports an order paid. */
	public abstract void docheckPaySuccess(Map<String, Object> params, ICommonCallback callback);

	/**
	 * The lifecycle hooks do nothing by default, so an adapter overrides only the ones it needs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onNewIntent(Intent intent) {}

	public void onStart() {}

	public void onRestart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}
}
