/*
 * Declares selection events: one checkbox toggled, plus select-all and deselect-all.
 */
package com.telsarix.v3mobilesecurity.privategallery.callback;

import android.widget.CompoundButton;

public interface SelectionCallback {
    void onCheckChanged(CompoundButton compoundButton, boolean checked);

    void onDeselectAll();

    void onSelectAll();
}
