/*
 * Remove dialog click handler: it dismisses the dialog and then runs the fragment's
 * refreshAfterRemove, whichever button index was passed.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.DialogInterface;

class SelectedRemoveListener implements DialogInterface.OnClickListener {
    final PGSingleFragment fragment;

    SelectedRemoveListener(PGSingleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.refreshAfterRemove();
    }
}
