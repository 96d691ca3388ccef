/*
 * Encrypts every checked item of the multi-view activity's list in the background with
 * PGFileTransfer, and tracks progress by bytes rather than by file. onPreExecute builds a
 * DurationCallback that forwards byte increments through publishProgress and exposes
 * activity.stopped, then hands it to the transfer. Each successful item leaves the selection and
 * the list, and its encryption time goes to analytics. After the loop the database is backed up,
 * whether or not the run was stopped. onPostExecute shows the count and hides the progress UI, at
 * once or after a fade.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;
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

class EncryptTask extends AsyncTask<Void, Long, Integer> {
    final PGMultiViewActivity activity;
    private Context context;
    private PGFileTransfer encrypt;
    private DurationCallback progress;
    /**
     * Holds activity.selectedSize, the divisor for the byte progress.
     */
    private long totalFiles;
    /**
     * Items attempted so far, whether they succeeded or not; the first number in the progress
     * text.
     */
    private int nowFiles;
    /**
     * Bytes reported by the transfer callback so far, summed across all items.
     */
    private long nowBytes;
    private int selFiles;

    EncryptTask(PGMultiViewActivity multiViewActivity) {
        this.activity = multiViewActivity;
    }

    protected Integer doInBackground(Void... unused) {
        int encryptedFiles = 0;
        Iterator covers = this.activity.items.iterator();
        // stopped is checked before each item; during a file, the transfer can also see it through
        // canSeek.
        while (covers.hasNext() && !this.activity.stopped) {
            PGalleryItem pgItem = (PGalleryItem) covers.next();
            if (pgItem.isChecked()) {
                long startTime = System.currentTimeMillis();
                // On failure the item stays checked and in the list, but it still counts toward
                // nowFiles below.
                if (this.encrypt.encrypt(pgItem)) {
                    // 선택된 아이템 해제
                    this.activity.removeSelected(pgItem.getSyncTime());
                    covers.remove();
                    ++encryptedFiles;
                    // Timing is sent only for successful encryptions, tagged by file type 0 versus
                    // any other type.
                    long endTime = System.currentTimeMillis();
                    //분석
                    if (pgItem.getFileType() == 0) {
                        AnalyticsReporter.sendTiming("갤러리잠금", "갤러리 잠금", "갤러리 잠금에서 1개 암호화하는데 걸리는 시간", "이미지파일", endTime - startTime);
                    } else {
                        AnalyticsReporter.sendTiming("갤러리잠금", "갤러리 잠금", "갤러리 잠금에서 1개 암호화하는데 걸리는 시간", "비디오파일", endTime - startTime);
                    }
                }
                nowFiles++;
                if (!this.activity.stopped)
                    publishProgress();
            }
        }
        // Runs after every loop exit, including a stop, so a partial run is backed up too.
        DbBackupHelper.backupDatabase(this.context);
        return encryptedFiles;
    }

    protected void onPostExecute(Integer encryptedFiles) {
        super.onPostExecute(encryptedFiles);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.activity.busy = false;
        // The toast always uses one count format, with no singular or plural split.
        Toast.makeText(context, String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_TOAST_TOST01), encryptedFiles), Toast.LENGTH_SHORT).show();
        if (!this.isCancelled()) {
            if (Build.VERSION.SDK_INT < 16) {
                this.activity.backgroundLayout.setVisibility(View.INVISIBLE);
                this.activity.progressLayout.setVisibility(View.INVISIBLE);
                this.activity.callback.onTaskFinished(this.activity.stopped);
            } else {
                this.activity.backgroundLayout.animate().setDuration(150L).alpha(0.0F).setListener(new EncryptFadeOutListener(this)).start();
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
        this.encrypt = new PGFileTransfer(this.context, this.progress);
        // The bar runs from 0 to 1000 as parts per thousand of the selected bytes, unlike the
        // per-file scale in DeleteTask.
        this.activity.progressBar.setMax(1000);
        this.activity.progressBar.setProgress(0);
        this.selFiles = this.activity.selectedCount;
        this.totalFiles = this.activity.selectedSize;
        this.activity.contentsText.setText(String.format(Locale.getDefault(), activity.getString(R.string.HIDE_CADI_ING_TXT01), nowFiles, selFiles));
        this.activity.stopped = false;
    }

    /**
     * Shows the count after cancellation; busy, the screen-on flag and the layouts stay as they
     * are.
     */
    protected void onCancelled(Integer integer) {
        super.onCancelled(integer);
        if (integer != null) {
            Toast.makeText(this.context, String.format(Locale.getDefault(), activity.getString(R.string.HIDE_TOAST_TOST01), integer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // Byte updates carry a value and move the bar. The bare publishProgress() from the loop
        // arrives as an empty array and only refreshes the file count text.
        if (values != null && values.length > 0) {
            this.nowBytes += values[0];
            // For example, 250000 of 1000000 bytes gives 250. If totalFiles is 0 and some bytes
            // were reported, the float division gives infinity, which casts to Integer.MAX_VALUE
            // and is capped at 1000.
            int progress = (int) ((float) nowBytes * 1000 / (float) totalFiles);
            this.activity.progressBar.setProgress((progress <= 1000 ? progress : 1000));
        } else {
            this.activity.contentsText.setText(String.format(Locale.getDefault(), this.activity.getString(R.string.HIDE_CADI_ING_TXT01), nowFiles, selFiles));
        }
    }
}
