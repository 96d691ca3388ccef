/*
 * Touch handler that hides the touched view on its first touch event and sets the main activity's
 * coachDismissed flag. Returning true consumes the event.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener
{
    final ATMainActivity activity;

    DismissTouchListener(ATMainActivity atmain)
    {
            activity = atmain;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
            v.setVisibility(View.GONE);
            activity.coachDismissed = true;
            return true;
    }
}
