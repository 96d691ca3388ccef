/*
 * Negative-button handler of the confirmation alert: resets anti-theft through the dialog, then
 * closes the alert and the AntiTheftResetDialog behind it.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.DialogInterface;

class ResetConfirmListener
  implements DialogInterface.OnClickListener
{

  final AntiTheftResetDialog dialog;

  ResetConfirmListener(AntiTheftResetDialog antitheftresetdialog)
  {
    dialog = antitheftresetdialog;
  }

  public void onClick(DialogInterface dialogInterface, int i)
  {
    dialog.resetAntiTheft();
    dialogInterface.dismiss();
    dialog.dismiss();
  }
}
