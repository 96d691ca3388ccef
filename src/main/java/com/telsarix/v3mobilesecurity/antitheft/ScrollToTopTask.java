package com.telsarix.v3mobilesecurity.antitheft;

import android.view.View;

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
            // Despite the class name, this scrolls to the bottom.
            activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
