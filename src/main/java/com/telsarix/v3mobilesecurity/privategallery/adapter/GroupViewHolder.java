/*
 * Caches a group cell's cover, title and count views so recycled cells skip repeated findViewById
 * lookups.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.TextView;

import com.telsarix.v3mobilesecurity.privategallery.view.PGSquareGridItemView;

class GroupViewHolder
{
    final GalleryGroupAdapter owner;
    PGSquareGridItemView thumbView;
    TextView titleView;
    TextView countView;

    GroupViewHolder(GalleryGroupAdapter adapter)
    {
        owner = adapter;
    }
}
