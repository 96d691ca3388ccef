/*
 * Runnable that moves the wizard to its finish screen after notification access is granted in
 * normal mode. It re-enables confirm, advances the step, swaps in the message layout with Next
 * hidden and Finish shown, fills the completion title and text, enables the anti-theft service and
 * sets the first-launch preference to false.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.view.View;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

class ShowFinishTask implements Runnable
{
    final ATWizardActivity activity;

    ShowFinishTask(ATWizardActivity atwizard)
    {
        activity = atwizard;
    }

    @Override
    public void run()
    {

        if (activity.confirmButton != null)
        {
            activity.confirmButton.setEnabled(true);
        }

        // Runs before the layout swap and raises step from 3 to lastStep 4, so back and close then
        // finish with -1.
        activity.goToStep(-1);
        activity.setContentView(R.layout.activity_at_message);
        activity.findViewById(R.id.btn_next).setVisibility(View.GONE);
        activity.findViewById(R.id.btn_finish).setVisibility(View.VISIBLE);
        TextView title = (TextView) activity.findViewById(R.id.title);
        TextView content = (TextView) activity.findViewById(R.id.content);
        title.setVisibility(View.VISIBLE);
        title.setText(activity.getString(R.string.THEFT_SET_FIN_DES01));
        content.setText(activity.getString(R.string.THEFT_SET_FIN_DES02));
        AntiTheftManager.enableService(activity);
        activity.prefs.putBoolean("ATFirstLauncher", false);
    }
}
