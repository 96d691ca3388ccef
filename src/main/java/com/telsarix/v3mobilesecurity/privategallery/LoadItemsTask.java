/*
 * Background task that fills the activity's item list on first display and then binds the grid
 * adapter to it. doInBackground loads only when the list is empty, picking the source by show
 * type, and returns whether a fresh load happened. onPostExecute runs on the UI thread: it creates
 * the adapter once, pushes the current select and display modes, restores the saved scroll
 * position, and fades the grid in after a fresh load.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.os.AsyncTask;

import com.telsarix.v3mobilesecurity.privategallery.adapter.GalleryGridAdapter;

class LoadItemsTask extends AsyncTask<Void, Void, Boolean> {

    final PrivateGalleryGridFragment owner;

    LoadItemsTask(PrivateGalleryGridFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean animate = false;

        // A non-empty list is kept without reloading, and the false result skips the fade-in; an
        // empty list with a show type outside 0 to 2 loads nothing but still animates.
        if (owner.activity.getItems().size() == 0) {
            animate = true;

            switch (owner.activity.getShowType()) {
                // 숨김목록
                case 0:
                    owner.activity.loadFilesFromDb();
                    break;

                // 파일선택
                case 1:
                    owner.activity.loadFilesFromBucket();
                    break;

                // 간편잠금
                case 2:
                    owner.activity.loadFilesFromPincode();
                    break;
            }
        }
        return animate;
    }

    @Override
    protected void onPostExecute(Boolean animate) {
        super.onPostExecute(animate);

        // The adapter wraps the activity's own list and is kept across runs, so it is built only
        // the first time.
        if (owner.adapter == null) {
            owner.adapter = new GalleryGridAdapter(owner.activity, owner.activity.getItems());
        }

        owner.adapter.setSelectMode(owner.activity.isLoaded());
        owner.adapter.setDisplayMode(owner.activity.getShowType());
        owner.adapter.setListener(owner);
        owner.gridView.setAdapter(owner.adapter);
        // scrollPosition is saved in the fragment's onStop, so a positive value returns the grid
        // to the row last shown.
        if (owner.scrollPosition > 0)
            owner.gridView.setSelection(owner.scrollPosition);

        if (animate) {
            owner.gridView.setAlpha(0.0F);
            owner.gridView.animate()
                    .alpha(1.0F)
                    .setDuration(1000)
                    .start();
        }
    }
}
