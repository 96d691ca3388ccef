/*
 * Positive-button handler for a CBMainActivity dialog; it keeps a reference to the activity but
 * takes no action on click.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.DialogInterface;

class NoOpPositiveListener implements android.content.DialogInterface.OnClickListener {

    final CBMainActivity activity;

    NoOpPositiveListener(CBMainActivity callBlockMainActivity) {
        this.activity = callBlockMainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
