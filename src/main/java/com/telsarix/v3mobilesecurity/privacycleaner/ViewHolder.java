package com.telsarix.v3mobilesecurity.privacycleaner;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of CleanerListAdapter, kept as the row's tag. category tells which layout the row was
 * inflated for; size is null for the header layout, which has no size field.
 */
class ViewHolder {
    final CleanerListAdapter adapter;
    final CleanType category;
    final ImageView icon;
    final TextView title;
    final TextView size;
    final CheckBox checkBox;

    ViewHolder(CleanerListAdapter a, CleanType category, ImageView icon, TextView title, TextView size, CheckBox checkBox) {
        adapter = a;
        this.category = category;
        this.icon = icon;
        this.title = title;
        this.size = size;
        this.checkBox = checkBox;
    }
}
