package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;

/**
 * Forwards a click on any dialog button, whichever was pressed, to showNoData.
 */
class USLogClickListener implements DialogInterface.OnClickListener {
    final USLogActivity activity;

    USLogClickListener(USLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showNoData();
    }
}
