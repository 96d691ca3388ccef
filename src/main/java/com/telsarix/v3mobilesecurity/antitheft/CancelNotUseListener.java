/*
 * Handles the exit dialog's "do not use" button by cancelling the dialog and then ending the
 * wizard with result -3 for its caller.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.DialogInterface;

class CancelNotUseListener implements DialogInterface.OnClickListener
{
    final ATWizardActivity activity;

    CancelNotUseListener(ATWizardActivity atwizard)
    {
            activity = atwizard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
            dialog.cancel();

            activity.finishWithResult(-3);
    }
}
