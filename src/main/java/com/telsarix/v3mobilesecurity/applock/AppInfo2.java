/*
 * Holds one app entry: display name, package, highlighted name, cached icon, lock flag and
 * optional sub-entries. New entries start unlocked with no sub-entries.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;

public class AppInfo2 {
	final AppLockActivity activity;
	String appName;
	String packageName;
	String highlightedName;
	Drawable icon;
	boolean locked;
	
	LinkedList<AppInfo2> subItems;
	
	AppInfo2(AppLockActivity activity) {
		this.activity = activity;
		this.locked = false;
		subItems = null;
	}
}
