/*
 * Drives a RecyclerView of search results, one row per AppInfo2 with a highlighted name, an icon
 * and a lock checkbox. It keeps its own copy of the list passed to setItems. One click handler
 * serves every checkbox: it finds the item from the position in the checkbox tag and reports the
 * inverted lock state to the search view's lockChangeListener.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

class SearchResultAdapter extends RecyclerView.Adapter implements View.OnClickListener { 
	final AppLockSearchView searchView;
    private ArrayList<AppInfo2> items = new ArrayList<AppInfo2>();
    private PackageManager pm;

	SearchResultAdapter(AppLockSearchView searchView, Context context) { 
	    this.searchView = searchView;
		pm = context.getPackageManager();
	} 
    
    

    @Override 
    public int getItemCount() { 
        return this.items.size(); 
    } 


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) { 

        return createHolder(parent, viewType);
    } 

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchResultHolder) holder, position);
    } 


    public void bindHolder(
            SearchResultHolder holder, int position) {
        // The highlighted name is parsed as HTML, so markup in it shows as styling rather than
        // literal text.
        holder.nameText.setText(Html.fromHtml(this.items.get(position).highlightedName ));
        holder.lockToggle.setChecked(this.items.get(position).locked);
        holder.lockToggle.setOnClickListener(this);
        // onClick reads this position back to find the item.
        holder.lockToggle.setTag(position);
        
        
        // A cached icon is used first; otherwise the icon is looked up by package. An unknown
        // package shows the system default icon.
        try {
            if (this.items.get(position).icon != null) {
                holder.icon.setImageDrawable(this.items.get(position).icon);
            } else {
                Drawable icon = pm.getApplicationIcon(this.items.get(position).packageName);
                holder.icon.setImageDrawable(icon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
       
    } 

  
    public void setItems(ArrayList<AppInfo2> items) {
        this.items.clear();
        // A null argument just empties the list. Items are copied, so later changes to the
        // caller's list show only after the next setItems.
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Re-binds the current items, for example after their locked flags change, without replacing
     * the list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public SearchResultHolder createHolder(
            ViewGroup parent, int viewType) {
       
    	View v = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_applock_search, parent, false);
    	return new SearchResultHolder(this.searchView, v);	
    } 

	@Override
	public void onClick(View v) {
		int pos = (Integer)v.getTag();
		boolean isLocked = this.items.get(pos).locked;
		((ViewGroup)v.getParent()).setTag(this.items.get(pos));
		this.searchView.lockChangeListener.onCheckedChanged((CompoundButton) v, !isLocked);
		
	} 
}
