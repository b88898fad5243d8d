/*
 * Tap handler that looks up the digit pad by its resource name on each tap and sets it to VISIBLE.
 * A tap while the pad already shows changes nothing.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

import com.brinetec.android.plugin.PluginUtils;

/**
 * A tap on the entered digits: shows the digit pad.
 */
final class PasswordClickListener implements View.OnClickListener {
	private final CreditKeyboard keyboard;

	PasswordClickListener(CreditKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View view) {
		int padId = PluginUtils.getResId(keyboard.activity, "id", "brinetec_digitBodyLayout");
		keyboard.getContentView().findViewById(padId).setVisibility(View.VISIBLE);
	}
}
