/*
 * Holds the icon, name and lock checkbox views of one search-result row. They are found once when
 * the holder is created, so bindHolder can fill them without repeating findViewById.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

class SearchResultHolder extends RecyclerView.ViewHolder {
	final AppLockSearchView searchView;
	ImageView icon;
	TextView nameText;
    CheckBox lockToggle;

	public SearchResultHolder(AppLockSearchView searchView, View itemView) {
        super(itemView);
        this.searchView = searchView;
        
        icon = (ImageView) itemView.findViewById(R.id.appIcon);
        nameText = (TextView) itemView.findViewById(R.id.appName);
        lockToggle = (CheckBox)itemView.findViewById(R.id.lockToggle);
        
    }
}
