/*
 * Handles the exit dialog's cancel button by only cancelling the dialog, so the wizard stays on
 * its current page.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
    final ATWizardActivity activity;

    DialogCancelListener(ATWizardActivity atwizard)
    {
            activity = atwizard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
            dialog.cancel();
    }
}
