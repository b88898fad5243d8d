/*
 * Completes an expiry pick: it maps the month and year indexes through the keypad's arrays, shows
 * MM/YY and clears any red error background.
 */
package com.brinetec.android.plugin.keyboard;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brinetec.android.plugin.PluginUtils;

/**
 * Takes the picked month and year: the keypad's prefix (MM) and shortYear (YY), the expiry text
 * MM/YY, and the expiry area back to its normal background.
 */
final class ExpiryPickListener implements DialogInterface.OnClickListener {
	private final CreditKeyboard keyboard;
	private final TextView expiryView;
	/**
	 * Month index that ExpiryClickListener sets before the year dialog opens; it is 0 until then.
	 */
	int month;

	ExpiryPickListener(CreditKeyboard keyboard, TextView expiryView) {
		this.keyboard = keyboard;
		this.expiryView = expiryView;
	}

	@Override
	public void onClick(DialogInterface dialog, int year) {
		// month is an index, not a value: in KeyboardTest, index 6 maps to 07.
		keyboard.prefix = keyboard.monthNumbers[month];
		keyboard.shortYear = String.valueOf(keyboard.yearValues[year]);
		expiryView.setText(keyboard.prefix + "/" + keyboard.shortYear);
		keyboard.expiryBgLayout.setBackgroundResource(PluginUtils.getResId(keyboard.activity, "drawable", "brinetec_keyboard_pw_bg0"));
	}
}
