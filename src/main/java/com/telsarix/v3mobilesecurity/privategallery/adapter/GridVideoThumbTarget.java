package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

/**
 * Thumbnail target for video items (file type 1) in display mode 0. getView creates a new one on
 * every bind.
 */
class GridVideoThumbTarget extends com.bumptech.glide.g.b.f<com.bumptech.glide.load.resource.b.b> {
    final GalleryGridAdapter owner;

    GridVideoThumbTarget(GalleryGridAdapter adapter, ImageView view) {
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
