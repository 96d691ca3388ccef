/*
 * Handles a lock switch change in AppLockActivity's app list. An app without sub-items, other than
 * one fixed package, moves at once between the activity's locked and unlocked lists and
 * lockedPackages. The list, title count, store file and stored count are then refreshed. Grouped
 * apps and that fixed package open the lock popup instead, and the switch is set back until the
 * popup is confirmed. The service starts when the first package is locked and stops when the last
 * one is unlocked.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.view.View;
import android.widget.CompoundButton;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

class AppSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AppLockActivity activity;

    AppSwitchCheckedListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The row item is read from the tag of the switch's parent view, so the switch must sit
        // directly in the tagged row.
        AppInfo2 appInfo = (AppInfo2) ((View) compoundButton.getParent())
                .getTag();
        // Taken before any change, so startService runs only on the step from zero locked packages
        // to one.
        boolean wasLocked = activity.lockedPackages.size() > 0 ? true : false;
        if (appInfo.subItems == null
                && !appInfo.packageName.equals("com.android.vending")) {
            if (activity.lockedPackages.contains(appInfo.packageName)) {
                activity.lockedPackages.remove(appInfo.packageName);
                activity.lockedApps.remove(appInfo);
                appInfo.locked = false;
                activity.unlockedApps.add(appInfo);

                // 다 해제된 경우 서비스 중단.
                if (activity.lockedPackages.size() == 0)
                    activity.settings.stopService();
            } else {
                activity.lockedPackages.add(appInfo.packageName);
                activity.unlockedApps.remove(appInfo);
                appInfo.locked = true;
                activity.lockedApps.add(appInfo);

                if (wasLocked == false)
                    // 최초 등록 전화이면 서비스 기동.
                    activity.settings.startService();

                // Analytics
                if (appInfo.packageName != null) {
                    // Sends an analytics event carrying the app name for a newly locked app.
                    AnalyticsReporter.sendEvent("\uc571\uc7a0\uae08",
                            "\uc5e1 \uc7a0\uae08",
                            "\uc571 \uc7a0\uae08 \uc5b4\ud50c\ub9ac\ucf00\uc774\uc158",
                            appInfo.appName);
                }
            }


            activity.refreshList();
            // The title shows the new size of lockedApps through the LOCK_TTL012 format string.
            String title = String.format(activity.getString(R.string.LOCK_TTL012),
                    activity.lockedApps.size());
            activity.titleText.setText(title);

            // Saved after the in-memory lists change, so the file and count match what is shown.
            activity.store.saveToFile();
            activity.store.saveLockedCount(activity.lockedApps.size());
        } else {
            activity.selectedApp = appInfo;
            activity.showLockPopup(appInfo, isChecked);

            // SET ORIGINAL VALUE BEFORE THE CHANGE IS EFFECTIVE
            compoundButton.setChecked(isChecked ? false : true);
        }
    }

}
