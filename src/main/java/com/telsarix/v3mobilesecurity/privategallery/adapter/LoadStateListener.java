package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.davemorrissey.labs.subscaleview.o;

class LoadStateListener implements o {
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
    public void a() {
        this.progressBar.setVisibility(4);
    }

    @Override
    public void a(Exception e) {
    }

    @Override
    public void b() {
        this.progressBar.setVisibility(4);
    }

    @Override
    public void b(Exception e) {
        this.progressBar.setVisibility(4);
        this.imageView.setVisibility(0);
        if (e.toString().contains("GIF")) {
            this.imageView.setImageResource(R.drawable.hide_gif_img);
            this.errorText.setVisibility(0);
        }
    }

    @Override
    public void c(Exception e) {
    }
}
