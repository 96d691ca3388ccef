/*
 * Keeps the icon and the four text views of one blocked-call row for a BlockedListAdapter to reuse
 * when recycling rows. The constructor maps its title, subtitle, time and count arguments to the
 * matching fields.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {

    protected ItemHolder(BlockedListAdapter owner, ImageView icon, TextView title, TextView subtitle, TextView time, TextView count) {
        this.owner = owner;
        this.icon = icon;
        this.titleText = title;
        this.subtitleText = subtitle;
        this.timeText = time;
        this.countText = count;
    }

    /**
     * Thumbnail image
     */
    ImageView icon;

    /**
     * Blocked Date Text
     */
    TextView timeText;

    /**
     * Blocked Number
     */
    TextView titleText;

    /**
     * Blocked Type
     */
    TextView subtitleText;

    /**
     * Blocked Count
     */
    TextView countText;

    final BlockedListAdapter owner;
}
