/*
 * Dialog button handler for the main anti-theft screen; any button it is attached to simply
 * dismisses the dialog.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
    final ATMainActivity activity;

    DismissClickListener(ATMainActivity atmain)
    {
            activity = atmain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
            dialog.dismiss();
    }
}
