/*
 * Builds the device media folder list off the UI thread and shows it in the owning activity's
 * grid. doInBackground queries all media files through PGFileUtils, groups them by folder key and
 * keeps the groups in loadedGroups. onPostExecute then hands that list to the activity's adapter
 * in display mode 1, fades the grid in, and shows the empty layout when no group was found. The
 * task writes to the activity's imageCount, adapter and gridView, so these must exist before
 * execute is called.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;

import java.util.ArrayList;
import java.util.HashMap;

class PGImageLoadTask extends AsyncTask<Void, Void, Integer> {
    final PGSelectionActivity activity;
    /**
     * Written in the background step and read in onPostExecute, which AsyncTask runs on the UI
     * thread only after doInBackground has returned.
     */
    private ArrayList<GalleryGroupItem> loadedGroups;

    PGImageLoadTask(PGSelectionActivity owner){
        this.activity = owner;
    }

    /**
     * Returns the number of folder groups, or 0 as soon as cancellation is seen inside the loop.
     */
    protected Integer loadImages(Void... params) {
        ArrayList<GalleryGroupItem> items = new ArrayList<>();
        activity.imageCount = 0;
        activity.imageCount = 0;
        long[] count = { 0 };

        ArrayList<PGalleryItem> media = PGFileUtils.queryAllMediaFiles(this.activity.context, count);
        HashMap<String, Integer> groups = new HashMap<>();
        for (PGalleryItem item : media){
            if (isCancelled()){
                return 0;
            }

            // A thumbnail path that is null or starts with STORAGE_ROOT is replaced by
            // getParentName of the original path, and the result is the grouping key.
            String dirName = item.getThumbnailPath();
            if (dirName == null || dirName.startsWith(PGFileUtils.STORAGE_ROOT)){
                dirName = PGFileUtils.getParentName(item.getOriPath());
            }

            // The first item seen for a key creates the group and supplies its preview path and
            // type; later items only raise the counter. For example, three items keyed Camera and
            // one keyed Download give two groups counted 3 and 1, and the method returns 2.
            if (groups.containsKey(dirName)){
                int number = groups.get(dirName);
                groups.put(dirName, number + 1);
            } else {
                groups.put(dirName, 1);

                GalleryGroupItem itm = new GalleryGroupItem(this.activity);
                itm.path = item.getOriPath();
                itm.title = dirName;
                itm.type = item.getFileType();
                items.add(itm);
            }
        }

        // Counts are filled in only after the loop, because each group object is created before
        // its folder total is known.
        for (GalleryGroupItem item : items){
            Integer counted = groups.get(item.title);
            if (counted != null){
                item.count = counted;
            } else {
                item.count = 0;
            }
        }

        this.loadedGroups = items;

        return items.size();
    }

    protected void showImageResult(Integer result) {
        super.onPostExecute(result);

        // Guards the UI update so a cancelled task leaves the grid and adapter untouched.
        if (!isCancelled()){
            this.activity.adapter.setDisplayMode(1);
            this.activity.adapter.setGroups(this.loadedGroups);

            // The grid starts fully transparent and fades to opaque over 1000 ms once the adapter
            // with the new groups is attached.
            this.activity.gridView.setAlpha(0.0f);
            this.activity.gridView.setAdapter(this.activity.adapter);
            this.activity.gridView.animate().alpha(1.0f).setDuration(1000).start();

            LinearLayout empty = (LinearLayout)this.activity.findViewById(R.id.layout_pg_noimage);
            if (result > 0){
                if (empty != null){
                    empty.setVisibility(View.INVISIBLE);
                }
            } else {
                if (empty != null){
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadImages(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showImageResult(result);
    }
}
