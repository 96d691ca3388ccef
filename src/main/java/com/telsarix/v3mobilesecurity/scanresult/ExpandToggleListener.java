/*
 * Maps the expand toggle's checked state onto the card: checking it calls expand on the
 * SecurityCardView, and unchecking it calls collapse.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.widget.CompoundButton;

class ExpandToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SecurityCardView view;

    ExpandToggleListener(SecurityCardView view1) {
        view = view1;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            view.expand();
        } else {
            view.collapse();
        }
    }
}
