/*
 * Caches a grid cell's child views and the position it is bound to. getView rewrites position on
 * each bind, and the cell's click listeners read it when tapped.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.ImageView;

import com.telsarix.v3mobilesecurity.privategallery.view.PGSquareGridItemView;

class GridViewHolder
{
    final GalleryGridAdapter owner;
    PGSquareGridItemView thumbView;
    ImageView videoIcon;
    PGSquareGridItemView selectFrame;
    ImageView selectIcon;
    ImageView openButton;
    int position;

    GridViewHolder(GalleryGridAdapter adapter) {
        owner = adapter;
        position = 0;
    }
}
