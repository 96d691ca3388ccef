/*
 * Glide target for grid video frame thumbnails in display mode 0.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

class GridVideoThumbTarget extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final GalleryGridAdapter owner;

    GridVideoThumbTarget(GalleryGridAdapter adapter, ImageView view) {
        super(view);
        owner = adapter;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> page) {
        super.onResourceReady(resource, page);
        // setResource is empty, so after super handles any transition, this setDrawable call
        // leaves the final frame drawable on the cell's view.
        setDrawable(resource);
    }

    @Override
    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {

    }
}
