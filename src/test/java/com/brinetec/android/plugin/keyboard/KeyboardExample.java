/*
 * Drives both keypads through their views under Robolectric. page builds the host activity, tap
 * clicks a view and runs queued main-thread work, tapDigits finds digits by label on the shuffled
 * pad, and pickExpiry answers the two expiry dialogs. KeyboardTest reuses these helpers.
 */
package com.brinetec.android.plugin.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.bridge.JsBridge;
import com.tortalio.jwqx.bt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The keypads' example, as the plugin's page uses them: it shows each keypad over the plugin's
 * activity with a bridge that prints what it gets, and taps through them.
 * Run: mvn -B test -Dtest=KeyboardExample
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample {
	/**
	 * Key ids in digit order. The keys' labels are shuffled, so an id does not tell which digit
	 * its key shows.
	 */
	static final int[] DIGITS = {R.id.brinetec_digit_0, R.id.brinetec_digit_1, R.id.brinetec_digit_2, R.id.brinetec_digit_3,
			R.id.brinetec_digit_4, R.id.brinetec_digit_5, R.id.brinetec_digit_6, R.id.brinetec_digit_7, R.id.brinetec_digit_8,
			R.id.brinetec_digit_9};

	/** The page's JavaScript bridge: prints each answer and keeps the last. */
	static class PrintingBridge implements JsBridge {
		/**
		 * calls counts the answers received; code, length and data keep the values of the last
		 * one.
		 */
		int calls, code, length;
		String data;

		@Override
		public void exeJsMethodFromFuncs(String function, int code, String message, int length, String data) {
			System.out.println(function + "(" + code + ", \"" + message + "\", " + length + ", \"" + data + "\")");
			this.calls++;
			this.code = code;
			this.length = length;
			this.data = data;
		}
	}

	static BrinetecPluginLoadingActivity page() {
		// setup runs the activity up to resumed and visible, so keypads can be shown over it.
		return Robolectric.buildActivity(BrinetecPluginLoadingActivity.class).setup().get();
	}

	static void tap(View keypad, int id) {
		keypad.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as dialogs and toasts,
		// before the next step.
		ShadowLooper.idleMainLooper();
	}

	/** Taps each digit on the shuffled pad, wherever it stands. */
	static void tapDigits(View keypad, String digits) {
		for (char digit : digits.toCharArray()) {
			for (int id : DIGITS) {
				Button key = keypad.findViewById(id);
				// Each label appears once, so each character clicks exactly one key; these clicks
				// do not idle the looper.
				if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
			}
		}
	}

	/** Taps the expiry, then picks the month and the year by their place in the lists. */
	static void pickExpiry(View keypad, int month, int year) {
		tap(keypad, R.id.brinetec_ckb_vail);
		// Both arguments are item indexes: month 6 becomes 07 in KeyboardTest, and year 1 is next
		// year.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(month);
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(year);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showEachKeypad() {
		BrinetecPluginLoadingActivity page = page();
		PrintingBridge bridge = new PrintingBridge();
		View anchor = page.getWindow().getDecorView();

		// Minimum 3 and maximum 4 digits, with |demo appended to what the keypad sends.
		View card = CreditKeyboard.show(page, anchor, "onCardInput", bridge, 3, 4, "|demo").getContentView();
		pickExpiry(card, 6, 1);
		System.out.println("card keypad, expiry " + ((TextView) card.findViewById(R.id.brinetec_ckb_vail)).getText() + ", CVN 123");
		tapDigits(card, "123");
		tap(card, R.id.brinetec_confirm_keyboard);

		// PasswordKeyboard has no getContentView, so the keypad's view is reached through the root
		// view of its button.
		View password = PasswordKeyboard.show(page, anchor, "onPassword", bridge, 6, 6, "|demo").passwordButton.getRootView();
		System.out.println("password keypad, 654321");
		tapDigits(password, "654321");
		tap(password, R.id.brinetec_confirm_keyboard);
	}
}
