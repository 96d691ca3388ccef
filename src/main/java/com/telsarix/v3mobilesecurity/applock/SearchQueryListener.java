/*
 * Passes each change to the search text to the activity's search view. Returning false on submit
 * leaves submission to SearchView's default handling, and returning true on change marks it
 * handled.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final AppLockActivity activity;

    SearchQueryListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        activity.searchView.onQueryChanged(query);

        return true;
    }
}
