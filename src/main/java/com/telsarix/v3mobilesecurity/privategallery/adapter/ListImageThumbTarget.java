package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

/**
 * The grid adapter uses this for non-video items in any display mode other than 0, loading them
 * from the getOriPath string.
 */
class ListImageThumbTarget extends com.bumptech.glide.g.b.f<com.bumptech.glide.load.resource.b.b> {
    final GalleryGridAdapter owner;

    ListImageThumbTarget(GalleryGridAdapter adapter, final ImageView view) {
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
