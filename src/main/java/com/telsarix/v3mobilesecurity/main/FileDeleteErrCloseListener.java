/*
 * Click handler that calls finish() on the FileDeleteErrDialog it was built with, whichever view
 * was clicked.
 */
package com.telsarix.v3mobilesecurity.main;

import android.view.View;

class FileDeleteErrCloseListener
  implements android.view.View.OnClickListener
{

  final FileDeleteErrDialog dialog;

  FileDeleteErrCloseListener(FileDeleteErrDialog filedeleteerrdialog)
  {
    dialog = filedeleteerrdialog;
  }

  public void onClick(View view)
  {
    dialog.finish();
  }
}
