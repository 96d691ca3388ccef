/*
 * Click handler for the pending-mugshot dialog's extra button; it reaches the fragment through the
 * callback that created it.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.view.View;

import com.telsarix.v3mobilesecurity.R;

class ResultDialogClickListener implements View.OnClickListener {
    final MugshotPinCallback parent;

    ResultDialogClickListener(MugshotPinCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Only R.id.view triggers a refresh; clicks on other ids are ignored.
        switch (v.getId()) {
            case R.id.view:
                parent.fragment.refreshWarningState();
                break;
        }
    }
}
