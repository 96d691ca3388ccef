/*
 * Handles the dialog's delete button by passing the stored row view to the adapter's deleteItem,
 * which reads the row position from that view's tag.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.DialogInterface;
import android.view.View;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BlockListAdapter adapter;
    final View view;

    DeleteConfirmListener(BlockListAdapter adapter1, View view2) {
        adapter = adapter1;
        view = view2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.deleteItem(view);
    }
}
