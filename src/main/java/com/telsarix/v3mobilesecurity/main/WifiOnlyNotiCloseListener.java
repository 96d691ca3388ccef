/*
 * Click handler that calls finish() on the ActivityWifiOnlyNoti it was built with, whichever view
 * was clicked.
 */
package com.telsarix.v3mobilesecurity.main;

import android.view.View;

class WifiOnlyNotiCloseListener
  implements android.view.View.OnClickListener
{

  final ActivityWifiOnlyNoti activity;

  WifiOnlyNotiCloseListener(ActivityWifiOnlyNoti activitywifionlynoti)
  {
    activity = activitywifionlynoti;
  }

  public void onClick(View view)
  {
    activity.finish();
  }
}
