package com.telsarix.v3mobilesecurity.privategallery.loader;

import com.telsarix.v3mobilesecurity.dbwrapper.PGalleryItem;
import com.bumptech.glide.load.c.b.i;

import java.io.InputStream;

public class VideoFrameLoaderFactory implements i<PGalleryItem> {
    @Override
    public com.bumptech.glide.load.a.c<InputStream> a(PGalleryItem model, int width, int height) {
        return new VideoFrameFetcher(this, model);
    }
}
