/*
 * Checks the keypads end to end under Robolectric. Confirmed input reaches the bridge
 * RSA-encrypted and is decrypted here with the matching private key, and the input rules show up
 * as toasts, red backgrounds and bridge calls that never happen.
 */
package com.brinetec.android.plugin.keyboard;

import static com.brinetec.android.plugin.keyboard.KeyboardExample.DIGITS;
import static com.brinetec.android.plugin.keyboard.KeyboardExample.page;
import static com.brinetec.android.plugin.keyboard.KeyboardExample.pickExpiry;
import static com.brinetec.android.plugin.keyboard.KeyboardExample.tap;
import static com.brinetec.android.plugin.keyboard.KeyboardExample.tapDigits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.keyboard.KeyboardExample.PrintingBridge;
import com.tortalio.jwqx.bt.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.TreeSet;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The keypads as the plugin's page shows them, tapping their views. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
	/**
	 * A fresh activity and bridge for each test, since JUnit creates a new instance for every test
	 * method.
	 */
	private final BrinetecPluginLoadingActivity page = page();
	private final PrintingBridge bridge = new PrintingBridge();

	/** Decrypts with the private half of the keypads' key, kept with the tests only. */
	private static String decrypt(String data) throws Exception {
		// Test resource holding the PKCS#8 private key in Base64; trim drops a trailing newline
		// before decoding.
		try (InputStream in = KeyboardTest.class.getResourceAsStream("/brinetec_private_key.b64")) {
			byte[] key = Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
			// Reverses PluginUtils.encrypt: Base64 decoding, then RSA with the same padding, then
			// UTF-8.
			return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
		}
	}

	private static int background(View keypad, int id) {
		// Returns the resource id the view's current background was created from, which tells the
		// red error background from the normal one.
		return shadowOf(keypad.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String entered(View keypad) {
		return ((Button) keypad.findViewById(R.id.brinetec_keyboard_password)).getText().toString();
	}

	@Test
	public void cardKeypadSendsExpiryAndDigitsEncrypted() throws Exception {
		CreditKeyboard keypad = CreditKeyboard.show(page, page.getWindow().getDecorView(), "onCard", bridge, 3, 4, "|s");
		View view = keypad.getContentView();
		pickExpiry(view, 6, 1);
		// Year index 1 is next year, shown as that year modulo 1000.
		String year = String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 1) % 1000);
		assertEquals("07/" + year, ((TextView) view.findViewById(R.id.brinetec_ckb_vail)).getText().toString());
		tapDigits(view, "123");
		tap(view, R.id.brinetec_confirm_keyboard);
		assertEquals(1, bridge.calls);
		assertEquals(0, bridge.code);
		assertEquals(3, bridge.length);
		// The plaintext starts with a two-digit count of the characters before the suffix: 07
		// covers 07, YY and 123 when the year has two digits, and 06 covers 654321 below. length
		// reports only the 3 CVN digits.
		assertEquals("0707" + year + "123|s", decrypt(bridge.data));
		// A successful confirm also dismisses the keypad.
		assertFalse(keypad.isShowing());
	}

	@Test
	public void cardKeypadRules() {
		View view = CreditKeyboard.show(page, page.getWindow().getDecorView(), "onCard", bridge, 3, 4, "|s").getContentView();
		TreeSet<String> labels = new TreeSet<>();
		for (int id : DIGITS) labels.add(((Button) view.findViewById(id)).getText().toString());
		// The pad is shuffled but shows each digit exactly once.
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", labels.toString());

		tapDigits(view, "123");
		tap(view, R.id.brinetec_confirm_keyboard);
		// Confirming without an expiry marks the expiry area red and shows a toast instead of
		// answering the bridge.
		assertEquals(R.drawable.brinetec_keyboard_red_bg, background(view, R.id.brinetec_ckb_vailbg));
		assertEquals("请点击输入有效期", ShadowToast.getTextOfLatestToast());
		pickExpiry(view, 0, 0);
		// Picking any expiry restores the normal background.
		assertEquals(R.drawable.brinetec_keyboard_pw_bg0, background(view, R.id.brinetec_ckb_vailbg));

		tap(view, R.id.brinetec_digit_clear);
		assertEquals("12", entered(view));
		tap(view, R.id.brinetec_confirm_keyboard);
		// Two digits are below the minimum of 3, so the entry area turns red as well.
		assertEquals("CVN位数不宜小于3位", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.brinetec_keyboard_red_bg, background(view, R.id.brinetec_keyboard_editText));
		tapDigits(view, "3456");
		// The maximum of 4 drops the 5 and the 6: 12 plus 3456 leaves 1234.
		assertEquals("1234", entered(view));
		// Typing a digit clears the red mark.
		assertEquals(R.drawable.brinetec_keyboard_pw_bg0, background(view, R.id.brinetec_keyboard_editText));
		assertEquals(0, bridge.calls);
	}

	@Test
	public void passwordKeypadSendsTheDigitsEncrypted() throws Exception {
		PasswordKeyboard keypad = PasswordKeyboard.show(page, page.getWindow().getDecorView(), "onPassword", bridge, 6, 6, "|s");
		View view = keypad.passwordButton.getRootView();
		// The expiry is hidden, and the confirm below succeeds without any expiry pick.
		assertEquals(View.GONE, view.findViewById(R.id.brinetec_ckb_vailbg).getVisibility());
		tapDigits(view, "65432");
		tap(view, R.id.brinetec_confirm_keyboard);
		// Five digits fail the minimum of 6, so nothing reaches the bridge.
		assertEquals("密码位数不宜小于6位", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bridge.calls);

		tapDigits(view, "1");
		tap(view, R.id.brinetec_confirm_keyboard);
		assertEquals(0, bridge.code);
		assertEquals(6, bridge.length);
		// 06 counts the six digits; the digits and the suffix follow it.
		assertEquals("06654321|s", decrypt(bridge.data));
	}
}
