/*
 * Click handler that asks the owning GlobalLicenseActivity to refresh its submit button on every
 * click of the view it is attached to.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.view.View;

class LicenseClickListener implements View.OnClickListener {
    final GlobalLicenseActivity activity;

    LicenseClickListener(GlobalLicenseActivity parentObject) {
        activity = parentObject;
    }

    @Override
    public void onClick(View v) {
        activity.updateSubmitButton();
    }
}
