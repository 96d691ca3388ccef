/*
 * Glide data fetcher that streams a gallery item's file from its original path, with the leading
 * bytes skipped. loadData opens a stream and keeps it in a field. cleanup or cancel closes that
 * stream and clears the field, so a second close does nothing.
 */
package com.telsarix.v3mobilesecurity.privategallery.loader;

import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.bumptech.glide.Priority;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileStreamFetcher implements com.bumptech.glide.load.data.DataFetcher {
    final FileStreamLoaderFactory factory;
    private File file;
    private FileInputStream fileStream;

    public FileStreamFetcher(FileStreamLoaderFactory factory, PGalleryItem model) {
        this.factory = factory;
        this.file = new File(model.getPgOriPath());
    }

    public InputStream openStream(Priority priority) throws IOException {
        // Each call replaces the stored stream, so only the latest one is closed by cleanup or
        // cancel.
        this.fileStream = new FileInputStream(this.file);
        // 앞쪽 17바이트를 건너뛴 스트림을 넘긴다
        this.fileStream.skip(17);
        return this.fileStream;
    }

    @Override
    public void cleanup() {
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
                this.fileStream = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Object loadData(Priority priority) throws IOException {
        return openStream(priority);
    }

    @Override
    public String getId() {
        // The absolute path serves as the cache key, so items with the same path share cached
        // results.
        return this.file.getAbsolutePath();
    }

    @Override
    public void cancel() {
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
                this.fileStream = null;
            } catch (Exception e) {
            }
        }
    }
}
