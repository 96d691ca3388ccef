/*
 * Forwards a long press on a grid thumbnail to onIndexChanged with the holder's current position.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.view.View;

class GridItemLongClickListener implements View.OnLongClickListener
{
    final GalleryGridAdapter owner;
    final GridViewHolder holder;

    GridItemLongClickListener(GalleryGridAdapter adapter, GridViewHolder holder)
    {
        this.owner = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v)
    {
        owner.listener.onIndexChanged(holder.position);

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
