/*
 * Deletes every checked item of the multi-view activity's list on a background thread, then shows
 * progress and a result toast on the UI thread. onPreExecute sizes the progress bar from
 * selectedCount and clears activity.stopped. doInBackground walks activity.items, removes each
 * checked item from the selection and from the list, and deletes it in the way showType picks.
 * Each deletion publishes an empty progress update that moves the bar one step. The count reaches
 * finishTask on normal completion or showResult on cancellation; finishTask hides the progress UI
 * and calls the activity's callback, at once or after a fade.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

import java.util.Iterator;
import java.util.Locale;

class DeleteTask extends AsyncTask<Void, Void, Integer> {
    final PGMultiViewActivity activity;
    private Context context;
    /**
     * Name of the last item deleted, read only by the singular toast when exactly one file was
     * deleted.
     */
    private String deletedName;
    /**
     * Count shown after each progress step, read back from the bar rather than taken from the
     * loop.
     */
    private int nowFiles;
    /**
     * Selected count captured at start; the second number in the progress text.
     */
    private int selFiles;

    DeleteTask(PGMultiViewActivity multiViewActivity) {
        this.activity = multiViewActivity;
    }

    /**
     * Shows the result toast after cancellation, and a null result shows nothing. Unlike
     * finishTask, it leaves the screen-on flag, the busy flag and the progress layouts unchanged.
     */
    private void showResult(Integer result) {
        String hide_toast_tost03;
        String hide_toast_tost03_1;
        super.onCancelled(result);
        if (result != null) {
            // showType 1 and 2 take the TOST04 pair and any other value takes the TOST03 pair;
            // each pair holds a singular and a plural format.
            switch (activity.showType) {
                case 1:
                case 2:
                    hide_toast_tost03 = activity.getString(R.string.HIDE_TOAST_TOST04);
                    hide_toast_tost03_1 = activity.getString(R.string.HIDE_TOAST_TOST04_1);
                    break;
                default:
                    hide_toast_tost03 = activity.getString(R.string.HIDE_TOAST_TOST03);
                    hide_toast_tost03_1 = activity.getString(R.string.HIDE_TOAST_TOST03_1);
                    break;
            }
            // A count of 3 formats the plural string with 3, a count of 1 formats the singular
            // string with deletedName, and 0 falls to the plural string with 0.
            if (result > 1) {
                Toast.makeText(this.context, String.format(Locale.getDefault(), hide_toast_tost03_1, result), Toast.LENGTH_SHORT).show();
            } else if (result == 1) {
                Toast.makeText(this.context, String.format(Locale.getDefault(), hide_toast_tost03, this.deletedName), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, String.format(Locale.getDefault(), hide_toast_tost03_1, result), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called from onPostExecute with the count from doInBackground; the comparisons below unbox
     * it, so it must be non-null.
     */
    void finishTask(Integer result) {
        String hide_toast_tost03;
        String hide_toast_tost03_1;
        super.onPostExecute(result);
        // The screen-on flag and busy are cleared before the toast, so they are released even when
        // the UI teardown below is skipped.
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.activity.busy = false;
        switch (activity.showType) {
            case 1:
            case 2:
                hide_toast_tost03 = activity.getString(R.string.HIDE_TOAST_TOST04);
                hide_toast_tost03_1 = activity.getString(R.string.HIDE_TOAST_TOST04_1);
                break;
            default:
                hide_toast_tost03 = activity.getString(R.string.HIDE_TOAST_TOST03);
                hide_toast_tost03_1 = activity.getString(R.string.HIDE_TOAST_TOST03_1);
                break;
        }
        if (result > 1) {
            Toast.makeText(this.context, String.format(Locale.getDefault(), hide_toast_tost03_1, result), Toast.LENGTH_SHORT).show();
        } else if (result == 1) {
            Toast.makeText(this.context, String.format(Locale.getDefault(), hide_toast_tost03, this.deletedName), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, String.format(Locale.getDefault(), hide_toast_tost03_1, result), Toast.LENGTH_SHORT).show();
        }
        // Below API 16 the layouts are hidden and the callback is called at once. From 16 on, the
        // background fades to alpha 0 over 150 ms and DeleteFadeOutListener does the same steps
        // when the fade ends.
        if (!this.isCancelled())
            if (Build.VERSION.SDK_INT < 16) {
                this.activity.backgroundLayout.setVisibility(View.INVISIBLE);
                this.activity.progressLayout.setVisibility(View.INVISIBLE);
                this.activity.callback.onTaskFinished(this.activity.stopped);
            } else
                this.activity.backgroundLayout.animate().setDuration(150L).alpha(0.0F).setListener(new DeleteFadeOutListener(this)).start();
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        // Removal goes through this iterator, so the shared list shrinks as items are deleted
        // while unchecked items stay in it.
        Iterator covers = this.activity.items.iterator();
        SecurityDbManager dbManager = new SecurityDbManager();
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        int deletedFiles = 0;
        while (covers.hasNext()) {
            // stopped is checked before each item, so a stop request returns the count so far and
            // leaves later checked items in the list.
            if (activity.stopped)
                return deletedFiles;
            PGalleryItem pgItem = (PGalleryItem) covers.next();
            if (pgItem.isChecked()) {
                // 선택된 아이템 해제
                this.activity.removeSelected(pgItem.getSyncTime());
                // showType 2 also removes the preference keyed by the original path, then falls
                // into case 1 to delete that path. Other types remove the database row and delete
                // the file at getPgOriPath instead.
                switch (this.activity.showType) {
                    case 2:
                        preferenceStore.remove(pgItem.getOriPath());
                        // falls through to delete the file as well
                    case 1:
                        PGFileUtils.deleteFile(pgItem.getOriPath());
                        break;
                    default:
                        dbManager.deleteByType(0, -1, pgItem);
                        PGFileUtils.deleteFile(pgItem.getPgOriPath());
                        break;
                }
                this.deletedName = pgItem.getName();
                covers.remove();
                // The bare publishProgress below makes onProgressUpdate advance one step; it is
                // skipped once stopped is set.
                ++deletedFiles;
                if (!this.activity.stopped)
                    publishProgress();
            }
        }
        return deletedFiles;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.context = this.activity.getApplicationContext();
        // The bar's max is the selected count, so each step is one file; for example, 4 selected
        // gives max 4 and the text 0/4.
        this.activity.progressBar.setMax(activity.selectedCount);
        this.activity.progressBar.setProgress(0);
        this.selFiles = activity.selectedCount;
        this.activity.contentsText.setText(String.format(Locale.getDefault(), activity.getString(R.string.HIDE_CADI_ING_TXT02), 0, selFiles));
        // Reset here so that a stop left over from an earlier run does not end this run at its
        // first item.
        this.activity.stopped = false;
    }

    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // The count is read back from the bar and incremented, so the number shown follows the
        // published updates rather than the loop's counter.
        nowFiles = this.activity.progressBar.getProgress() + 1;
        this.activity.progressBar.setProgress(nowFiles);
        this.activity.contentsText.setText(String.format(Locale.getDefault(), activity.getString(R.string.HIDE_CADI_ING_TXT02), nowFiles, selFiles));
    }

    protected void onCancelled(Integer integer) {
        showResult(integer);
    }

    @Override
    protected void onPostExecute(Integer result) {
        finishTask(result);
    }
}
