/*
 * Confirms hiding the app icon from the dialog built in SettingFragment.showIconDialog. The
 * checkbox that the fragment had re-checked is now cleared, and the icon is turned off.
 */
package com.telsarix.v3mobilesecurity.setting;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.telsarix.v3mobilesecurity.service.StaticService;

class IconDisableListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;
    final CheckBoxPreference preference;

    IconDisableListener(SettingFragment fragment, CheckBoxPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.setChecked(false);
        StaticService.setIconEnabled(fragment.activity, false);

        // Keeps "quick" disabled whenever the icon is off, the same rule bindPreferences applies
        // at start-up.
        CheckBoxPreference quickPreference = (CheckBoxPreference) fragment.findPreference("quick");
        quickPreference.setEnabled(false);
    }
}
