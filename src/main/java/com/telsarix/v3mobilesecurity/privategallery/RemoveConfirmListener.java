/*
 * Dialog click handler given to the erase dialog from the grid menu; any click dismisses the
 * dialog and asks the activity to show its progress view.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.DialogInterface;

class RemoveConfirmListener implements DialogInterface.OnClickListener {

    final PrivateGalleryGridFragment owner;

    RemoveConfirmListener(PrivateGalleryGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        owner.activity.showProgress();

    }
}
