package com.telsarix.v3mobilesecurity.antitheft;

class ScrollToTopTask implements Runnable
{
    final ATWizardActivity activity;

    ScrollToTopTask(ATWizardActivity atwizard)
    {
            activity = atwizard;
    }

    @Override
    public void run()
    {
            // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
            activity.scrollView.fullScroll(130);
    }
}
