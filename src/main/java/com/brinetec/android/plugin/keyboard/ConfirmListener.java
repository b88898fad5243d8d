/*
 * Handles the credit keyboard's confirm tap. It checks that an expiry date was entered and that
 * the typed digits reach the keyboard's minimum, and flags the error in the UI if either check
 * fails. When both hold, it dismisses the popup and builds a plaintext of a two-digit length, the
 * keyboard's prefix, the year text, the digits and the suffix. It then encrypts that plaintext and
 * reports the result through the keyboard's static JS bridge callback.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.PluginUtils;
import com.brinetec.android.plugin.util.text.StringUtil;

final class ConfirmListener
  implements View.OnClickListener
{

  /**
   * Read at click time, so an expiry picked after construction is seen; empty text means no expiry
   * was chosen.
   */
  private final TextView expiryView;
  final CreditKeyboard keyboard;

  ConfirmListener(CreditKeyboard keyboard,TextView expiryView)
  {
    this.keyboard = keyboard;
    this.expiryView = expiryView;
  }

  @Override
  public final void onClick(View view)
  {
    if ("".equals(this.expiryView.getText().toString()))
    {
      int redBgId = PluginUtils.getResId(this.keyboard.activity, "drawable", "brinetec_keyboard_red_bg");
      this.keyboard.expiryBgLayout.setBackgroundResource(redBgId);
      Toast.makeText(this.keyboard.activity, "请点击输入有效期", Toast.LENGTH_LONG).show();
    }
    else
    {
      String digits = this.keyboard.passwordButton.getText().toString().trim();
      if (digits.length() < this.keyboard.minLength)
      {
        this.keyboard.showError("CVN位数不宜小于" + this.keyboard.minLength + "位", "brinetec_keyboard_red_bg");
        // With the flag set, the next digit press restores the normal input background through
        // appendDigit.
        this.keyboard.hasError = true;
      }
      else
      {
        this.keyboard.dismiss();
        String data = this.keyboard.prefix + this.keyboard.shortYear +
          this.keyboard.passwordButton.getText().toString().trim();
        String lengthPrefix;
        // The length is zero-padded to two characters: a data length of 7 gives "07", and a length
        // of 12 gives "12".
        if (data.length() < 10)
          lengthPrefix = "0" + data.length();
        else
          lengthPrefix = "" + data.length();
        String plain = lengthPrefix + data + this.keyboard.suffix;
        String encrypted = PluginUtils.encrypt(this.keyboard.passwordButton.getContext(), plain);
        // The reported length is the digit count, not the length of data.
        if ((data != null) && (!StringUtil.isEmpty(encrypted)))
        {
          CreditKeyboard.jsBridge.exeJsMethodFromFuncs(CreditKeyboard.funcName, 0, "", digits.length(), encrypted);
        }
        else
        {
          CreditKeyboard.jsBridge.exeJsMethodFromFuncs(CreditKeyboard.funcName, 1, "cvn2加密出错", digits.length(), "");
        }
      }
    }
  }
}
