/*
 * Decrypts each item that loadByType(0) returns and asks the media scanner to index each one that
 * decrypts. The list is loaded in onPreExecute on the UI thread and decryption runs in
 * doInBackground. onPostExecute then backs up the database and disconnects the scanner that was
 * passed in.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import com.telsarix.v3mobilesecurity.dbhandler.DbBackupHelper;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;

import java.util.ArrayList;

public class MediaScanTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ArrayList<PGalleryItem> items;
    private MediaScannerConnection scanner;

    public MediaScanTask(Context context, MediaScannerConnection scanner) {
        this.context = context;
        this.scanner = scanner;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.items = (ArrayList<PGalleryItem>) new SecurityDbManager().loadByType(0);
    }

    protected Void doInBackground(Void... unused) {
        // A null scanner skips all decryption, yet onPostExecute still runs the database backup.
        if (this.scanner != null) {
            // Passes null where the multi-view tasks pass a DurationCallback.
            PGFileTransfer fileTransfer = new PGFileTransfer(this.context, null);
            for (PGalleryItem pgItem : this.items) {
                if (fileTransfer.decrypt(pgItem))
                    MediaScannerConnection.scanFile(this.context, new String[] {pgItem.getOriPath()}, null, null);
            }
        }
        return null;
    }

    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        DbBackupHelper.backupDatabase(this.context);
        // The disconnect happens only after the whole loop has returned.
        if (this.scanner != null)
            this.scanner.disconnect();
    }
}
