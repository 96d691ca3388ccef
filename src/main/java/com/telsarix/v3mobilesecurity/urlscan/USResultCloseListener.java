/*
 * Finishes the result activity when the attached view is clicked.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.view.View;

class USResultCloseListener implements View.OnClickListener {
    final USResultActivity activity;

    USResultCloseListener(USResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
