/*
 * Applies the choice made in AppLockActivity's lock popup to the selected app and the related apps
 * picked in that popup. Based on popup.isLock(), it adds or removes their package names in
 * lockedPackages and moves the items between lockedApps and unlockedApps. The service starts on
 * the first lock and stops when no package stays locked. It then refreshes the list and any open
 * search results, saves the store and locked count, and dismisses and clears the popup.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.view.View;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

class SelectAllClickListener implements View.OnClickListener {
    final AppLockActivity activity;

    SelectAllClickListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Runs only while both selectedApp and popup are set; popup is cleared at the end, so a
        // repeated click does nothing.
        if (activity.selectedApp != null && activity.popup != null) {
            // Taken before any change, so startService runs only when locking starts from zero
            // packages.
            boolean wasLocked = activity.lockedPackages.size() > 0 ? true : false;
            ArrayList<AppInfo2> menuItems = activity.popup.getSelectedApps();

            if (activity.popup.isLock()) {
                // ADD
                activity.lockedPackages.add(activity.selectedApp.packageName);
                // The contains check keeps selectedApp from being added twice; popup items are
                // added without such a check.
                if (activity.lockedApps.contains(activity.selectedApp) == false) {
                    activity.selectedApp.locked = true;
                    activity.lockedApps.add(activity.selectedApp);
                    activity.unlockedApps.remove(activity.selectedApp);
                }

                if (menuItems != null) {
                    for (AppInfo2 item : menuItems) {
                        activity.lockedPackages.add(item.packageName);
                        // Popup items leave the other list through removeByPackage by package
                        // name, while selectedApp is removed by object.
                        activity.removeByPackage(activity.unlockedApps, item.packageName);

                        item.locked = true;
                        activity.lockedApps.add(item);
                    }
                }

                if (wasLocked == false)
                    // 최초 등록 전화이면 서비스 기동.
                    activity.settings.startService();
            } else {
                // DELETE
                activity.lockedPackages.remove(activity.selectedApp.packageName);
                activity.lockedApps.remove(activity.selectedApp);
                activity.selectedApp.locked = false;
                activity.unlockedApps.add(activity.selectedApp);

                if (menuItems != null) {
                    for (AppInfo2 item : menuItems) {
                        activity.lockedPackages.remove(item.packageName);
                        activity.removeByPackage(activity.lockedApps, item.packageName);

                        item.locked = false;
                        activity.unlockedApps.add(item);
                    }
                }

                // 다 해제된 경우 서비스 중단.
                if (activity.lockedPackages.size() == 0)
                    activity.settings.stopService();
            }

            activity.refreshList();
            // Search results are refreshed only while the search action is expanded.
            if (activity.menu.findItem(R.id.action_search).isActionViewExpanded())
                activity.searchView.refreshResults();

            activity.store.saveToFile();
            activity.store.saveLockedCount(activity.lockedApps.size());

            activity.popup.dismiss();
            activity.popup = null;
        }
    }

}
