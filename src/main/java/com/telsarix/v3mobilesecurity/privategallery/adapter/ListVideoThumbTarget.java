/*
 * Glide target for grid video frame thumbnails when the grid adapter is not in display mode 0.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

class ListVideoThumbTarget extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final GalleryGridAdapter owner;

    ListVideoThumbTarget(GalleryGridAdapter adapter, final ImageView view) {
        super(view);
        owner = adapter;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> page) {
        super.onResourceReady(resource, page);
        // With setResource empty, setDrawable after super is what leaves the decoded frame
        // drawable on the view.
        setDrawable(resource);
    }

    @Override
    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
    }
}
