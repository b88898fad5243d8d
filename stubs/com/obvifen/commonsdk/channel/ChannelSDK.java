// Stand-in for the channel under the common SDK (its sign-in, billing, community pages and
// real-name services). No network: plain dialogs and a little state of its own, answering through
// the game's ICommonCallback with the codes the game handles. Billing pays nothing.
package com.obvifen.commonsdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.UserData;
import com.obvifen.commonsdk.util.Md5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSDK extends ComSDKAbstract {
	public static final String TAG = "ChannelSDK";
	private String account;
	private long loginTime;
	private boolean verified;

	@Override
	public void init(Activity activity, ICommonCallback callback) {
		super.init(activity, callback);
		callback.commonCallFunc(100, 0, "init success", new Bundle());
	}

	@Override
	public void login() {
		if (account != null) {
			callback.commonCallFunc(115, 1, "login success", loginBundle());
			return;
		}
		final EditText input = new EditText(activity);
		input.setHint("账号");
		new AlertDialog.Builder(activity).setTitle("登录").setView(input).setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> {
					String name = input.getText().toString().trim();
					if (name.isEmpty()) {
						callback.commonCallFunc(111, 0, "login fail: no account", null);
						return;
					}
					account = name;
					loginTime = System.currentTimeMillis() / 1000;
					callback.commonCallFunc(115, 0, "login success", loginBundle());
				})
				.setNegativeButton("取消", (dialog, which) -> callback.commonCallFunc(113, 0, "login cancel", null))
				.show();
	}

	private Bundle loginBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("uid", "u" + Md5.md5(account).substring(0, 12));
		bundle.putString("sdk_uid", "sdk_" + account);
		bundle.putString("comsdk_token", Md5.md5(account + loginTime + AppKey));
		bundle.putString("comsdk_time", String.valueOf(loginTime));
		bundle.putString("plat_user_name", account);
		return bundle;
	}

	@Override
	public void logout() {
		if (account == null) {
			callback.commonCallFunc(121, 0, "not signed in", null);
			return;
		}
		account = null;
		verified = false;
		callback.commonCallFunc(120, 0, "logout success", null);
	}

	@Override
	public void exit() {
		callback.commonCallFunc(144, 0, "exit: the game asks", null);
	}

	@Override
	public void exitGame() {
		Log.i(TAG, "exitGame");
	}

	@Override
	public void pay(PayData payData) {
		Log.i(TAG, "pay (nothing is paid here) " + payData);
	}

	@Override
	public void uploadUserData(UserData userData) {
		Log.i(TAG, "uploadUserData " + userData);
	}

	@Override
	public void sendStatistics(GAME_ACTION action) {
		Log.i(TAG, "sendStatistics " + action);
	}

	@Override
	public void checkAntiStatus() {
		String on = verified ? "0" : "1";
		Bundle bundle = new Bundle();
		try {
			JSONObject data = new JSONObject().put("anti_addiction", on).put("board_type", on)
					.put("anti_exp_switch", on).put("anti_item_switch", on).put("anti_tips_switch", on);
			bundle.putString("datatocp", data.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		bundle.putString("user_type", verified ? "1" : "0");
		if (verified) bundle.putString("gift_qualification", "1");
		callback.commonCallFunc(5001, 0, "anti status", bundle);
	}

	@Override
	public void openRealView() {
		final EditText input = new EditText(activity);
		input.setHint("姓名");
		new AlertDialog.Builder(activity).setTitle("实名认证").setView(input)
				.setPositiveButton("提交", (dialog, which) -> verified |= !input.getText().toString().trim().isEmpty())
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void openWebus(HashMap<String, Object> params) {
		Object action = params.get("webusAction");
		if ("webusSwitch".equals(action)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("webus_switch", "1".equals(params.get("openFlag")));
			bundle.putInt("webus_num", 0);
			callback.commonCallFunc(1200, 0, "webus", bundle);
			return;
		}
		new AlertDialog.Builder(activity).setTitle(String.valueOf(action)).setMessage(params.toString())
				.setPositiveButton("关闭", null).show();
	}

	@Override
	public void openPayLimit() {
		if (verified) return;
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		bundle.putString("pay_msg", "未实名认证, 暂不能充值");
		callback.commonCallFunc(4000, 0, "pay limit", bundle);
	}

	@Override
	public void docheckPaySuccess(Map<String, Object> params, ICommonCallback callback) {
		Log.i(TAG, "docheckPaySuccess " + params);
	}
}
