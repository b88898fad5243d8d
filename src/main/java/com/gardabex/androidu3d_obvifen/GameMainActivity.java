/*
 * Hosts a Unity game on Android and links it to the QCentroSDK platform layer, crash reporting, a
 * voice SDK and device services. Public methods are entry points that mostly post their SDK calls
 * to the UI thread with runOnUiThread. SDK results come back through the single ICommonCallback
 * field and are forwarded to Unity as "Prefix#payload" strings sent to OnNativeMessage on the
 * _AppRoot object. A successful login stores platformuid, which later pay and role-data calls copy
 * into their requests. Picking a photo is a chain of activity results (gallery or camera, then
 * crop, then save), with imageUri and cropImgUri carrying state between the steps.
 */
package com.gardabex.androidu3d_obvifen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.UserData;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends UnityPlayerActivity
{
	/**
	 * Equals Activity.RESULT_CANCELED (0), so onActivityResult stops early and a cancelled pick,
	 * capture or crop does nothing more.
	 */
	public static final int NONE = 0;
	/**
	 * Request codes for the photo chain: 1 for the gallery pick, 2 for the camera capture and 3
	 * for the crop. They are distinct, so at most one of onActivityResult's photo branches matches
	 * any one result.
	 */
	public static final int PHOTOHRAPH = 2;
	public static final int PHOTO_REQUEST_CUT = 3;
	private static final int PHOTO_REQUEST_CODE = 1;
	/**
	 * Request code passed with the permission request in AskPermissionOnGameStart.
	 */
	public static final int READ_PHONE_STATE = 412;
	/**
	 * Mask passed to IsFtFeatureSupport by both GetSpecialScreenInfo and IsSpecialScreen.
	 */
	public static final int VIVO_SPECIAL_SCREEN_MASK = 32;
	/**
	 * Set in onCreate. HasSystemFeature depends on it, so it must not run before onCreate.
	 */
	private Context mContext = null;

	/**
	 * Filled from QdPlatInfo in onCreate before initSDK. The id is also embedded in the login
	 * token, while the key goes only to initSDK.
	 */
	private String CommonSDK_AppID = "";
	private String CommonSDK_AppKey = "";
	/**
	 * Stays "" until login success (case 115) stores the bundle's uid. CallSdkPay, CallSdkSendData
	 * and CallSetRoleInfo copy it into userId, so any of them called before login sends "".
	 */
	private String platformuid = "";

	/**
	 * Gates every ShowToastText call. With its initial false value no toast appears, including the
	 * permission hints in CallOpenGallery and CallTakePhoto.
	 */
	private boolean can_show_toast_text = false;

	// 摄像头拍照后保存图片存放的位置
	private Uri imageUri;
	/**
	 * Written by startPhotoCrop as the crop's output file and read back when the crop result
	 * arrives. imageUri, above, is the crop's input and is set by TakePhoto or by the gallery
	 * result.
	 */
	private Uri cropImgUri;

	private void ShowToastText(String text) {
		if (can_show_toast_text) {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}
	}

	// 检查Bundle对象中值是否为空
    private Boolean checkBundleNull(Bundle tempBundle) {
        // Returns true only for a non-null bundle whose values are all non-null with non-empty
        // text. For example, {uid:"42", comsdk_token:""} gives false. An empty bundle passes,
        // because the loop has nothing to reject.
        if (tempBundle != null) {
            for (String key : tempBundle.keySet()) {
                if (tempBundle.get(key) == null) return false;
                if (tempBundle.get(key).toString().equals("")) return false;
            }

            return true;
        }
        return false;
    }

	//游戏退出信息确认对话框
	public void ShowQuitAlert() {
		// The dialog is built and shown on the UI thread, so this can be called from any thread.
		// The method returns before the dialog appears.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GameMainActivity.this);
				builder.setTitle("退出游戏");
				builder.setMessage("确定要退出游戏吗？");
				builder.setCancelable(true);

				// An empty listener: choosing to continue only dismisses the dialog.
				builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The SDK is told first, because System.exit(0) ends the process and
						// nothing after it runs.
						QCentroSDK.getInstance().exitGame();
						finish();
						System.exit(0);
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * The single listener handed to initSDK in onCreate. type selects the event, low and bundle
	 * carry its details, and message is not read. Event codes not listed fall through the switch
	 * with no effect.
	 */
	ICommonCallback callback = new ICommonCallback() {
		@Override
		public void commonCallFunc(int type, int low, String message, Bundle bundle) {
			switch (type) {

				case 100://SDK初始化成功
				{
					ShowToastText("[GameMainActivity:sdk do init success]");
					break;
				}

				case 101://SDK初始化失败
				{
					ShowToastText("[GameMainActivity:sdk do init fail]");
					break;
				}

				case 115: //SDK登录成功
				{
					// The whole login branch is skipped if the bundle is null or holds any null or
					// empty value, so Unity then gets no AuthSuccess message.
					if (checkBundleNull(bundle)) {
						// low == 1 only adds an extra toast; the login is still forwarded as
						// usual.
						if (low == 1) ShowToastText("多次调用登录接口");

						ShowToastText("[GameMainActivity:sdk do login success]");

						platformuid = bundle.getString("uid");
						String comsdk_token = bundle.getString("comsdk_token");
						String sdk_time = bundle.getString("comsdk_time");
						String sdk_uid = bundle.getString("sdk_uid");
						// Both values come from manifest meta-data, read again on every login
						// instead of being cached.
						String US_APPID = getUdUsAppId(GameMainActivity.this);
						String US_APPKEY = getUdUsAppSecret(GameMainActivity.this);
						String plat_user_name = bundle.getString("plat_user_name");

						// Eight fields joined by "|" in a fixed order: uid, token, time, common
						// app id, sdk uid, US app id, US app key and user name. A missing bundle
						// key shows up as the text null. The receiver gets the fields only by
						// position, so reordering or adding fields changes what each position
						// means.
						final String sdkToken = platformuid + "|" + comsdk_token + "|" + sdk_time + "|" + CommonSDK_AppID + "|" + sdk_uid + "|" + US_APPID + "|" + US_APPKEY + "|" + plat_user_name;

						Log.d("Do_Common_Login_Success", platformuid);

						UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthSuccess#" + sdkToken);

						HashMap<String, Object> params = new HashMap<>();
						// Sent after each successful login, asking the SDK to switch webus on with
						// openFlag "1".
						params.put("webusAction", "webusSwitch");
						params.put("openFlag", "1");
						QCentroSDK.getInstance().openWebus(params);
					}

					break;
				}

				case 111: //SDK登陆失败
					ShowToastText("[GameMainActivity:sdk do login fail]");
					break;

				case 113: //SDK登陆取消
					ShowToastText("GameMainActivity:sdk do login cancel");
					break;

				case 120: //SDK登陆退出成功
				{
					ShowToastText("[GameMainActivity:sdk do logout success]");
					UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "LogoutSuccess");
					break;
				}

				case 121: //SDK登陆退出失败
				{
					ShowToastText("[GameMainActivity:sdk do logout fail]");
					UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "LogoutFail");
					break;
				}

				case 144: //渠道游戏退出确定
				{
					ShowToastText("[GameMainActivity:sdk do game exit confirm]");
					ShowQuitAlert();
					break;
				}

				case 142: //渠道游戏退出回调
				{
					ShowToastText("[GameMainActivity:sdk do game exit]");
					QCentroSDK.getInstance().exitGame();
					finish();
					// The process ends here, so the break below is never reached.
					System.exit(0);
					break;
				}

				case 143: //渠道游戏退出取消
					ShowToastText("[GameMainActivity:sdk do game exit cancel]");
					break;

				case 1200: // 判断微吧开关及正在微吧有新帖子等信息
				{
					if (bundle != null) {
						if (bundle.containsKey("webus_switch")) {
							// String.valueOf accepts either a Boolean or a String value. Only the
							// exact text "true" gives WebusStatus#1; any other value gives
							// WebusStatus#0.
							String s = String.valueOf(bundle.get("webus_switch"));
							Log.d("webus_switch", s);
							if (s.equals("true")) {
								UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "WebusStatus#1");
							} else {
								UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "WebusStatus#0");
							}
						}

						if (bundle.containsKey("webus_num")) {
							// The count is forwarded as text without parsing; for example, an
							// Integer 3 becomes "WebusNewMsg#3".
							String s = String.valueOf(bundle.get("webus_num"));
							Log.d("webus_num", s);
							UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "WebusNewMsg#" + s);
						}
					}

					break;
				}

				//返回反沉迷审核通过信息
				case 5001: {
					ShowToastText("[GameMainActivity:sdk do Return Anti Sign]");

					Log.d("Do_Retuen_Anti_Sign", bundle.toString());

					//根据SDK所需数据实现传递具体逻辑
					String string_anti = "-1";
					// Each JSON field defaults to "-1". getString throws on the first missing key,
					// and the empty catch keeps the remaining fields at "-1". For example,
					// {"anti_addiction":"1"} yields string_anti "1" and the other four fields
					// "-1".
					String board_type = "-1";
					String anti_exp_switch = "-1";
					String anti_item_switch = "-1";
					String anti_tips_switch = "-1";

					if (bundle.containsKey("datatocp")) {
						try {
							String callbackDatatoCP = bundle.getString("datatocp");

                            JSONObject mCpObject = new JSONObject(callbackDatatoCP);
                            string_anti = mCpObject.getString("anti_addiction");
                            board_type = mCpObject.getString("board_type");
                            anti_exp_switch = mCpObject.getString("anti_exp_switch");
                            anti_item_switch = mCpObject.getString("anti_item_switch");
                            anti_tips_switch = mCpObject.getString("anti_tips_switch");
                        } catch (JSONException e) {
                        }
					}

					//得到渠道返回数据中的数据信息并传给CP端
					String user_type = (String) bundle.get("user_type");
					// A missing user_type is concatenated as the text null, whereas a missing
					// gift_qualification is turned into "" below.
					String gift_qualification = (String) bundle.get("gift_qualification");  //这个值有可能会为空

					if (gift_qualification == null) {
						gift_qualification = "";
					}

					// Seven positional fields: anti, user_type, board_type, gift, exp, item and
					// tips. For example, "1|2|-1||-1|-1|-1" is the result when the JSON held only
					// anti_addiction and there was no gift value.
					final String antiSign = string_anti + "|" + user_type + "|" + board_type + "|" + gift_qualification + "|" + anti_exp_switch + "|" + anti_item_switch + "|" + anti_tips_switch;

					UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AntiSign#" + antiSign);

					break;
				}

				//支付限制信息
				case 4000: {
					if (bundle != null) {
						if (bundle.containsKey("pay_msg")) {
							// A message goes out only when the pay_msg key exists and type is
							// non-null. The payload is "PayLimit#type|msg".
							String paytype = bundle.getString("type");
							String payMsg = bundle.getString("pay_msg");
							if (paytype != null) {
								UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "PayLimit#" + paytype + "|" + payMsg);
							}
						}
					}
					break;
				}
			}
		}
	};

	//获取SDK AppId
	public static String getUdUsAppId(Context context) {
		// Reads the QD_US_APPID meta-data entry from this app's own manifest. The "" default is
		// returned only when the package lookup throws.
		Object value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			value = appInfo.metaData.get("QD_US_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return value.toString();
	}

	//获取SDK AppKey
	public static String getUdUsAppSecret(Context context) {
		// Same lookup as getUdUsAppId, but for the QD_US_APPKEY entry.
		Object value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			value = appInfo.metaData.get("QD_US_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value.toString();
	}
	//------------------------------------------
	private boolean hasSdcard()//判断sdcard是否存在
	{
		// Only the read-write MEDIA_MOUNTED state counts; a read-only mount reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public void AskPermissionOnGameStart() {
		// Requests the permission only if it is not yet granted. The answer arrives
		// asynchronously, so GetImei may still return "" right after this call.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.READ_PHONE_STATE},READ_PHONE_STATE);
	}

	public void CallOpenGallery() {
		// 检查存储权限
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Without storage permission the gallery is not opened. The hint is visible only when
		// can_show_toast_text is true.
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ShowToastText("请先在手机应用设置该游戏的权限,谢谢!");
		} else {
			OpenGallery();
		}
	}

	public void CallSdkExit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QCentroSDK.getInstance().exitSDK();
			}
		});
	}

	public void CallSdkLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QCentroSDK.getInstance().loginSDK();
			}
		});
	}

	public void CallSdkLogout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QCentroSDK.getInstance().logoutSDK();
			}
		});
	}

	/**
	 * price is divided by 100 with integer division before both fields are set. For example, price
	 * 650 with HowMuch 10 gives price 6 and amount 60, and any price below 100 gives 0. userName
	 * is filled from roleName, and extra is the literal "extra".
	 */
	public void CallSdkPay(final String goodsID, final String ext, final String name, final String desc, final int price, final int HowMuch, final int n, final int callback, final String Server_id, final String serverName, final String roleId, final String roleName, final int rolelevel, final String vip, final String orderId, final String PayCallbackInfo, final String GameAreaID) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayData mPayData = new PayData();
				mPayData.price = price / 100;
				mPayData.amount = (price / 100) * HowMuch;
				mPayData.roleId = roleId;
				mPayData.userId = platformuid;
				mPayData.userName = roleName;
				mPayData.serverId = Server_id;
				mPayData.serverName = serverName;
				mPayData.moneyName = name;
				mPayData.exchange = HowMuch;
				mPayData.roleName = roleName;
				mPayData.desc = desc;
				mPayData.order = orderId;
				mPayData.extra = "extra";

				QCentroSDK.getInstance().pay(mPayData);
			}
		});
	}

	public void CallSdkSendData(int evtType, int ServerID, final String ServerName, String RoleID, String RoleName, final String RoleLevel, int RoleVip, int CreateTime, final int GuildID, final String Guildname, String GuildRole) {
		Log.d("CallSdkSendData:", Integer.toString(evtType));

		// userInfo is filled on the calling thread and captured by the posted Runnable, so it must
		// be fully set before runOnUiThread is called.
		final UserData userInfo = new UserData();
		userInfo.roleId = RoleID;
		userInfo.roleName = RoleName;
		userInfo.userId = platformuid;
		userInfo.userName = RoleName;
		userInfo.serverId = String.valueOf(ServerID);
		userInfo.serverName = ServerName;
		userInfo.roleCTime = String.valueOf(CreateTime);
		userInfo.roleLevel = RoleLevel;

		// evtType 1 sends only a SELECT_SERVER statistic, without the user data. 2 uploads a
		// CREATE_ROLE record, 3 uploads ENTER_SERVER and then sends LOGIN_GAME, 4 uploads
		// ROLE_LEVEL_UP, and any other value does nothing.
		switch (evtType) {
			case 1:  //成功选择服务器
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QCentroSDK.getInstance().sendStatistics(GAME_ACTION.SELECT_SERVER);
					}
				});
				break;

			case 2://创建角色回调
				userInfo.type = GAME_ACTION.CREATE_ROLE;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QCentroSDK.getInstance().uploadUserData(userInfo);
					}
				});
				break;

			case 3://进入游戏
				userInfo.type = GAME_ACTION.ENTER_SERVER;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QCentroSDK.getInstance().uploadUserData(userInfo);
						QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOGIN_GAME);
					}
				});
				break;

			case 4://升级回调
				userInfo.type = GAME_ACTION.ROLE_LEVEL_UP;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QCentroSDK.getInstance().uploadUserData(userInfo);
					}
				});
				break;

			default:
				break;
		}
	}

	/**
	 * Always uploads as ENTER_SERVER, then on the UI thread sends SELECT_SERVER and LOGIN_GAME
	 * statistics and asks for the anti-addiction status, in that order. Unlike CallSdkSendData,
	 * the creation time arrives already as a string.
	 */
	public void CallSetRoleInfo(int ServerID, final String ServerName, String RoleID, String RoleName, final String RoleLevel, final String CreateTime) {
		final UserData userInfo = new UserData();

		userInfo.type = GAME_ACTION.ENTER_SERVER;
		userInfo.roleId = RoleID;
		userInfo.roleName = RoleName;
		userInfo.userId = platformuid;
		userInfo.userName = RoleName;
		userInfo.serverId = String.valueOf(ServerID);
		userInfo.serverName = ServerName;
		userInfo.roleCTime = CreateTime;
		userInfo.roleLevel = RoleLevel;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QCentroSDK.getInstance().uploadUserData(userInfo);
				QCentroSDK.getInstance().sendStatistics(GAME_ACTION.SELECT_SERVER);
				QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOGIN_GAME);
				QCentroSDK.getInstance().checkAntiStatus();
			}
		});
	}

	public void CallTakePhoto() {
		// 检查存储权限
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ShowToastText("请先在手机应用设置该游戏的权限,谢谢!");
		} else {
			// Storage permission is required here because the crop result is later written to DCIM
			// by SaveBitmap.
			TakePhoto();
		}
	}

	public void CheckAntiStatus() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QCentroSDK.getInstance().checkAntiStatus();
			}
		});
	}

	public String GetImei() {
		TelephonyManager phoneMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Needs READ_PHONE_STATE. Without it, or with a null id, "" is returned.
		String deviceId = null;
		try {
			deviceId = phoneMgr.getDeviceId();
		} catch (SecurityException e) {
		}
		if (deviceId == null) {
			deviceId = "";
		}

		return deviceId;
	}

	public float GetScreenBrightness() {
		float ScreenBrightness = 0.5f;

		try {
			int systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			// Scales the 0–255 system value to 0..1; for example, 128 gives about 0.502. If the
			// setting cannot be read, the 0.5 default is returned.
			ScreenBrightness = systemBrightness / 255.0f;
		} catch (Exception e) {
		}

		return ScreenBrightness;
	}

	public String GetSdkTag() {
		return "obvifen";
	}

	public String GetSpecialScreenInfo() {
		// The result has the form "flag:..." and the default "false:0,0:0,0" means no special
		// screen. The first feature check wins and appends the raw system property after "true:".
		// Only if it fails is the FtFeature mask tried, which returns a fixed string.
		String result = "false:0,0:0,0";

		if (HasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
			String specialInfo = GetSystemProperty("ro.oppo.screen.heteromorphism");
			result = "true:" + specialInfo;
		} else if (IsFtFeatureSupport(VIVO_SPECIAL_SCREEN_MASK)) {
			result = "true:378,0:702,80";
		}

		return result;
	}

	/**
	 * Calls the hidden platform class's static get by reflection. Any failure is logged and gives "".
	 */
	public String GetSystemProperty(String key) {
		String value = "";
		Class cls = null;

		try {
			cls = Class.forName("android.os.SystemProperties");
			Method method = cls.getMethod("get", new Class[] { String.class });
			value = (String)method.invoke(null, new Object[]{key});
		} catch (ClassNotFoundException e) {
			Log.e("GetSystemProperty", "get error() ", e);
		} catch (NoSuchMethodException e) {
			Log.e("GetSystemProperty", "get error() ", e);
		} catch (IllegalAccessException e) {
			Log.e("GetSystemProperty", "get error() ", e);
		} catch (IllegalArgumentException e) {
			Log.e("error", "get error() ", e);
		} catch (InvocationTargetException e) {
			Log.e("GetSystemProperty", "get error() ", e);
		}

		return value;
	}

	public boolean HasSystemFeature(String feature) {
		// Takes the feature name as given and returns false on devices that do not declare it.
		return mContext.getPackageManager().hasSystemFeature(feature);
	}

	public boolean IsFtFeatureSupport(int  mask) {
		Class cls = null;
		boolean result = false;

		try {
			// Loads the class by name, builds it with its no-arg constructor and calls
			// isFeatureSupport(mask). If the class is absent or any listed reflection step fails,
			// the error is logged and false is returned.
			cls = Class.forName("android.util.FtFeature");
			Method method = cls.getMethod("isFeatureSupport", new Class[] { int.class });
			Object object = cls.newInstance();
			result = ((Boolean)method.invoke(object, new Object[]{mask})).booleanValue();
		} catch (ClassNotFoundException e) {
			Log.e("IsFtFeatureSupport", "get error() ", e);
		} catch (NoSuchMethodException e) {
			Log.e("IsFtFeatureSupport", "get error() ", e);
		} catch (InstantiationException e) {
			Log.e("IsFtFeatureSupport", "get error() ", e);
		} catch (IllegalAccessException e) {
			Log.e("IsFtFeatureSupport", "get error() ", e);
		} catch (IllegalArgumentException e) {
			Log.e("IsFtFeatureSupport", "get error() ", e);
		} catch (InvocationTargetException e) {
			Log.e("IsFtFeatureSupport", "get error() ", e);
		}

		return result;
	}

	public boolean IsSpecialScreen() {
		// Both checks always run, since each is stored in a local before the ||. The result is
		// true exactly when GetSpecialScreenInfo starts with "true".
		boolean _IsOppoSpecialScreen = HasSystemFeature("com.oppo.feature.screen.heteromorphism");
		boolean _IsVivoSpecialScreen = IsFtFeatureSupport(VIVO_SPECIAL_SCREEN_MASK);

		return _IsOppoSpecialScreen || _IsVivoSpecialScreen;
	}

	public void OnUnityEngineLoaded() {
		Log.d("GameMainActivity", "OnUnityEngineLoaded");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("GameMainActivity", "RemoveSplashImage");
				// Fades out the splash overlay made in onCreate over 300 ms, then removes it. If
				// no splash resource existed, _splashBg is null and nothing happens. A call after
				// the removal also does nothing.
				if (_splashBg != null) {
					// Stops any fade-in still running from onCreate before the fade-out starts.
					_splashBg.clearAnimation();
					AlphaAnimation __alphaAnim = new AlphaAnimation(1.f, 0.f);
					__alphaAnim.setDuration(300);
					_splashBg.startAnimation(__alphaAnim);
					__alphaAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							// Removal waits for the animation to end. _splashImage is a child of
							// _splashBg, so it leaves with it, and both fields are cleared.
							mUnityPlayer.removeView(_splashBg);
							_splashBg = null;
							_splashImage = null;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});
				}
			}
		});
	}

	public void OpenChatPageWeBus() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each webus method builds a fresh map whose webusAction value picks the page to
				// show. Only the page methods add the caller's charge, vip and username values.
				HashMap<String, Object> params = new HashMap<>();
				params.put("webusAction", "showChatPage");
				QCentroSDK.getInstance().openWebus(params);
			}
		});
	}

	//打开微吧聊天界面
	public void OpenChatViewWeBus(final String charge, final String vip, final String username, final String userlevel, final String viewFlag)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// All five values are passed to the SDK as strings under these keys, unchanged.
				HashMap<String, Object> params = new HashMap<>();
				params.put("webusAction", "showChatView");
				params.put("charge", charge);
				params.put("vip", vip);
				params.put("username", username);
				params.put("userlevel", userlevel);
				params.put("viewFlag", viewFlag);

				QCentroSDK.getInstance().openWebus(params);
			}
		});
	}

	public void OpenGallery() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens the gallery for external images with request code 1. The content Uri that
				// comes back becomes imageUri in onActivityResult and feeds the crop.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_CODE);
			}
		});
	}

	public void OpenQuesPageWeBus(final String charge, final String vip, final String username) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<>();
				params.put("webusAction", "showQuesPage");
				params.put("charge", charge);
				params.put("vip", vip);
				params.put("username", username);
				QCentroSDK.getInstance().openWebus(params);
			}
		});
	}

	public void OpenRealView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QCentroSDK.getInstance().openRealView();
			}
		});
	}

	public void OpenSvipWeBus(final String charge, final String vip, final String username) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<>();
				params.put("webusAction", "showSVIPPage");
				params.put("charge", charge);
				params.put("vip", vip);
				params.put("username", username);
				QCentroSDK.getInstance().openWebus(params);
			}
		});
	}

	public void OpenUrlOnDefaultBrowser(final String url) {
		Log.d("OpenUrlOnDefaultBrowser", url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uri.parse does not check the scheme; ACTION_VIEW hands the Uri to whichever
				// installed app handles it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	//保存摄像头拍摄图片
	public String SaveBitmap(Bitmap b) throws IOException {
		FileOutputStream fos = null;
		String Path = "";
		// Saves into DCIM under the external storage root and creates the folder if needed. The
		// file is named after the current time in milliseconds, for example 1700000000000.jpg.
		String MEDIA_PATH = Environment.getExternalStorageDirectory()
				.getPath() + "/DCIM/";
		try {
			File file = new File(MEDIA_PATH);
			// 如果该文件夹不存在
			if (!file.exists()) {
				// 创建该文件夹
				file.mkdirs();
			}
			String imname = System.currentTimeMillis() + ".jpg";
			Path = MEDIA_PATH + "/" + imname;
			fos = new FileOutputStream(MEDIA_PATH + "/" + imname);
		} catch (FileNotFoundException e) {
			// Opening the stream is the only failure passed back to the caller; flush and close
			// errors are only logged.
			throw e;
		}

		// With a null bitmap, the file has already been created empty and its path is still
		// returned.
		if (b != null) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		}

		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Path;
	}

	public void SendGameBeginLoadResource() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOAD_RESOURCE);
			}
		});
	}

	public void SetBuglyAppInfo(String channel, String version) {
		// Attaches the channel and version to the crash reporter that onCreate initializes.
		CrashReport.setAppChannel(getApplicationContext(), channel);    //设置BUGLY渠道号
		CrashReport.setAppVersion(getApplicationContext(), version);      //设置BUGLY游戏版本号
	}

	public void TakePhoto() {
		if (hasSdcard())//如果有sdcard
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The camera writes to output_image.jpg in the app's external cache directory.
					// imageUri is set to this file before launch, so the PHOTOHRAPH result can
					// crop it without any returned data.
					File outputImage = new File(getExternalCacheDir(),
							"output_image.jpg");
					try {
						if (outputImage.exists()) {
							outputImage.delete();
							outputImage.createNewFile();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					imageUri = Uri.fromFile(outputImage);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, PHOTOHRAPH);//开启成功后执行回调
				}
			});

		} else {
			Log.d("Photo:", "未找到存储卡，无法存储照片！");
		}
	}

	// 拍摄后设置回调
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class and the SDK see every result first, including request codes this class
		// does not handle.
		super.onActivityResult(requestCode, resultCode, data);

		QCentroSDK.getInstance().onActivityResult(requestCode, resultCode, data);

		if (NONE == resultCode) return; //没有成功选择照片或者拍照，操作中断
		// Gallery results set imageUri from the returned data. The camera result relies on the
		// imageUri set in TakePhoto. Both go on to startPhotoCrop.
		if (PHOTO_REQUEST_CODE == requestCode) {
			if (data == null) {
				return;
			} else {
				//供剪切使用
				imageUri = data.getData();
				startPhotoCrop();
			}
		}

		if (requestCode == PHOTOHRAPH) {
			if (hasSdcard())//判断sdcard是否存在
			{
				startPhotoCrop();
			} else {
				Log.d("Photo:", "未找到存储卡，无法存储照片！");
			}
		}

		if (requestCode == PHOTO_REQUEST_CUT) {
			// The crop was asked not to return data, so the image is read back from cropImgUri. If
			// that file cannot be opened, bitmap stays null and SaveBitmap writes an empty file.
			// The saved path is then sent to Unity as "PhotoGraph#path".
			if (data != null) {
				try {
					Bitmap bitmap = null;
					try {
						InputStream cropped = getContentResolver().openInputStream(cropImgUri);
						bitmap = BitmapFactory.decodeStream(cropped);
						cropped.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					String Bitpath = SaveBitmap(bitmap);
					Log.d("Bitmap:", Bitpath);

					if (Bitpath != null) {
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "PhotoGraph#" + Bitpath);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.sp.vs.vs vs = new com.sp.vs.vs();
		// Runs before super.onCreate and before any SDK setup.
		vs.a(this);

		super.onCreate(savedInstanceState);

		mContext = this;

		// The id and key must be read before initSDK, which receives them together with callback.
		// Every later SDK event arrives through that callback.
		CommonSDK_AppID = QdPlatInfo.getCommAppid(GameMainActivity.this);
		CommonSDK_AppKey = QdPlatInfo.getCommAppkey(GameMainActivity.this);

		// 打开游戏就获取IMEI权限
		AskPermissionOnGameStart();
		//初始化SDK
		QCentroSDK.getInstance().initSDK(this, CommonSDK_AppID, CommonSDK_AppKey, callback);

		QCentroSDK.getInstance().openPayLimit();
		CrashReport.initCrashReport(getApplicationContext()); //Bugly SDK 初始化

		//----------------------------------------------------------------------------------------------------------------------------------------------
		//获得splash_screen对应的id
		int SplashImageResId = getResources().getIdentifier("splash_screen", "drawable", getPackageName());
		Log.d("GameMainActivity", "SplashImageResId: " + SplashImageResId);
		// getIdentifier returns 0 when no drawable named splash_screen exists. In that case no
		// overlay is made and OnUnityEngineLoaded finds nothing to fade.
		if (SplashImageResId != 0) {
			_splashBg = new LinearLayout(this);
			_splashBg.setBackgroundColor(Color.BLACK);
			LinearLayout.LayoutParams tParm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			// mUnityPlayer is created by super.onCreate, so the overlay can only be added after
			// it. It is a black full-screen layer over the Unity view, with the image centred and
			// scaled down to fit, fading in over one second.
			mUnityPlayer.addView(_splashBg, tParm1);

			_splashImage = new ImageView(this);
			_splashImage.setBackgroundColor(Color.BLACK);
			_splashImage.setBackgroundResource(SplashImageResId);
			_splashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams tParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tParm.gravity = Gravity.CENTER;
			_splashBg.addView(_splashImage, tParm);

			AlphaAnimation __alphaAnim = new AlphaAnimation(0.f, 1.f);
			__alphaAnim.setDuration(1000L);
			_splashBg.startAnimation(__alphaAnim);
		}
		//----------------------------------------------------------------------------------------------------------------------------------------------

        //设置空的VmPolicy, 允许使用file:// Uri
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if(Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }

        //初始化——云语音SDK
        YvLoginInit.initApplicationOnCreate(getApplicationContext(), _cloudVoiceAppId);
	}

	ImageView _splashImage = null;
	LinearLayout _splashBg = null;
	private String _cloudVoiceAppId = "YOUR_CLOUD_VOICE_APP_ID";//云语音SDK对应的appID

	@Override
	protected void onDestroy() {
		// Every lifecycle override calls the SDK first and the base class second, so the SDK sees
		// each event before the Unity player does.
		QCentroSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		QCentroSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		QCentroSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		QCentroSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		QCentroSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		QCentroSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		QCentroSDK.getInstance().onStop();
		super.onStop();
	}

	public void startPhotoCrop()
	{
		// crop_image.jpg is deleted and created again empty before each crop, so the file read
		// back on the result belongs to this crop.
		File outputImage =
				new File(getExternalCacheDir(), "crop_image.jpg");//输出图片的名字
		try
		{
			if (outputImage.exists())
			{
				outputImage.delete();
			}
			outputImage.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		cropImgUri = Uri.fromFile(outputImage);
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a square 1:1 selection scaled to a 320 by 320 JPEG. return-data false makes the
		// crop app write to cropImgUri instead of returning the bitmap in the Intent, which is why
		// the PHOTO_REQUEST_CUT branch reads the file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImgUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
