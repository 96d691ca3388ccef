/*
 * Caches one BoostExpandableAdapter row's icon, name, memory text and checkbox, kept in the row
 * view's tag for reuse.
 */
package com.telsarix.v3mobilesecurity.boostplus.d;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ExpandableViewHolder {

	final BoostExpandableAdapter adapter;
	
	public ImageView icon	 = null;
	public TextView name	 = null;
	public TextView memory	 = null;
	public CheckBox checkBox = null;
		
	ExpandableViewHolder(BoostExpandableAdapter adapter){
		this.adapter = adapter;
	}
}
