/*
 * Callbacks for three scan option toggles, each given the toggle's new checked state.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

public interface ScanListener {
    public void onScopeChanged(boolean bChecked);

    public void onPuaChanged(boolean bChecked);

    public void onCloudChanged(boolean bChecked);
}
