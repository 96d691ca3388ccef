/*
 * Dialog button handler that sets result -1, which is Activity.RESULT_OK, and then finishes the
 * activity.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
