/*
 * Opens two chained item dialogs for the expiry. The month index is stored on the shared
 * ExpiryPickListener before the year dialog opens, because that listener's onClick receives only
 * the year index.
 */
package com.brinetec.android.plugin.keyboard;

import android.app.AlertDialog;
import android.view.View;

/**
 * A tap on the expiry: asks for the month, then the year, and hands both to the pick listener.
 */
final class ExpiryClickListener implements View.OnClickListener {
	private final CreditKeyboard keyboard;
	private final ExpiryPickListener pickListener;

	ExpiryClickListener(CreditKeyboard keyboard, ExpiryPickListener pickListener) {
		this.keyboard = keyboard;
		this.pickListener = pickListener;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(keyboard.activity).setTitle("有效期: 月").setItems(keyboard.monthNames, (monthDialog, month) -> {
			// Without this step the pick listener would read a month left over from an earlier
			// pick, or 0.
			pickListener.month = month;
			new AlertDialog.Builder(keyboard.activity).setTitle("有效期: 年").setItems(keyboard.yearLabels, pickListener).show();
		}).show();
	}
}
