/*
 * Handles the password keyboard's confirm tap. A digit count below the minimum shows an error and
 * flags the input. Otherwise the popup is dismissed, and a plaintext of a two-digit length, the
 * digits and the suffix is encrypted and reported through PasswordKeyboard.callJs.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

import com.brinetec.android.plugin.PluginUtils;
import com.brinetec.android.plugin.util.text.StringUtil;

final class PasswordConfirmListener
  implements View.OnClickListener
{

  final PasswordKeyboard keyboard;

  PasswordConfirmListener(PasswordKeyboard keyboard)
  {
    this.keyboard = keyboard;
  }

  @Override
  public final void onClick(View view)
  {
    String digits = this.keyboard.passwordButton.getText().toString().trim();
    if (digits.length() < this.keyboard.minLength)
    {
      this.keyboard.showError("密码位数不宜小于" + this.keyboard.minLength + "位", "brinetec_keyboard_red_bg");
      PasswordKeyboard.markError(this.keyboard);
    }
    else
    {
      this.keyboard.dismiss();
      String lengthPrefix;
      // Two-digit length prefix: 6 digits give "06", so the plaintext for "123456" starts with
      // "06123456".
      if (digits.length() < 10)
        lengthPrefix = "0" + digits.length();
      else
        lengthPrefix = "" + digits.length();
      String plain = lengthPrefix + digits + this.keyboard.suffix;
      String encrypted = PluginUtils.encrypt(this.keyboard.passwordButton.getContext(), plain);
      if ((digits != null) && (!StringUtil.isEmpty(encrypted)))
      {
        PasswordKeyboard.callJs(0, "", digits.length(), encrypted);
      }
      else
      {
        PasswordKeyboard.callJs(1, "密码加密出错", digits.length(), "");
      }
    }
  }
}
