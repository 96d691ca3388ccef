/*
 * Reloads the fragment's items from scratch: the activity's list is emptied on the UI thread,
 * refilled in the background by show type, and the adapter's modes are reapplied before the grid
 * fades in.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.os.AsyncTask;

class RefreshItemsTask extends AsyncTask<Void, Void, Boolean> {
    final PrivateGalleryGridFragment owner;

    RefreshItemsTask(PrivateGalleryGridFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Clearing and notifying before loading leaves the grid empty while it reloads instead of
        // showing stale rows.
        owner.activity.getItems().clear();
        if (owner.adapter != null)
            owner.adapter.notifyDataSetChanged();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Zeroed so a later LoadItemsTask does not jump to an old row.
        owner.scrollPosition = 0;
        switch (owner.activity.getShowType()) {
            // 숨겨놓은 목록
            case 0:
                owner.activity.loadFilesFromDb();
                break;

            // 폴더 선택화면
            case 1:
                owner.activity.loadFilesFromBucket();
                break;

            // 간편잠금
            case 2:
                owner.activity.loadFilesFromPincode();
                break;
        }

        // Always true, so every refresh ends with the fade-in.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean animate) {
        super.onPostExecute(animate);

        // Unlike LoadItemsTask, it reuses the existing adapter without creating one or calling
        // setAdapter.
        owner.adapter.setSelectMode(owner.activity.isLoaded());
        owner.adapter.setDisplayMode(owner.activity.getShowType());
        owner.adapter.setListener(owner);
        owner.adapter.notifyDataSetChanged();

        if (animate) {
            owner.gridView.setAlpha(0.0F);
            owner.gridView.animate()
                    .alpha(1.0F)
                    .setDuration(1000)
                    .start();
        }
    }
}
