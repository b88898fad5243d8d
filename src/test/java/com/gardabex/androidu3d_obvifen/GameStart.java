/*
 * Launches GameMainActivity through Robolectric's create, start, resume and visible steps, and
 * recovers the engine messages from the lines UnityPlayer.UnitySendMessage logs. The start test
 * prints the splash state before and after OnUnityEngineLoaded, and the other test classes reuse
 * launch and sentToEngine.
 */
package com.gardabex.androidu3d_obvifen;

import static java.util.concurrent.TimeUnit.SECONDS;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android's part, played by Robolectric. It launches GameMainActivity as Android does
 * (create, start, resume), calls OnUnityEngineLoaded as the engine does once loaded, and prints
 * what the app sent to the engine. Run: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() {
		GameMainActivity game = launch();
		System.out.println("started; splash shown: " + (game._splashBg != null));
		game.OnUnityEngineLoaded();
		ShadowLooper.idleMainLooper(1, SECONDS);
		System.out.println("engine loaded; splash shown: " + (game._splashBg != null));
		for (String message : sentToEngine()) {
			System.out.println("to the engine: " + message);
		}
	}

	static GameMainActivity launch() {
		return Robolectric.buildActivity(GameMainActivity.class).create().start().resume().visible().get();
	}

	/** What the app sent to the engine's OnNativeMessage, in order. */
	static List<String> sentToEngine() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			// Each line reads "object.method: message"; cutting after the first ": " keeps the
			// whole message, so "G.M: a: b" gives "a: b".
			messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
		}
		return messages;
	}
}
