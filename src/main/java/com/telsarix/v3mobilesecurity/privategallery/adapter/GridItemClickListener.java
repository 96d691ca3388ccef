/*
 * Forwards a tap on a grid thumbnail to the listener's onIndexSelected. It passes the holder's
 * position as read at tap time, so recycled cells report their current item.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.view.View;

class GridItemClickListener implements View.OnClickListener
{
    final GalleryGridAdapter owner;
    final GridViewHolder holder;

    GridItemClickListener(GalleryGridAdapter adapter, final GridViewHolder holder)
    {
        this.owner = adapter;
        this.holder = holder;;
    }

    @Override
    public void onClick(View v)
    {
        owner.listener.onIndexSelected(holder.position);
    }
}
