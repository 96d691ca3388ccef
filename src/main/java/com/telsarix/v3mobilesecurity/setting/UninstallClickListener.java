/*
 * Runs the fragment's uninstall when the private-file password dialog reports a click.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.view.View;

class UninstallClickListener implements View.OnClickListener {
    final SettingFragment parent;

    UninstallClickListener(SettingFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.uninstallApp();
    }
}
