/*
 * Click handler that sets the owning PGMultiViewActivity's stopped flag to true on any click of
 * the view it is attached to.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.view.View;

class ActivityFlagClickListener implements View.OnClickListener {
    final PGMultiViewActivity owner;

    ActivityFlagClickListener(PGMultiViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.stopped = true;
    }
}
