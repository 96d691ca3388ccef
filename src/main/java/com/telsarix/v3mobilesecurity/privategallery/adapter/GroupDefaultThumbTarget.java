package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

/**
 * Target used for every group when the display mode is not 0. The image is loaded from the group's
 * path string.
 */
class GroupDefaultThumbTarget extends com.bumptech.glide.g.b.f<com.bumptech.glide.load.resource.b.b> {
    final GalleryGroupAdapter owner;

    GroupDefaultThumbTarget(GalleryGroupAdapter adapter, ImageView view) {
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
