/*
 * Polls the activity's media player about every 100 ms in the background and publishes the
 * position, which the UI thread writes into the seek bar and the current-time label. When the
 * player is absent or not prepared, it returns at once.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.os.AsyncTask;

class PGVideoProgressTask extends AsyncTask<Void, Integer, Void> {

    final PGVideoPlayerActivity activity;

    PGVideoProgressTask(PGVideoPlayerActivity _activity) {
        activity = _activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... objects) {
        return runPlaybackProgress(objects);
    }

    protected Void runPlaybackProgress(Void... objects) {

        if (activity.mediaPlayer == null || activity.prepared == false) {
            return null;
        }

        int duration = activity.mediaPlayer.getDuration();
        int current = activity.mediaPlayer.getCurrentPosition();
        // Stops when the position reaches the duration, when paused is set, or on any exception,
        // including an interrupted sleep.
        while (current < duration) {
            try {
                if ( activity.paused == true ) {
                    break;
                }
                current = activity.mediaPlayer.getCurrentPosition();
                publishProgress(Integer.valueOf(current));

                Thread.sleep(100);
            } catch (Exception e) {
                break;
            }
        }

        return null;
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        updateProgress(values);
    }

    protected void updateProgress(Integer... values) {
        // Runs on the UI thread through onProgressUpdate; the same position value drives both the
        // seek bar and the formatted time.
        activity.seekBar.setProgress(values[0]);
        String time = activity.formatTime(values[0]);
        activity.currentTimeView.setText(time);
    }
}
