/*
 * Glide target for non-video covers of group kinds outside 1 to 4, loaded through the file stream
 * loader.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

class GroupImageFallbackTarget extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final GalleryGroupAdapter owner;

    GroupImageFallbackTarget(GalleryGroupAdapter adapter, ImageView view) {
        super(view);
        owner = adapter;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> page) {
        super.onResourceReady(resource, page);
        // With setResource empty, this setDrawable call after super is what shows the streamed
        // cover on the view.
        setDrawable(resource);
    }

    @Override
    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
    }
}
