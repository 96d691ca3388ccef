package com.telsarix.v3mobilesecurity.antitheft;

class ScrollDownTask implements Runnable
{
    final ATWizardActivity activity;

    ScrollDownTask(ATWizardActivity atwizard)
    {
            activity = atwizard;
    }

    @Override
    public void run()
    {
            // Skipped when the wizard views were never set up; 130 is View.FOCUS_DOWN.
            if (activity.scrollView != null)
            {
                    activity.scrollView.fullScroll(130);
            }
    }
}
