package com.telsarix.v3mobilesecurity.setting;

import android.content.Context;
import android.preference.PreferenceManager;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;

/**
 * Default values of the settings screen, and their carry-over when the app is upgraded. Stored
 * values are never overwritten; only settings without a value get their default.
 */
public class SettingsUpgrader {
    private final Context context;
    private final PreferenceStore prefs;

    public SettingsUpgrader(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
    }

    /**
     * Writes the default of every setting in prefersetting.xml that has no stored value yet.
     */
    public void applyDefaults() {
        PreferenceManager.setDefaultValues(context, R.xml.prefersetting, true);
    }

    /**
     * True when the settings were last saved by an older installed version. "versioncode" still
     * holds that version here, because MainActivity stores the new one only in its init check;
     * on a first install it is 0, which is not an upgrade.
     */
    public boolean needsUpgrade() {
        int savedVersion = prefs.getInt("versioncode", 0);
        return savedVersion != 0 && savedVersion < PackageUtils.getVersionCode(context);
    }

    /**
     * Gives settings added since the older version their defaults and keeps the user's values.
     */
    public void upgrade() {
        applyDefaults();
    }
}
