/*
 * Runnable posted after device admin activation returns OK. It re-enables and relabels the confirm
 * button, enables the anti-theft service in MODE_LAST, then passes the stored result to goToStep,
 * which finishes or advances the wizard. It does nothing when the wizard's views were never set
 * up.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import com.telsarix.v3mobilesecurity.R;

class PostResultTask implements Runnable
{
    final ATWizardActivity activity;
    final int result;

    PostResultTask(ATWizardActivity atwizard, int res)
    {
            activity = atwizard;
            result = res;
    }

    /**
     * 테스크 시작 메소드
     */
    @Override
    public void run()
    {
            if (activity.confirmButton != null)
            {
                    activity.confirmButton.setEnabled(true);
                    activity.confirmButton.setText(activity.getString(R.string.THEFT_SET_1_BTN02));

                    if (activity.mode == ATWizardActivity.MODE_LAST)
                    {
                            AntiTheftManager.enableService(activity);
                    }

                    activity.goToStep(result);
            }
    }
}
