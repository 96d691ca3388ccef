/*
 * Feeds AppItem rows to a list view, showing each item's icon, label, formatted memory and checked
 * state in the item_boost_excelist layout. Rows are recycled through an ExpandableViewHolder
 * stored as the view's tag. Newly inflated rows slide in from the right while animate is true.
 */
package com.telsarix.v3mobilesecurity.boostplus.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.boostplus.util.SizeFormatter;

import java.util.ArrayList;

public class BoostExpandableAdapter extends BaseAdapter
{
	private Context context = null;
	private ArrayList<AppItem> items = null;
	public boolean animate = true;
	
	public BoostExpandableAdapter(Context context) {
		this.context = context;
		items = new ArrayList<AppItem>();
	}

	public ArrayList<AppItem> getItems() {
		return items;
	}
	
	public void addItem(AppItem item) {
		items.add(item);
	}
	
	/**
	 * Keeps the given list itself, so later changes to it, including clear(), are seen by both the
	 * caller and the adapter.
	 */
	public void setItems(ArrayList<AppItem> items) {
		this.items = items;
	}
	
	public void setAnimate(boolean animate) {
		this.animate	= animate;
	}
	
	public void clear() {
		if (items != null)
			items.clear();
	}
	
	@Override
	public int getCount() {		
		return items.size();
	}
	
	@Override
	public Object getItem(int i) {
		return items.get(i);
	}
 
	@Override
	public long getItemId(int i) {
		// The row position doubles as the item id.
		return i;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		ExpandableViewHolder holder;
		
		// Only a newly inflated row gets a new holder and the slide-in animation; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_boost_excelist, null);
			         
	        holder = new ExpandableViewHolder(this);
	        holder.icon     = (ImageView)convertView.findViewById(R.id.appicon);
	        holder.name     = (TextView)convertView.findViewById(R.id.appname);
	        holder.memory   = (TextView)convertView.findViewById(R.id.appmem);
	        holder.checkBox = (CheckBox)convertView.findViewById(R.id.appchk);
	        // This unchecked default is replaced below by the item's own checked flag.
	        holder.checkBox.setChecked(false);
	             
	        convertView.setTag(holder);
	             
	        if(true == animate) {
	        	Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_right);
	            convertView.startAnimation(anim);
	        }
		}
		else {
			holder = (ExpandableViewHolder)convertView.getTag();
		}
		
		
		// With a null or empty list, no row view is returned.
		if (items == null || items.size() == 0)
			return null;
		    
		holder.icon.setImageDrawable(items.get(position).icon);
		holder.name.setText(items.get(position).label);
		
		long mem = items.get(position).memory;
	    
		// INVISIBLE rather than GONE keeps the memory text's space in the row layout when no size
		// is known.
		if (mem == 0) {
			holder.memory.setVisibility(View.INVISIBLE);
		}
		else {
			holder.memory.setVisibility(View.VISIBLE);
		    holder.memory.setText(String.valueOf(SizeFormatter.formatSize(mem)));
		}
		
		// The checkbox is set for every bind, so a recycled row never shows the previous item's
		// state.
		holder.checkBox.setChecked(items.get(position).checked);
		
		return convertView;
	}
}
