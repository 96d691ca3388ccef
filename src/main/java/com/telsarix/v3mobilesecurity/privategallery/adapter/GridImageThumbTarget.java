package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

/**
 * Thumbnail target for non-video items in display mode 0, loaded through FileStreamLoaderFactory.
 * A new one is made on every bind.
 */
class GridImageThumbTarget extends com.bumptech.glide.g.b.f<com.bumptech.glide.load.resource.b.b> {
    final GalleryGridAdapter owner;

    GridImageThumbTarget(GalleryGridAdapter adapter, ImageView view) {
        super(view);
        owner = adapter;
    }

    @Override
    public void a(com.bumptech.glide.load.resource.b.b resource,
            com.bumptech.glide.g.a.d<? super com.bumptech.glide.load.resource.b.b> page) {
        super.a(resource, page);
        c(resource);
    }

    @Override
    protected void a(com.bumptech.glide.load.resource.b.b resource) {
    }
}
