package com.brinetec.android.plugin.keyboard;

import android.view.View;

import com.brinetec.android.plugin.PluginUtils;
import com.brinetec.android.plugin.util.text.StringUtil;

/**
 * Same plaintext format as the credit keyboard, but built from the password digits alone.
 */
final class PasswordConfirmListener
  implements View.OnClickListener
{

  final PasswordKeyboard keyboard;

  PasswordConfirmListener(PasswordKeyboard paraml)
  {
    this.keyboard = paraml;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str = this.keyboard.passwordButton.getText().toString().trim();
    if (str.length() < this.keyboard.minLength)
    {
      this.keyboard.showError("密码位数不宜小于" + this.keyboard.minLength + "位", "brinetec_keyboard_red_bg");
      PasswordKeyboard.markError(this.keyboard);
    }
    else
    {
      this.keyboard.dismiss();
      String lengthPrefix;
      // Example: "123456" becomes "06123456" followed by the suffix before encryption.
      if (str.length() < 10)
        lengthPrefix = "0" + str.length();
      else
        lengthPrefix = "" + str.length();
      String plain = lengthPrefix + str + this.keyboard.suffix;
      String localObject = PluginUtils.encrypt(this.keyboard.passwordButton.getContext(), plain);
      // An empty encryption result is reported as code 1 with an error message and no data.
      if ((str != null) && (!StringUtil.isEmpty(localObject)))
      {
        PasswordKeyboard.callJs(0, "", str.length(), localObject);
      }
      else
      {
        PasswordKeyboard.callJs(1, "密码加密出错", str.length(), "");
      }
    }
  }
}
