/*
 * Click handler for the cancel key. It only dismisses the keypad, so the bridge is never called
 * and the page gets no answer.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

/**
 * The cancel key: closes the keypad without answering the page.
 */
final class CancelClickListener implements View.OnClickListener {
	private final CreditKeyboard keyboard;

	CancelClickListener(CreditKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View view) {
		keyboard.dismiss();
	}
}
