/*
 * Shows a Glide-decoded video frame bitmap in a SubsamplingScaleImageView and hides the page's
 * progress bar once the load ends, on either success or failure.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.telsarix.v3mobilesecurity.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class PagerImageTarget extends com.bumptech.glide.request.target.ViewTarget<SubsamplingScaleImageView, Bitmap> {
    final MediaPagerAdapter owner;
    final ProgressBar progressBar;

    PagerImageTarget(MediaPagerAdapter adapter, SubsamplingScaleImageView view, ProgressBar progress) {
        super(view);
        this.owner = adapter;
        this.progressBar = progress;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> page) {
        progressBar.setVisibility(View.INVISIBLE);
        // On success the bitmap goes to the scale view wrapped as an ImageSource.
        this.view.setImage(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(resource));
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // After the base failure handling, the scale view shows icon_error through an ImageSource
        // resource instead of a Glide drawable.
        super.onLoadFailed(e, errorDrawable);
        progressBar.setVisibility(View.INVISIBLE);
        this.view.setImage(com.davemorrissey.labs.subscaleview.ImageSource.resource(R.drawable.icon_error));
    }
}
