/*
 * Glide model loader that gives each gallery item a new VideoFrameFetcher built from itself and
 * the item; width and height are ignored.
 */
package com.telsarix.v3mobilesecurity.privategallery.loader;

import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class VideoFrameLoaderFactory implements StreamModelLoader<PGalleryItem> {
    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(PGalleryItem model, int width, int height) {
        return new VideoFrameFetcher(this, model);
    }
}
