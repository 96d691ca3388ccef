/*
 * Runnable that scrolls the wizard's scroll view to its bottom; the wizard posts it 800 ms after
 * each confirm press.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.view.View;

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
            // Skipped when the wizard views were never set up.
            if (activity.scrollView != null)
            {
                    activity.scrollView.fullScroll(View.FOCUS_DOWN);
            }
    }
}
