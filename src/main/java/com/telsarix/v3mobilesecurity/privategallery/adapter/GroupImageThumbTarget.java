package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

/**
 * Target for groups whose format is 1 to 4 in display mode 0, loaded from the path string.
 */
class GroupImageThumbTarget extends com.bumptech.glide.g.b.f<com.bumptech.glide.load.resource.b.b> {
    final GalleryGroupAdapter owner;

    GroupImageThumbTarget(GalleryGroupAdapter adapter, ImageView view) {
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
