/*
 * Feeds an ExpandableListView with up to two groups of AppInfo2 rows, keyed 0 for locked apps and
 * 1 for unlocked apps in a LinkedHashMap. The map's insertion order decides each group's position.
 * Every position-based callback turns the position into a key through groupKeyAt before reading a
 * list. Clicking a child row's checkbox does not change the item; it reports the opposite of its
 * stored lock state to the listener set through setOnCheckedChangeListener. New lists come in
 * through updateLists, which rebuilds and sorts the groups and notifies the view.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

//AppListAdapter.java
class AppListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	final int groupLockedId = 0;
	final int groupUnlockedId = 1;
	
	/**
	 * Insertion order is the display order. The constructor and updateLists both leave the locked
	 * group, when present, ahead of the unlocked group.
	 */
	private LinkedHashMap<Integer, ArrayList<AppInfo2>> groups = new LinkedHashMap<Integer, ArrayList<AppInfo2>>();
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private LayoutInflater inflater;
	/**
	 * When false, rows draw their checkboxes disabled, and onClick ignores clicks.
	 */
	private boolean checkboxEnabled = true;
	Context context;
	private Comparator<AppInfo2> comparator;
	
	
	/**
	 * Walks the keys in insertion order and returns the key at that position. For example, with no
	 * locked group the map is {1}, so groupKeyAt(0) is 1 and groupKeyAt(1) is -1. A -1 key makes
	 * groups.get return null.
	 */
	private int groupKeyAt(int groupPosition){
		int pos = 0;
		for(int key : groups.keySet()){
			if (groupPosition == pos) return key;
			pos++;
		}
		return -1;
	}
	
	/**
	 * A null or empty locked list creates no locked group. The unlocked list is copied through
	 * ArrayList's copy constructor, so it must be non-null, and it forms a group even when empty.
	 * Lists are copied, so later changes by the caller are not seen. The constructor keeps the
	 * caller's order; only updateLists sorts.
	 */
	public AppListAdapter(Context context, ArrayList<AppInfo2> locked, ArrayList<AppInfo2> unlocked){
		if (locked != null && locked.size() > 0) groups.put(groupLockedId, new ArrayList<AppInfo2>(locked));
		groups.put(groupUnlockedId, new ArrayList<AppInfo2>(unlocked));
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		comparator = new AppLabelComparator2(this);
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		checkedChangeListener = listener;
	}
	
	public void updateLists(ArrayList<AppInfo2> lockedApps, ArrayList<AppInfo2> unlockedApps) {
		groups.remove(groupLockedId);
		// An empty list drops its group entirely, so the group count can fall to 1 or 0.
		if (lockedApps.size() > 0) {
			if (groups.get(groupLockedId) == null)
				groups.put(groupLockedId, new ArrayList<AppInfo2>(lockedApps));
			else
				groups.put(groupLockedId, new ArrayList<AppInfo2>(lockedApps));
			// Sorts by label with the locale collator, so the list order follows the device
			// language rather than raw character codes.
			Collections.sort(groups.get(groupLockedId), comparator);
		}
		// The locked group was just re-added at the end of the map. Removing the unlocked group
		// and inserting it again puts it back behind the locked group. Without this, the unlocked
		// group would show first whenever both groups exist.
		groups.remove(groupUnlockedId);
		if (unlockedApps.size() > 0) {
			if (groups.get(groupUnlockedId) == null)
				groups.put(groupUnlockedId, new ArrayList<AppInfo2>(unlockedApps));
			else
				groups.put(groupLockedId, new ArrayList<AppInfo2>(unlockedApps));
			Collections.sort(groups.get(groupUnlockedId), comparator);
		}
        
		// The view then re-reads group counts and rows through the position callbacks below.
		notifyDataSetChanged();
	}
	
	public void setCheckboxEnabled(boolean enable){
		checkboxEnabled = enable;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupKeyAt(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		AppInfo2 item = groups.get(groupKeyAt(groupPosition)).get(childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_applist, parent, false);
		}
		ImageView imageView = (ImageView)convertView.findViewById(R.id.appIcon);
		PackageManager pm = context.getPackageManager();
		try {
			// A cached icon is used first; otherwise it is looked up by package name on every
			// bind. An unknown package shows the system default icon.
			if (item.icon == null){
				Drawable icon = pm.getApplicationIcon(item.packageName);
				if (icon != null) {
					imageView.setImageDrawable(icon);
				}
			} else {
				imageView.setImageDrawable(item.icon);
			}
		} catch (PackageManager.NameNotFoundException e) {
			imageView.setImageDrawable(pm.getDefaultActivityIcon());
		}
		TextView textView = (TextView)convertView.findViewById(R.id.appName);
		textView.setText(item.appName);
		CheckBox chkToggle = (CheckBox)convertView.findViewById(R.id.lockToggle);
		chkToggle.setEnabled(checkboxEnabled);
		chkToggle.setChecked(item.locked);
		// Rebuilt on every bind because convertView is recycled, so an old row's tag would
		// otherwise point at another position.
		chkToggle.setTag(new PositionTag(this, groupPosition, childPosition));
		chkToggle.setOnClickListener(this);
		// Putting the item itself on the row lets code that holds the row view reach its AppInfo2.
		convertView.setTag(item);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupKeyAt(groupPosition)).size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeyAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_applist_head, parent, false);
		}
		TextView head_title = (TextView)convertView.findViewById(R.id.head_title);
		// Chooses the header by key, not position, since the locked group may be absent. The group
		// size fills the format string, so three locked apps passes 3.
		if (groupKeyAt(groupPosition) == groupLockedId){
			head_title.setText(String.format(context.getResources().getString(R.string.LOCK_TTL03), groups.get(groupLockedId).size()));
		} else {
			head_title.setText(String.format(context.getResources().getString(R.string.LOCK_TTL02), groups.get(groupUnlockedId).size()));
		}
		
		//set indicator image
		ImageView indicator = (ImageView)convertView.findViewById(R.id.indicator);
		if (isExpanded) {
			indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down));
		} else {
			indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	//toggle switch changed
	@Override
	public void onClick(View v) {
		PositionTag pos = (PositionTag)v.getTag();
		Boolean isLocked;
		
		// A disabled adapter drops the click without calling the listener.
		if (checkboxEnabled){
			int groupKey = groupKeyAt(pos.groupPosition);
			// The tag's positions come from the last bind. If the lists shrank since then, or the
			// position has no group, this returns without reporting anything.
			if (groups.get(groupKey) != null && groups.get(groupKey).size() > pos.childPosition){
				isLocked = groups.get(groupKey).get(pos.childPosition).locked;
			} else {
				return;
			}
			
			// Reports the inverse of the stored state, so a locked item sends false. The item
			// itself is not changed here. setOnCheckedChangeListener must have been called first.
			checkedChangeListener.onCheckedChanged((CompoundButton) v, !isLocked);
		}
		
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	
}
