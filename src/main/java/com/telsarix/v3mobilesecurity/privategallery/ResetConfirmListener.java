/*
 * Dialog click handler used when leaving with a non-empty selection; any click dismisses the
 * dialog, clears the activity's callback and finishes the activity with its result, the same steps
 * onHide takes directly.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener {
    final PrivateGalleryGridFragment owner;

    ResetConfirmListener(PrivateGalleryGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.activity.setCallback(null);
        owner.activity.finishWithResult();
    }
}
