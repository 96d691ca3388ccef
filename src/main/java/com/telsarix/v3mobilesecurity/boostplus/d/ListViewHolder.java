/*
 * Holds a BoostListAdapter row's icon, name, memory and checkbox views, stored in the row's tag
 * for recycling.
 */
package com.telsarix.v3mobilesecurity.boostplus.d;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ListViewHolder {

	final BoostListAdapter adapter;
	
	public ImageView icon	 = null;
	public TextView name	 = null;
	public TextView memory	 = null;
	public CheckBox checkBox = null;
		
	ListViewHolder(BoostListAdapter adapter){
		this.adapter = adapter;
	}
}
