/*
 * Confirms a reset: it disables the anti-theft service, sets the saved number and message keys to
 * null, then has the main activity refresh its state and rebuild its list before dismissing the
 * dialog.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener
{
    final ATMainActivity activity;

    ResetConfirmListener(ATMainActivity atmain)
    {
            activity = atmain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
            AntiTheftManager.disableService(activity);

           activity.prefs.putString("ATSavedNumberKey", null);
           activity.prefs.putString("ATUserMessageKey", null);

            activity.refreshState();
            activity.buildItems();

            dialog.dismiss();
    }
}
