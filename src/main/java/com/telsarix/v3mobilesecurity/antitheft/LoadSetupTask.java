/*
 * Posted runnable that advances the wizard's progress indicator once and sets numberLoaded so
 * onNext does not post it again.
 */
package com.telsarix.v3mobilesecurity.antitheft;

class LoadSetupTask implements Runnable
{
    final ATWizardActivity activity;

    LoadSetupTask(ATWizardActivity atwizard)
    {
        activity = atwizard;
    }

    @Override
    public void run()
    {
        activity.setupHelper.next();
        activity.numberLoaded = true;
    }
}
