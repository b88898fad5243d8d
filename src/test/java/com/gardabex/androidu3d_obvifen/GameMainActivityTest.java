/*
 * Drives GameMainActivity under Robolectric the way the engine would, by calling its public
 * methods, and checks two outputs: the messages it sends to the engine, read back from the log
 * through GameStart.sentToEngine, and the lines ChannelSDK logs. Every test launches a fresh
 * activity. Calls that open a channel dialog must be followed by answerDialog, which clicks a
 * button and then runs the main looper so the channel's callbacks have reached the engine before
 * anything is asserted. login and logged are shared with PayTest.
 */
package com.gardabex.androidu3d_obvifen;

import static com.gardabex.androidu3d_obvifen.GameStart.launch;
import static com.gardabex.androidu3d_obvifen.GameStart.sentToEngine;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.channel.ChannelSDK;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** GameMainActivity with the common SDK under it, as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

	@Test
	public void startInitsTheSdkAsksPhoneStateShowsTheSplashAndTheEngineRemovesIt() {
		GameMainActivity game = launch();
		assertEquals("10086", ComSDKAbstract.AppId);
		assertEquals("commsdk-demo-key", ComSDKAbstract.AppKey);
		// A fresh launch is expected to request READ_PHONE_STATE only while the permission is
		// missing; after the grant further down, a new launch requests nothing at all.
		assertEquals(asList(Manifest.permission.READ_PHONE_STATE),
				asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
		// The view is kept in a local so its detachment can still be checked after the activity
		// clears the field.
		View splash = game._splashBg;
		assertTrue(splash.getParent() instanceof UnityPlayer);
		// This message is expected at start, before any login, because the channel's openPayLimit
		// answers 4000 while unverified; the string pairs that bundle's type "1" with its pay_msg.
		assertEquals(asList("PayLimit#1|未实名认证, 暂不能充值"), sentToEngine());

		game.OnUnityEngineLoaded();
		// Advancing the main looper by one second is needed because the splash is expected to go
		// only once queued or delayed main-thread work has run, not during OnUnityEngineLoaded
		// itself.
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertNull(game._splashBg);
		assertNull(splash.getParent());

		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertNull(shadowOf(launch()).getLastRequestedPermission());
	}

	static void answerDialog(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A non-null text requires the dialog's view to be an EditText, as in the channel's login
		// and real-name dialogs.
		if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		// Runs what the click posted, so callers can read the engine messages as soon as this
		// returns.
		ShadowLooper.idleMainLooper();
	}

	static List<String> login(GameMainActivity game, String account) {
		// Only the messages added by this login are returned, sliced from the count taken before
		// it; an empty account yields an empty list.
		int before = sentToEngine().size();
		game.CallSdkLogin();
		answerDialog(account, DialogInterface.BUTTON_POSITIVE);
		List<String> sent = sentToEngine();
		return sent.subList(before, sent.size());
	}

	@Test
	public void loginSendsTheTokenAndTheCommunitySwitch() {
		GameMainActivity game = launch();
		// An empty account gets the channel's 111 and a cancel gets 113; neither reaches the
		// engine, so the only message is still the pay limit sent at start.
		assertEquals(Collections.emptyList(), login(game, ""));
		game.CallSdkLogin();
		answerDialog(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, sentToEngine().size());

		List<String> sent = login(game, "alice");
		assertEquals(3, sent.size());
		// The body after '#' splits on bars into eight fields; -1 keeps trailing empty fields, so
		// a missing last value still counts toward the eight.
		String[] token = sent.get(0).split("#")[1].split("\\|", -1);
		assertEquals(8, token.length);
		assertEquals(asList("10086", "sdk_alice", "20017", "us-demo-key", "alice"),
				asList(token[3], token[4], token[5], token[6], token[7]));
		// The first three fields must hold real values, neither empty nor the text "null" that a
		// null bundle value gives when concatenated.
		for (int i : new int[] {0, 1, 2}) assertFalse(token[i].isEmpty() || token[i].equals("null"));
		// The community switch follows the token; 1 and 0 match the channel's answer for openFlag
		// "1" and its fixed webus_num 0.
		assertEquals(asList("WebusStatus#1", "WebusNewMsg#0"), sent.subList(1, 3));

		game.CallSdkLogin();
		// With the account already set, the channel answers 115 with code 1 and no dialog, and the
		// same login time gives the same token. Index 4 comes right after the start message (0)
		// and the three from the first login (1–3).
		assertEquals(sent.get(0), sentToEngine().get(4));
	}

	@Test
	public void logoutAndExit() {
		GameMainActivity game = launch();
		login(game, "bob");
		game.CallSdkLogout();
		game.CallSdkLogout();
		List<String> sent = sentToEngine();
		// The first logout clears the account and answers 120; the second finds none and answers
		// 121.
		assertEquals(asList("LogoutSuccess", "LogoutFail"), sent.subList(sent.size() - 2, sent.size()));

		game.CallSdkExit();
		// exit answers 144, and the game is expected to show its own quit dialog on the main
		// looper; its positive button goes back to the game and closes the dialog.
		ShadowLooper.idleMainLooper();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		assertEquals("继续游戏", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(quit.isShowing());
	}

	/** The lines logged under a tag that start with the prefix. */
	static List<String> logged(String tag, String prefix) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only the message text is matched, so an empty prefix returns every line under the
			// tag.
			if (item.msg.startsWith(prefix)) lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void roleInfoReachesTheSdkAndAntiStatusFollowsTheRealNameStep() {
		GameMainActivity game = launch();
		// The uid is the first field of the token message, split at '#' or '|'.
		String uid = login(game, "carol").get(0).split("[#|]")[1];
		game.CallSetRoleInfo(7, "S7", "r1", "Hero", "12", "1700000000");
		assertEquals(asList("uploadUserData ENTER_SERVER role=r1/Hero level=12 server=7/S7 user=" + uid,
				"sendStatistics SELECT_SERVER", "sendStatistics LOGIN_GAME"), logged(ChannelSDK.TAG, ""));
		List<String> sent = sentToEngine();
		// Setting role info alone is expected to bring an AntiSign. Tracing the channel's
		// unverified bundle gives the field order anti_addiction 1, user_type 0, board_type 1,
		// gift_qualification empty, then the exp, item and tips switches at 1.
		assertEquals("AntiSign#1|0|1||1|1|1", sent.get(sent.size() - 1));

		game.OpenRealView();
		// Any non-blank name sets verified. The next check then gives anti_addiction 0, user_type
		// 1, board_type 0, gift_qualification 1 and all three switches 0.
		answerDialog("Carol Li", DialogInterface.BUTTON_POSITIVE);
		game.CheckAntiStatus();
		sent = sentToEngine();
		assertEquals("AntiSign#0|1|0|1|0|0|0", sent.get(sent.size() - 1));
	}

	@Test
	public void sendDataReportsEventsOneToFourAndCommunityPagesGetTheirValues() {
		GameMainActivity game = launch();
		// No login is needed here. Each of the five events yields exactly one channel line, in
		// call order: 1 SELECT_SERVER, 2 CREATE_ROLE, 3 ENTER_SERVER, 4 LOGIN_GAME, 5
		// ROLE_LEVEL_UP.
		for (int event = 1; event <= 5; event++) {
			game.CallSdkSendData(event, 3, "S3", "r9", "Mage", "30", 2, 1700000000, 0, "", "");
		}
		List<String> log = logged(ChannelSDK.TAG, "");
		assertEquals(5, log.size());
		assertEquals("sendStatistics SELECT_SERVER", log.get(0));
		assertTrue(log.get(1), log.get(1).startsWith("uploadUserData CREATE_ROLE role=r9/Mage level=30 server=3/S3"));
		assertTrue(log.get(2).startsWith("uploadUserData ENTER_SERVER"));
		assertEquals("sendStatistics LOGIN_GAME", log.get(3));
		assertTrue(log.get(4).startsWith("uploadUserData ROLE_LEVEL_UP"));

		game.OpenChatViewWeBus("100", "3", "Mage", "30", "1");
		// Any page but the switch opens a channel dialog titled with the webusAction and showing
		// the whole parameter map, so each value is read back from the message text.
		ShadowAlertDialog page = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("showChatView", page.getTitle().toString());
		String values = page.getMessage().toString();
		for (String value : new String[] {"charge=100", "vip=3", "username=Mage", "userlevel=30", "viewFlag=1"}) {
			assertTrue(values, values.contains(value));
		}
	}
}
