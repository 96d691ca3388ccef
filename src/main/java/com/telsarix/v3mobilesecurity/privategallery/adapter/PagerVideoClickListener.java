/*
 * A tap on a video page's video icon calls the adapter listener's onDeselectAll.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.view.View;

class PagerVideoClickListener implements View.OnClickListener
{
    final MediaPagerAdapter owner;

    PagerVideoClickListener(MediaPagerAdapter adapter)
    {
        this.owner = adapter;
    }

    @Override
    public void onClick(View v)
    {
        owner.listener.onDeselectAll();
    }
}
