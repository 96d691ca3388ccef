/*
 * Reacts to the search action collapsing in AppLockActivity. It hides the search view and shows
 * the mugshot menu item again only when the pin code manager reports stored files. It then
 * refreshes the list. Expanding the search action is always allowed and does no other work.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

import com.telsarix.v3mobilesecurity.R;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final AppLockActivity activity;

    SearchExpandListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.searchView.setVisibility(View.GONE);
        // Visible Mugshot icon
        if (activity.pinCodeManager.countFiles() > 0) {
            activity.menu.findItem(R.id.action_mugshot).setVisible(true);
        }
        activity.refreshList();

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
