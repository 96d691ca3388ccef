/*
 * Handles the positive button of AntiTheftResetDialog's confirmation alert by dismissing only that
 * alert, so the dialog beneath stays open and nothing is reset.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.DialogInterface;

class DismissListener
  implements DialogInterface.OnClickListener
{

  final AntiTheftResetDialog dialog;

  DismissListener(AntiTheftResetDialog antitheftresetdialog)
  {
    dialog = antitheftresetdialog;
  }

  public void onClick(DialogInterface dialogInterface, int i)
  {
    dialogInterface.dismiss();
  }
}
