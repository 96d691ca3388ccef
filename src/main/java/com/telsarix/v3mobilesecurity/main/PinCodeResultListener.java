/*
 * Receives the PIN dialog's result for AntiTheftResetDialog: only code 100 acts, opening
 * ATMainActivity, then resetting anti-theft and dismissing the dialog; any other code leaves the
 * dialog open and settings untouched.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Context;
import android.content.Intent;

import com.telsarix.v3mobilesecurity.antitheft.ATMainActivity;
import com.telsarix.v3mobilesecurity.pincode.PincodeDismissListener;

class PinCodeResultListener
  implements PincodeDismissListener
{

  final AntiTheftResetDialog dialog;

  PinCodeResultListener(AntiTheftResetDialog antitheftresetdialog)
  {
    dialog = antitheftresetdialog;
  }

  public void onDismissed(Context context, int i)
  {
    if(i == 100)
    {
        Intent intent = new Intent(context, ATMainActivity.class);
        context.startActivity(intent);
        dialog.resetAntiTheft();
        dialog.dismiss();
    }
  }
}
