package com.telsarix.v3mobilesecurity.privategallery.loader;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.bumptech.glide.Priority;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class VideoFrameFetcher implements com.bumptech.glide.load.data.DataFetcher {
    final VideoFrameLoaderFactory factory;
    private ByteArrayOutputStream stream;
    private File file;
    private FileInputStream fileStream;
    private int offset;

    public VideoFrameFetcher(VideoFrameLoaderFactory factory, PGalleryItem model) {
        this.offset = 0;
        this.factory = factory;
        String dbKey = model.getPinCode();
        if (dbKey != null) {
            this.offset = dbKey.length();
            this.file = new File(model.getPgOriPath());
            return;
        }
        this.offset = 0;
        this.file = new File(model.getOriPath());
    }

    public InputStream loadFrameStream(Priority priority) throws IOException {
        this.fileStream = new FileInputStream(this.file);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(this.fileStream.getFD(), (long) this.offset, this.file.length());
        Bitmap frame = mmr.getFrameAtTime();
        mmr.release();
        this.fileStream.close();
        this.fileStream = null;
        this.stream = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 50, this.stream);
        byte[] data = this.stream.toByteArray();
        this.stream.close();
        this.stream = null;
        return new ByteArrayInputStream(data);
    }

    @Override
    public void cleanup() {
        if (this.stream != null) {
            try {
                this.stream.close();
                this.stream = null;
            } catch (Exception e) {
            }
        }
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
                this.fileStream = null;
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public Object loadData(Priority priority) throws IOException {
        return loadFrameStream(priority);
    }

    @Override
    public String getId() {
        return this.file.getAbsolutePath();
    }

    @Override
    public void cancel() {
        if (this.stream != null) {
            try {
                this.stream.close();
                this.stream = null;
            } catch (Exception e) {
            }
        }
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
                this.fileStream = null;
            } catch (Exception e2) {
            }
        }
    }
}
