/*
 * Shows a full-screen popup keypad for entering a card's CVN digits and picking an expiry date,
 * with the ten digit keys labelled in a fresh random order for each keyboard built. The static
 * show method stores the JS callback target in static fields, inflates the layout and builds the
 * popup. The constructor precomputes the ten selectable years and wires each control to a small
 * listener class that keeps a reference back to this keyboard. Those listeners share state through
 * package-visible fields and the static helpers: digits live as the text of passwordButton, and
 * hasError tracks the red error background.
 */
package com.brinetec.android.plugin.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.PluginUtils;
import com.brinetec.android.plugin.bridge.JsBridge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public final class CreditKeyboard extends PopupWindow {

	/**
	 * These static fields are shared by every instance and are overwritten on each construction or
	 * show call, so the most recently shown keyboard decides the resources and the JS callback
	 * used by all.
	 */
	static Resources resources = null;
	static String packageName = null;
	private Button confirmButton;
	private View view;
	static String funcName;
	private int state = 0; // 控件初始时的状态
	static JsBridge jsBridge;// 用于回调js方法
	KeyboardListener listener;
	BrinetecPluginLoadingActivity activity;
	LinearLayout editLayout;

	String[] monthNames = { "一月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "十一月", "十二月" };
	String[] monthNumbers = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };
	/**
	 * Parallel to yearValues: for example, index i holds the label "2025年" while yearValues[i]
	 * holds 25.
	 */
	String[] yearLabels;
	int[] yearValues = new int[10];
	/**
	 * Upper bound on the digit count, enforced by appendDigit.
	 */
	int maxLength = 0;

	/**
	 * Lower bound, checked by ConfirmListener before encrypting.
	 */
	int minLength = 0;

	/**
	 * The entered digits live in this button's text rather than in a separate field.
	 */
	Button passwordButton;

	/**
	 * Placed before the year text in the plaintext that ConfirmListener builds.
	 */
	String prefix;

	Calendar calendar;

	/**
	 * The current year modulo 1000 as text; for example, 2025 gives "25", which ConfirmListener
	 * puts between prefix and digits.
	 */
	String shortYear;

	String suffix;
	/**
	 * Set after a failed confirm; the next digit press resets the input background and clears it.
	 */
	boolean hasError;
	LinearLayout expiryBgLayout;

	private CreditKeyboard(BrinetecPluginLoadingActivity activity,
			View view, int minLength, int maxLength,
			String suffix) {
		// Full-screen and not focusable, per the final constructor argument false.
		super(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,false);
		this.activity = activity;
		resources = this.activity.getResources();
		packageName = this.activity.getPackageName();
		this.view = view;
		this.suffix = suffix; 
		this.state = 1;
		this.maxLength = maxLength;
		this.minLength = minLength;
		// Fills both year arrays with ten consecutive years starting at the current one, for
		// example 2025 through 2034.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		this.yearLabels = new String[10];
		this.shortYear = (currentYear % 1000 + "");
		int year = currentYear;
		int index = 0;
		while (year < currentYear + 10)
		{
			this.yearValues[index] = (year % 1000);
			this.yearLabels[index] = (year + "年");
			year++;
			index++;
		}
		// This call relies on digitListener, which is already set because field initializers run
		// before the constructor body.
		setupDigitPad();
		this.view.findViewById(resources.getIdentifier(
				"brinetec_keyboardLayout", "id", packageName));
		int inputId = PluginUtils.getResId(this.activity, "id", "brinetec_keyboard_editText");
		int expiryBgId = PluginUtils.getResId(this.activity, "id", "brinetec_ckb_vailbg");
		this.editLayout = ((LinearLayout)this.view.findViewById(inputId));
		this.expiryBgLayout = ((LinearLayout)this.view.findViewById(expiryBgId));
		int cancelId = PluginUtils.getResId(this.activity, "id", "brinetec_keyborad_cancel");
		// The cancel button is optional and is wired only when its id resolves to nonzero.
		if (cancelId != 0){
			this.view.findViewById(cancelId)
					.setOnClickListener(new CancelClickListener(this));
		}
		TextView expiryView = (TextView)this.view.findViewById(PluginUtils.getResId(this.activity, "id", "brinetec_ckb_vail"));
		// Both listeners share expiryView, which is also handed to ConfirmListener so the confirm
		// tap can test whether an expiry was chosen.
		ExpiryPickListener listener = new ExpiryPickListener(this,expiryView);
		expiryView.setOnClickListener(new ExpiryClickListener(this,listener));

		this.passwordButton = ((Button) this.view.findViewById(resources.getIdentifier("brinetec_keyboard_password","id", packageName)));
		this.passwordButton.setTextColor(Color.BLACK);
		this.passwordButton.setOnClickListener(new PasswordClickListener(this));
		this.confirmButton = ((Button) this.view.findViewById(resources
				.getIdentifier("brinetec_confirm_keyboard", "id", packageName)));
		this.confirmButton.setOnClickListener(new ConfirmListener(this,expiryView));

	}

	/**
	 * minLength and maxLength are the minimum and maximum digit counts. suffix is appended
	 * to the plaintext before encryption. The popup is anchored to the bottom of anchor's
	 * window.
	 */
	public static CreditKeyboard show(
			BrinetecPluginLoadingActivity activity,View anchor,
			String funcName, JsBridge jsBridge, int minLength,
			int maxLength, String suffix) {
		// The callback target is stored statically before construction so the listeners can reach
		// it through the class.
		CreditKeyboard.funcName = funcName;
		CreditKeyboard.jsBridge = jsBridge;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View keyboardView = inflater.inflate(activity.getResources()
		.getIdentifier("brinetec_plugin_credit_keyboard", "layout", activity.getPackageName()), null);
		CreditKeyboard keyboard = new CreditKeyboard(activity,
				keyboardView, minLength, maxLength,suffix);
		keyboard.setBackgroundDrawable(new BitmapDrawable());
		keyboard.update();
		keyboard.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		return keyboard;
	}

	/**
	 * Reports to the JS function from the last show call: callers pass code 0 with the encrypted
	 * data, or 1 with a message, plus the digit count.
	 */
	static void callJs(int code, String message, int length, String data) {
		jsBridge.exeJsMethodFromFuncs(funcName, code, message, length, data);
	}

	// Appends the pressed digit unless the input has reached maxLength
	static void appendDigit(CreditKeyboard keyboard, View digitView) {
		// Clearing the error first makes the red background go away as soon as the user types
		// again.
		if (keyboard.hasError) {
			int normalBgId = PluginUtils.getResId(keyboard.activity, "drawable", "brinetec_keyboard_pw_bg0");
			keyboard.editLayout.setBackgroundResource(normalBgId);
			keyboard.hasError = false;
		}
		Button digitButton = (Button) digitView;
		digitView.setPressed(true);
		CharSequence current = keyboard.passwordButton.getText();
		// The empty check lets a first digit in even when maxLength is 0; with maxLength 3, "12"
		// becomes "127" and "127" stays unchanged.
		if (TextUtils.isEmpty(current) || current.length() < keyboard.maxLength) {
			CharSequence digit = digitButton.getText();
			String newText = new StringBuilder(keyboard.passwordButton.getText()).append(digit).toString();
			keyboard.passwordButton.setText(newText);
		}
	}
	
	private void setupDigitPad() {
		this.view.findViewById(resources.getIdentifier(
                "brinetec_digitBodyLayout", "id", packageName)).setVisibility(View.VISIBLE);

		((Button) this.view.findViewById(resources.getIdentifier(
						"brinetec_digit_clear", "id", packageName)))
				.setOnClickListener(new ClearClickListener(this));
		// Buttons are collected in id order, but each one takes its label from the shuffled array.
		// The key with id brinetec_digit_0 may therefore show any digit, and appendDigit uses the
		// button's text, not its id.
		List localList = new ArrayList();
		int Id0 = resources.getIdentifier("brinetec_digit_0",
				"id", packageName);
		Button localButton0 = (Button) this.view.findViewById(Id0);
		int Id1 = resources.getIdentifier("brinetec_digit_1",
				"id", packageName);
		Button localButton1 = (Button) this.view.findViewById(Id1);
		int Id2 = resources.getIdentifier("brinetec_digit_2",
				"id", packageName);
		Button localButton2 = (Button) this.view.findViewById(Id2);
		int Id3 = resources.getIdentifier("brinetec_digit_3",
				"id", packageName);
		Button localButton3 = (Button) this.view.findViewById(Id3);
		int Id4 = resources.getIdentifier("brinetec_digit_4",
				"id", packageName);
		Button localButton4 = (Button) this.view.findViewById(Id4);
		int Id5 = resources.getIdentifier("brinetec_digit_5",
				"id", packageName);
		Button localButton5 = (Button) this.view.findViewById(Id5);
		int Id6 = resources.getIdentifier("brinetec_digit_6",
				"id", packageName);
		Button localButton6 = (Button) this.view.findViewById(Id6);
		int Id7 = resources.getIdentifier("brinetec_digit_7",
				"id", packageName);
		Button localButton7 = (Button) this.view.findViewById(Id7);
		int Id8 = resources.getIdentifier("brinetec_digit_8",
				"id", packageName);
		Button localButton8 = (Button) this.view.findViewById(Id8);
		int Id9 = resources.getIdentifier("brinetec_digit_9",
				"id", packageName);
		Button localButton9 = (Button) this.view.findViewById(Id9);

		
		localList.add(localButton0);
		localList.add(localButton1);
		localList.add(localButton2);
		localList.add(localButton3);
		localList.add(localButton4);
		localList.add(localButton5);
		localList.add(localButton6);
		localList.add(localButton7);
		localList.add(localButton8);
		localList.add(localButton9);

		int[] digits = shuffledDigits();

		// Walks all ten buttons, then clears the temporary list and returns.
		for (int i = 0;; i++) {
			if (i >= localList.size()) {
				localList.clear();
				return;
			}
			Button localButton = (Button) localList.get(i);
			localButton.setOnClickListener(digitListener);
			localButton.setText(String.valueOf(digits[i]));
		}
	}

	// Returns the digits 0-9 in random order for the keypad layout
	private static int[] shuffledDigits() {
		int[] result = new int[10];
		int[] lineal = new int[10];
		int index;
		// lineal[0] keeps its default 0, so lineal holds 0 to 9 in order.
		lineal[1] = 1;
		lineal[2] = 2;
		lineal[3] = 3;
		lineal[4] = 4;
		lineal[5] = 5;
		lineal[6] = 6;
		lineal[7] = 7;
		lineal[8] = 8;
		lineal[9] = 9;
		Random randomGenerator = new Random();
		// Partial Fisher-Yates draw: pick one of the 10 - i unused entries, then move the last
		// unused entry into its slot. For example, with i = 0 and a draw of 3, result[0] is 3 and
		// lineal[3] becomes 9, so each digit is drawn exactly once.
		for (int i = 0; i < lineal.length; ++i) {
			index = randomGenerator.nextInt(lineal.length - i);
			result[i] = lineal[index];
			lineal[index] = lineal[lineal.length - 1 - i];
		}
		return result;
	}

	/**
	 * Called by the confirm listeners after a short input; appendDigit clears the flag again.
	 */
	static void markError(CreditKeyboard keyboard) {
		keyboard.hasError = true;
	}

	// Removes the last entered digit, clearing the input when one or none is left
	static void deleteLastDigit(CreditKeyboard keyboard) {
		String current = keyboard.passwordButton.getText().toString();
		// For example, "123" becomes "12", while "1" or empty text is cleared.
		if (current != null && current.length() > 1) {
			String shortened = current.substring(0, current.length() - 1);
			keyboard.passwordButton.setText(shortened);
		} else {
			keyboard.passwordButton.setText(null);
		}
	}

	/**
	 * One listener instance is shared by all ten digit buttons.
	 */
	private View.OnClickListener digitListener = new DigitClickListener(this);

	/**
	 * drawableName is applied only when it resolves to an id. The toast is shown either way.
	 */
	public final void showError(String message, String drawableName) {
		// showError leaves hasError unchanged, so callers set it themselves after calling this.
		int drawableId = PluginUtils.getResId(this.activity, "drawable", drawableName);
		if (drawableId > 0 && this.editLayout != null) {
			this.editLayout.setBackgroundResource(drawableId);
		}
		Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

}
