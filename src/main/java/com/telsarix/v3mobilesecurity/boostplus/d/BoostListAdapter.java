/*
 * Feeds AppItem rows to a list view using the item_boost_list layout, with each row's icon, label,
 * formatted memory and checked state held in a ListViewHolder kept in the view's tag. Unlike a
 * plain append, addItem merges items by package name and adds up their memory. Newly inflated rows
 * slide in from the right while animate is true.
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

public class BoostListAdapter extends BaseAdapter
{
	private Context context = null;
	private ArrayList<AppItem> items = null;
	public boolean animate = true;
		
	public BoostListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<AppItem>();
	}

	public ArrayList<AppItem> getItems() {
		return items;
	}
	
	/**
	 * Merges by package name: each existing entry with the same package gets item.memory added,
	 * e.g. an entry at 100 plus an added item of 50 becomes 150, and the item is appended only
	 * when no entry matched.
	 */
	public void addItem(AppItem item) {
		// if package exists, update memory
		boolean needAdd = true;
		for (AppItem nItem: items) {
			if (nItem.packageName.equals(item.packageName)) {
				nItem.memory += item.memory;
				needAdd	= false;
			}
		}
		
		if (needAdd)
			items.add(item);			
	}
	
	public void setItems(ArrayList<AppItem> items) {
		// The adapter shares the caller's list rather than copying it.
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
		return i;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		ListViewHolder holder;
		
		// Inflation, holder setup and the animation happen only for new rows; recycled rows take
		// their holder from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_boost_list, null);
			         
	        holder = new ListViewHolder(this);
	        holder.icon     = (ImageView)convertView.findViewById(R.id.appicon);
	        holder.name     = (TextView)convertView.findViewById(R.id.appname);
	        holder.memory   = (TextView)convertView.findViewById(R.id.appmem);
	        holder.checkBox = (CheckBox)convertView.findViewById(R.id.appchk);
	        holder.checkBox.setChecked(true);
	             
	        convertView.setTag(holder);
	             
	        if(true == animate) {
	        	Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_right);
	            convertView.startAnimation(anim);
	        }
		}
		else {
			holder = (ListViewHolder)convertView.getTag();
		}
		
		
		// A null or empty list yields no row view.
		if (items == null || items.size() == 0)
			return null;
		    
		holder.icon.setImageDrawable(items.get(position).icon);
		holder.name.setText(items.get(position).label);
		
		long mem = items.get(position).memory;
	    
		// A memory of zero hides the size text but keeps its space in the layout.
		if (mem == 0) {
			holder.memory.setVisibility(View.INVISIBLE);
		}
		else {
			holder.memory.setVisibility(View.VISIBLE);
		    holder.memory.setText(String.valueOf(SizeFormatter.formatSize(mem)));
		}
		
		// Setting the checkbox on each bind overrides both the default above and any state left
		// from a recycled row.
		holder.checkBox.setChecked(items.get(position).checked);
		
		return convertView;
	}
}
