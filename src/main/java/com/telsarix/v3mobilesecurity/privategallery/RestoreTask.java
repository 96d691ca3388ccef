/*
 * Decrypts every checked item of the multi-view activity's list back to its original path in the
 * background, with byte-based progress as in EncryptTask. Each success is scanned into the media
 * store, removed from the selection and the list, remembered by name for the singular toast, and
 * timed for analytics. After the loop the database is backed up. onPostExecute or onCancelled then
 * disconnects the activity's scanner and shows a singular or plural toast. Only onPostExecute
 * clears busy and the screen-on flag and hides the progress UI.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.dbhandler.DbBackupHelper;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.telsarix.v3mobilesecurity.privategallery.callback.DurationCallback;

import java.util.Iterator;
import java.util.Locale;

class RestoreTask extends AsyncTask<Void, Long, Integer> {
    final PGMultiViewActivity activity;
    private Context context;
    /**
     * Name of the last restored item, read by the singular toast when exactly one item succeeded.
     */
    private String decryptedName;
    private PGFileTransfer decrypt;
    private DurationCallback progress;
    /**
     * Holds activity.selectedSize, the byte total that progress is measured against.
     */
    private long totalFiles;
    /**
     * Items attempted, failures included; the first number in the progress text.
     */
    private int nowFiles;
    private long nowBytes;
    private int selFiles;

    RestoreTask(PGMultiViewActivity multiViewActivity) {
        this.activity = multiViewActivity;
    }

    protected Integer doInBackground(Void... unused) {
        int decryptedFiles = 0;
        Iterator covers = this.activity.items.iterator();
        // stopped is checked before each item; while a file is running, the transfer can also see
        // it through canSeek.
        while (covers.hasNext() && !this.activity.stopped) {
            PGalleryItem pgItem = (PGalleryItem) covers.next();
            if (pgItem.isChecked()) {
                long startTime = System.currentTimeMillis();
                // A failed decrypt leaves the item checked and in the list, unscanned, and sends
                // no timing.
                if (this.decrypt.decrypt(pgItem)) {
                    // Scanned at the original path so the restored file shows up to media apps.
                    // Skipped when decryption fails. The static form keeps its own connection until
                    // the scan is done; the activity's scanner is disconnected in onPostExecute.
                    MediaScannerConnection.scanFile(this.context, new String[] {pgItem.getOriPath()}, null, null);
                    // 선택된 아이템 해제
                    this.activity.removeSelected(pgItem.getSyncTime());
                    // Overwritten on each success, so after several only the last name is kept; it
                    // is read only when the count is 1.
                    this.decryptedName = pgItem.getName();
                    covers.remove();
                    ++decryptedFiles;
                    long endTime = System.currentTimeMillis();
                    //분석
                    if (pgItem.getFileType() == 0) {
                        AnalyticsReporter.sendTiming("갤러리잠금", "갤러리 잠금", "갤러리 잠금에서 1개 복호화하는데 걸리는 시간", "이미지파일", endTime - startTime);
                    } else {
                        AnalyticsReporter.sendTiming("갤러리잠금", "갤러리 잠금", "갤러리 잠금에서 1개 복호화하는데 걸리는 시간", "비디오파일", endTime - startTime);
                    }
                }
                // Counted after success or failure; the bare publishProgress() then refreshes the
                // text with this value.
                ++this.nowFiles;
                if (!this.activity.stopped)
                    publishProgress();
            }
        }
        // Runs after any loop exit, whether stopped or not.
        DbBackupHelper.backupDatabase(this.context);
        return decryptedFiles;
    }

    protected void onPostExecute(Integer decryptedFiles) {
        super.onPostExecute(decryptedFiles);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.activity.busy = false;
        // onCancelled disconnects too, so the scanner is released on either ending of the task.
        this.activity.scanner.disconnect();
        // For example, 2 restored formats the plural string with 2, 1 formats the singular string
        // with decryptedName, and 0 uses the plural string with 0.
        if (decryptedFiles > 1) {
            Toast.makeText(this.context, String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_TOAST_TOST02_1), decryptedFiles), Toast.LENGTH_SHORT).show();
        } else if (decryptedFiles == 1) {
            Toast.makeText(this.context, String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_TOAST_TOST02), this.decryptedName), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_TOAST_TOST02_1), decryptedFiles), Toast.LENGTH_SHORT).show();
        }
        // Below API 16 the layouts hide and the callback fires at once. Otherwise a 150 ms fade to
        // alpha 0 ends in RestoreFadeOutListener, which does the same steps.
        if (!this.isCancelled()) {
            if (Build.VERSION.SDK_INT < 16) {
                this.activity.backgroundLayout.setVisibility(View.INVISIBLE);
                this.activity.progressLayout.setVisibility(View.INVISIBLE);
                this.activity.callback.onTaskFinished(this.activity.stopped);
            } else {
                this.activity.backgroundLayout.animate().alpha(0.0F).setDuration(150L).setListener(new RestoreFadeOutListener(this)).start();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.context = this.activity.getApplicationContext();
        this.nowFiles = 0;
        this.nowBytes = 0;
        // Each onSeek value is published and then added to nowBytes, so the values are treated as
        // increments.
        this.progress = new DurationCallback() {
            @Override
            public void onSeek(long perc) {
                publishProgress(perc);
            }

            @Override
            public boolean canSeek() {
                // Exposes the activity's stopped flag to the transfer.
                return activity.stopped;
            }
        };
        this.decrypt = new PGFileTransfer(this.context, this.progress);
        // Scale of parts per thousand: 1000 on the bar stands for all the selected bytes.
        this.activity.progressBar.setMax(1000);
        this.activity.progressBar.setProgress(0);
        this.selFiles = this.activity.selectedCount;
        this.totalFiles = this.activity.selectedSize;
        this.activity.contentsText.setText(String.format(Locale.getDefault(), activity.getString(R.string.HIDE_CADI_ING_TXT03), nowFiles, selFiles));
        // Cleared here so that a stop from an earlier run does not end this run before its first
        // item.
        this.activity.stopped = false;
    }

    /**
     * Only the scanner and the toast are handled here; busy, the screen-on flag and the progress
     * layouts stay as they are.
     */
    protected void onCancelled(Integer integer) {
        super.onCancelled(integer);
        this.activity.scanner.disconnect();
        // A null result shows no toast; otherwise the singular or plural choice is the same as in
        // onPostExecute.
        if (integer != null)
            if (integer > 1) {
                Toast.makeText(this.context, String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_TOAST_TOST02_1), integer), Toast.LENGTH_SHORT).show();
            } else if (integer == 1) {
                Toast.makeText(this.context, String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_TOAST_TOST02), this.decryptedName), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_TOAST_TOST02_1), integer), Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // publishProgress() with no value arrives as an empty array and only refreshes the text;
        // byte updates move the bar.
        if (values != null && values.length > 0) {
            this.nowBytes += values[0];
            // For example, 600 of 2400 bytes gives 250. A zero totalFiles with bytes reported
            // gives infinity, which casts to Integer.MAX_VALUE and is capped at 1000 below.
            int progress = (int) ((float) nowBytes * 1000 / (float) totalFiles);
            this.activity.progressBar.setProgress((progress <= 1000 ? progress : 1000));
        } else {
            this.activity.contentsText.setText(String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_CADI_ING_TXT03), nowFiles, selFiles));
        }
    }
}
