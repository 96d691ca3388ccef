/*
 * Updates the page widgets around a zoomable image view as its load events arrive. The progress
 * bar is hidden once the image is ready, has loaded or has failed. Preview and tile errors change
 * nothing. On a full load error the fallback image view is shown, and the GIF placeholder and
 * error text appear only for GIF errors.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class LoadStateListener implements SubsamplingScaleImageView.OnImageEventListener {
    final TextView errorText;
    final MediaPagerAdapter holder;
    final ImageView imageView;
    final ProgressBar progressBar;

    LoadStateListener(MediaPagerAdapter holder, ProgressBar progressBar, ImageView imageView, TextView errorText) {
        this.holder = holder;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.errorText = errorText;
    }

    @Override
    public void onReady() {
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    @Override
    public void onImageLoaded() {
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageLoadError(Exception e) {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.imageView.setVisibility(View.VISIBLE);
        // The test matches the exception's string form, so any class name or message containing
        // GIF counts; other errors leave the fallback view visible but unchanged.
        if (e.toString().contains("GIF")) {
            this.imageView.setImageResource(R.drawable.hide_gif_img);
            this.errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTileLoadError(Exception e) {
    }
}
