/*
 * Facade the game calls. initSDK stores the app id and key, creates the ChannelSDK adapter and
 * hands it the callback, and every later method forwards to that adapter, so initSDK must come
 * first. pay also starts a background order check after the channel payment has been requested.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;

import com.obvifen.commonsdk.channel.ChannelSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The common SDK's entry point for the game. Each call goes to the channel adapter that initSDK
 * creates; its answers reach the game's callback.
 */
public class QCentroSDK {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final QCentroSDK instance = new QCentroSDK();
	private ComSDKAbstract platformSdk;
	private ICommonCallback commonCallback;

	public static QCentroSDK getInstance() {
		return instance;
	}

	public void initSDK(Activity activity, String appId, String appKey, ICommonCallback callback) {
		ComSDKAbstract.AppId = appId;
		ComSDKAbstract.AppKey = appKey;
		// Kept here because the order check needs the callback apart from the adapter.
		commonCallback = callback;
		// A second initSDK call replaces the adapter, and the old one gets no further calls.
		platformSdk = new ChannelSDK();
		platformSdk.init(activity, callback);
	}

	public void loginSDK() {
		platformSdk.login();
	}

	public void logoutSDK() {
		platformSdk.logout();
	}

	public void exitSDK() {
		platformSdk.exit();
	}

	public void exitGame() {
		platformSdk.exitGame();
	}

	/** Hands the order to the channel, then checks it with the order-check server off the UI thread. */
	public void pay(PayData payData) {
		// The channel's pay returns before the check thread starts; if it throws, no check is
		// started.
		platformSdk.pay(payData);
		Map<String, Object> params = new HashMap<>();
		params.put("platformUserId", payData.userId);
		// The check receives price as text, so 600 is sent as "600".
		params.put("price", String.valueOf(payData.price));
		params.put("comsdkOrder", payData.order);
		// The thread name carries the order, e.g. CheckOrder-A1 for order A1, which tells parallel
		// checks apart.
		new Thread(new CheckOrderRunable(params, platformSdk, commonCallback), "CheckOrder-" + payData.order).start();
	}

	public void uploadUserData(UserData userData) {
		platformSdk.uploadUserData(userData);
	}

	public void sendStatistics(GAME_ACTION action) {
		platformSdk.sendStatistics(action);
	}

	public void checkAntiStatus() {
		platformSdk.checkAntiStatus();
	}

	public void openRealView() {
		platformSdk.openRealView();
	}

	public void openWebus(HashMap<String, Object> params) {
		platformSdk.openWebus(params);
	}

	public void openPayLimit() {
		platformSdk.openPayLimit();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		platformSdk.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		platformSdk.onNewIntent(intent);
	}

	public void onStart() {
		platformSdk.onStart();
	}

	public void onRestart() {
		platformSdk.onRestart();
	}

	public void onResume() {
		platformSdk.onResume();
	}

	public void onPause() {
		platformSdk.onPause();
	}

	public void onStop() {
		platformSdk.onStop();
	}

	public void onDestroy() {
		platformSdk.onDestroy();
	}
}
