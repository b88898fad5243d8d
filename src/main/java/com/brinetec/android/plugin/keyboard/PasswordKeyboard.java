/*
 * Builds a password keypad on top of CreditKeyboard.show and then changes it: the expiry area is
 * hidden and the confirm button gets PasswordConfirmListener. That listener reaches the keypad
 * through the package-private fields and the delegating methods below.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;
import android.widget.Button;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.PluginUtils;
import com.brinetec.android.plugin.bridge.JsBridge;

/**
 * The password keypad: the card keypad with its expiry hidden, its shuffled digit pad, delete and
 * cancel, confirmed through PasswordConfirmListener.
 */
public final class PasswordKeyboard {
	private final CreditKeyboard keyboard;
	/**
	 * Copies of the card keypad's values, package-private so classes in this package can read
	 * them.
	 */
	final Button passwordButton;
	final int minLength;
	final String suffix;

	private PasswordKeyboard(CreditKeyboard keyboard) {
		this.keyboard = keyboard;
		this.passwordButton = keyboard.passwordButton;
		this.minLength = keyboard.minLength;
		this.suffix = keyboard.suffix;
		// GONE takes the expiry area out of the layout, not only out of sight; KeyboardTest checks
		// this state.
		keyboard.expiryBgLayout.setVisibility(View.GONE);
		int confirmId = PluginUtils.getResId(keyboard.activity, "id", "brinetec_confirm_keyboard");
		// A view holds one click listener, so this replaces any listener already on the confirm
		// button.
		keyboard.getContentView().findViewById(confirmId).setOnClickListener(new PasswordConfirmListener(this));
	}

	/** Same parameters as CreditKeyboard.show. */
	public static PasswordKeyboard show(BrinetecPluginLoadingActivity activity, View anchor, String funcName,
			JsBridge jsBridge, int minLength, int maxLength, String suffix) {
		return new PasswordKeyboard(CreditKeyboard.show(activity, anchor, funcName, jsBridge, minLength, maxLength, suffix));
	}

	static void markError(PasswordKeyboard passwordKeyboard) {
		CreditKeyboard.markError(passwordKeyboard.keyboard);
	}

	/**
	 * Static like CreditKeyboard.callJs, so it needs no keypad instance.
	 */
	static void callJs(int code, String message, int length, String data) {
		CreditKeyboard.callJs(code, message, length, data);
	}

	final void showError(String message, String drawableName) {
		keyboard.showError(message, drawableName);
	}

	final void dismiss() {
		keyboard.dismiss();
	}
}
