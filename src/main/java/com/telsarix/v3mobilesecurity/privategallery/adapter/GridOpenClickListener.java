/*
 * Forwards a tap on a cell's open button, which is visible only in select mode, to the listener's
 * onIndexRemoved with the holder's position at tap time.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.view.View;

class GridOpenClickListener implements View.OnClickListener
{
    final GalleryGridAdapter owner;
    final GridViewHolder holder;

    GridOpenClickListener(GalleryGridAdapter adapter, final GridViewHolder holder)
    {
        this.owner = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        owner.listener.onIndexRemoved(holder.position);
    }
}
