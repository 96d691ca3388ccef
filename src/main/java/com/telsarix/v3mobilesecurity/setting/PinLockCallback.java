/*
 * When the PIN-lock dialog closes with any status other than 100, the fragment recomputes its
 * mugshot warning and redraws the toolbar menu.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.content.Context;

import com.telsarix.v3mobilesecurity.pincode.PincodeDismissListener;

class PinLockCallback implements PincodeDismissListener {
    final SettingFragment fragment;

    PinLockCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed(Context context, int status) {
        if (status != 100) {
            fragment.refreshWarningState();
        }
    }
}
