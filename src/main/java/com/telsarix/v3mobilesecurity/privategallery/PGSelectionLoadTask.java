/*
 * Loads the hidden gallery's group list off the UI thread and shows it in the owning activity's
 * grid in display mode 0. The background step first adds up to four fixed groups, one for each
 * PincodeMugshotStore instance that returns files. It then reads the database records of type 0,
 * deletes those whose hidden file is gone, and groups the rest by folder key while counting images
 * and videos on the activity. The UI step shows either the list or the empty layout, shows the
 * coach layout when no database group was made, and then calls PGFileUtils.cleanOrphanFiles.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class PGSelectionLoadTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Set once any database record forms a group. The fixed store groups never set it, so the
     * coach layout still appears when only those groups exist.
     */
    private boolean hasEntries = false;
    final PGSelectionActivity activity;
    private ArrayList<GalleryGroupItem> loadedGroups;

    PGSelectionLoadTask(PGSelectionActivity owner){
        this.activity = owner;
    }

    protected Integer loadItems(Void... params) {
        ArrayList<GalleryGroupItem> items = new ArrayList<>();
        // Each store group uses its first file as the preview and the file count as its count, and
        // kind records which store (1, 3, 4 or 2) it came from. Groups are added in that order,
        // ahead of all folder groups.
        File[] files = new PincodeMugshotStore(this.activity.context, 1).getMugshotFiles(9);
        if (files != null){
            GalleryGroupItem i0 = new GalleryGroupItem(this.activity);
            i0.path = files[0].getAbsolutePath();
            i0.title = this.activity.getString(R.string.PASW_ERR_PIC_LIST_TTL01);
            i0.type = 0;
            i0.kind = 1;
            i0.count = files.length;
            items.add(i0);
        }

        files = new PincodeMugshotStore(this.activity.context, 3).getMugshotFiles(9);
        if (files != null){
            GalleryGroupItem i0 = new GalleryGroupItem(this.activity);
            i0.path = files[0].getAbsolutePath();
            i0.title = this.activity.getString(R.string.PASW_ERR_PIC_LIST_TTL02);
            i0.type = 0;
            i0.kind = 3;
            i0.count = files.length;
            items.add(i0);
        } else {
            // A null result from store 3 clears the activity's mugshotAvailable flag; null results
            // from the other stores leave it unchanged.
            this.activity.mugshotAvailable = false;
        }

        files = new PincodeMugshotStore(this.activity.context, 4).getMugshotFiles(9);
        if (files != null){
            GalleryGroupItem i0 = new GalleryGroupItem(this.activity);
            i0.path = files[0].getAbsolutePath();
            i0.title = this.activity.getString(R.string.PASW_ERR_PIC_LIST_TTL03);
            i0.type = 0;
            i0.kind = 4;
            i0.count = files.length;
            items.add(i0);
        }

        files = new PincodeMugshotStore(this.activity.context, 2).getMugshotFiles(9);
        if (files != null){
            GalleryGroupItem i0 = new GalleryGroupItem(this.activity);
            i0.path = files[0].getAbsolutePath();
            i0.title = this.activity.getString(R.string.PASW_ERR_PIC_LIST_TTL04);
            i0.type = 0;
            i0.kind = 2;
            i0.count = files.length;
            items.add(i0);
        }

        // Cancellation is checked once after the store reads and again for each database record,
        // so a cancelled task stops early and returns 0.
        if (isCancelled()){
            return 0;
        }

        SecurityDbManager manager = new SecurityDbManager();
        @SuppressWarnings("unchecked")
        ArrayList<PGalleryItem> pgLists = (ArrayList<PGalleryItem>) manager.loadByType(0);
        HashMap<String, Integer> duplicated = new HashMap<>();
        for (PGalleryItem item : pgLists){
            if (isCancelled()){
                return 0;
            }

            // Drop database entries whose hidden file no longer exists
            File file = new File(item.getPgOriPath());
            // A skipped record adds nothing to any group count or to imageCount or videoCount.
            if (!file.exists()){
                manager.deleteByType(0, -1, item);

                continue;
            }

            // Uses the same grouping key rule as the device image list. The first record of a
            // folder also supplies the group's pin code tag and hidden-file preview path.
            String dirName = item.getThumbnailPath();
            if (dirName == null || dirName.startsWith(PGFileUtils.STORAGE_ROOT)){
                dirName = PGFileUtils.getParentName(item.getOriPath());
            }

            if (duplicated.containsKey(dirName)){
                int count = duplicated.get(dirName);
                duplicated.put(dirName, count + 1);
            } else {
                duplicated.put(dirName, 1);
                GalleryGroupItem li = new GalleryGroupItem(this.activity);
                li.path = item.getPgOriPath();
                li.title = dirName;
                li.type = item.getFileType();
                li.tag = item.getPinCode();
                items.add(li);

                this.hasEntries = true;
            }

            // File type 0 counts as an image and any other value as a video. The count is per
            // surviving record, not per group.
            if (item.getFileType() == 0){
                ++activity.imageCount;
            } else {
                ++activity.videoCount;
            }
        }

        // Only titles found in the folder map are overwritten. Store groups keep their file counts
        // unless a folder key happens to equal their title.
        for (GalleryGroupItem item : items){
            Integer count = duplicated.get(item.title);
            if (count != null){
                item.count = count;
            }
        }

        this.loadedGroups = items;

        return items.size();
    }

    protected void showResult(Integer result) {
        super.onPostExecute(result);

        if (!isCancelled()){
            this.activity.adapter.setDisplayMode(0);
            this.activity.adapter.setGroups(this.loadedGroups);

            // Rebuilds the options menu now that the groups and the activity's counters have
            // changed.
            this.activity.invalidateOptionsMenu();

            this.activity.gridView.setAlpha(0.0f);
            this.activity.gridView.setAdapter(this.activity.adapter);
            this.activity.gridView.animate().alpha(1.0f).setDuration(1000).start();

            LinearLayout empty = (LinearLayout)this.activity.findViewById(R.id.layout_pg_nodata);
            if (result > 0){
                if (empty != null) {
                    empty.setVisibility(View.INVISIBLE);
                }
            } else {
                if (empty != null){
                    empty.setVisibility(View.VISIBLE);
                }
            }

            // The coach overlay uses the activity as its click listener and is shown only when no
            // database record produced a group.
            LinearLayout coach = (LinearLayout)this.activity.findViewById(R.id.layout_pg_selection_coach);
            if (!hasEntries){
                if (coach != null){
                    coach.setVisibility(View.VISIBLE);
                    coach.setOnClickListener(this.activity);
                }
            } else {
                if (coach != null){
                    coach.setVisibility(View.INVISIBLE);
                }
            }

            // Runs only on the non-cancelled path, after the grid, empty layout and coach have
            // been updated.
            PGFileUtils.cleanOrphanFiles();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }
}
