/*
 * Holds one billing choice for the list: its label, whether it is selected, and the license
 * activity that owns it.
 */
package com.telsarix.v3mobilesecurity.auth;

public class BillingItem {
    final GlobalLicenseActivity activity;
    public boolean checked;
    public String label;

    public BillingItem(GlobalLicenseActivity parentObject, String text, boolean isChecked) {
        this.activity = parentObject;
        this.label = text;
        this.checked = isChecked;
    }
}
