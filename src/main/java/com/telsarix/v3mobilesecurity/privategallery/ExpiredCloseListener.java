/*
 * Click handler that ends a PGExpiredActivity with result code 101, so the screen that started it
 * receives that code in its result callback.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.view.View;

class ExpiredCloseListener implements View.OnClickListener {
    final PGExpiredActivity activity;

    ExpiredCloseListener(PGExpiredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(101);
        activity.finish();
    }
}
