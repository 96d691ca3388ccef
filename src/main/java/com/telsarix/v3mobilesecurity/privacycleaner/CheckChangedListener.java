/*
 * Told by CleanerListAdapter when a row's check changes, with the affected size.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.view.View;

public interface CheckChangedListener {
    public void onCheckChanged(View v, long size, boolean checked);
}
