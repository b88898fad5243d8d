/*
 * One handler serves every digit key. It passes the tapped view on because the pad is shuffled and
 * the digit has to come from that view.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

/**
 * A digit key: appends its digit to the input.
 */
final class DigitClickListener implements View.OnClickListener {
	private final CreditKeyboard keyboard;

	DigitClickListener(CreditKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View view) {
		CreditKeyboard.appendDigit(keyboard, view);
	}
}
