/*
 * Finishes the owning FLErrorActivity when its dialog is cancelled, for example with the back key,
 * so no empty translucent screen is left.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final FLErrorActivity activity;
    FinishOnCancelListener(FLErrorActivity saveuseractivity) {
        super();
        activity = saveuseractivity;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
