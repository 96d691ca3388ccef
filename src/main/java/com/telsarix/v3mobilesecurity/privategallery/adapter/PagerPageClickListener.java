/*
 * A tap anywhere on a page's image view calls the adapter listener's onSelectAll.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.view.View;

class PagerPageClickListener implements View.OnClickListener
{
    final MediaPagerAdapter owner;

    PagerPageClickListener(MediaPagerAdapter adapter)
    {
        this.owner = adapter;
    }

    @Override
    public void onClick(View v)
    {
        owner.listener.onSelectAll();
    }
}
