package com.telsarix.v3mobilesecurity.privategallery;

import android.view.View;

class PGExpiredCloseListener implements View.OnClickListener {
    final PGExpiredActivity activity;

    PGExpiredCloseListener(PGExpiredActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {

        // report the expired result to the caller and close
        activity.setResult(103);
        activity.finish();
    }
}
