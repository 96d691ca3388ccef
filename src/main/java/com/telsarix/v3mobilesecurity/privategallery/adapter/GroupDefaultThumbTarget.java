/*
 * Glide target for group covers when the group adapter is not in display mode 0.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

class GroupDefaultThumbTarget extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final GalleryGroupAdapter owner;

    GroupDefaultThumbTarget(GalleryGroupAdapter adapter, ImageView view) {
        super(view);
        owner = adapter;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> page) {
        super.onResourceReady(resource, page);
        // setResource does nothing here, so after super runs any transition, setDrawable is what
        // puts the loaded cover on the view.
        setDrawable(resource);
    }

    @Override
    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
    }
}
