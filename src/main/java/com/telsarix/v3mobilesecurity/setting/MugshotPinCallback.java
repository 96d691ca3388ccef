/*
 * Handles the result of the PIN dialog opened from the mugshot toolbar item. With status 100 it
 * either shows the pending-mugshot dialog or opens the private gallery. Any other status only
 * recomputes the fragment's warning state and toolbar menu.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.content.Context;

import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.pincode.PincodeDismissListener;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotDialog;
import com.telsarix.v3mobilesecurity.privategallery.PGLauncher;

class MugshotPinCallback implements PincodeDismissListener {
    final SettingFragment fragment;

    MugshotPinCallback(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed(Context context, int status) {
        if (status == 100) {
            // pinManager is the store last built by refreshWarningState, which runs on every
            // onResume, so it reflects the state at the most recent refresh.
            if (fragment.pinManager.isPending()) {
                PincodeMugshotDialog dialog = new PincodeMugshotDialog(fragment.getActivity(), 5);
                dialog.setExtraClickListener(new ResultDialogClickListener(this));
                dialog.show();

                AnalyticsReporter.sendEvent("제품 환경설정", "침입탐지 팝업",
                        "팝업 발생", null);
            } else {
                PGLauncher.start(fragment.getActivity(), 4);
            }
        } else {
            fragment.refreshWarningState();
        }
    }
}
