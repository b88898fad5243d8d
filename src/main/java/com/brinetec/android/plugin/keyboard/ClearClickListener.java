/*
 * Click handler for the delete key. It delegates to CreditKeyboard.deleteLastDigit, so an entry of
 * 123 becomes 12.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

/**
 * The delete key: removes the last digit.
 */
final class ClearClickListener implements View.OnClickListener {
	private final CreditKeyboard keyboard;

	ClearClickListener(CreditKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View view) {
		CreditKeyboard.deleteLastDigit(keyboard);
	}
}
