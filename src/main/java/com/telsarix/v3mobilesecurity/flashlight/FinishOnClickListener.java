/*
 * Attached to the confirm button of FLErrorActivity's dialog; a click finishes that activity.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final FLErrorActivity activity;

    FinishOnClickListener(FLErrorActivity errorActivity) {
        super();
        activity = errorActivity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
