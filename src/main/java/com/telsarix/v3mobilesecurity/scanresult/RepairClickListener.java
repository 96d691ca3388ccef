/*
 * On a button press, clears the rooted state through SecurityStateManager and deletes the type-110
 * record that the root check saves, notifying ScanResultManager's listeners.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.content.DialogInterface;

import com.telsarix.v3mobilesecurity.security.SecurityStateManager;

class RepairClickListener implements DialogInterface.OnClickListener {
    final SecurityCardView view;

    RepairClickListener(SecurityCardView view1) {
        view = view1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new SecurityStateManager(view.context).setRooted(false, false);
        ScanResultManager.getInstance(view.context).deleteRecordByType(110, true);
    }
}
