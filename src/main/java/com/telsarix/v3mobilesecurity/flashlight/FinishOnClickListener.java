package com.telsarix.v3mobilesecurity.flashlight;

import android.view.View;

/**
 * Finishes the error activity from the dialog's confirm button.
 */
class FinishOnClickListener implements View.OnClickListener {
    final FLErrorActivity activity;

    FinishOnClickListener(FLErrorActivity saveuseractivity) {
        super();
        activity = saveuseractivity;
    }
    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
