/*
 * Carries the group and child position of a bound checkbox row, so AppListAdapter.onClick can find
 * the matching item.
 */
package com.telsarix.v3mobilesecurity.applock;

class PositionTag {
	final AppListAdapter adapter;
    int groupPosition;
    int childPosition;
    
    PositionTag(AppListAdapter adapter, int group, int child) {
        this.adapter = adapter;
        this.groupPosition = group;
        this.childPosition = child;
    }
}
