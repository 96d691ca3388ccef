/*
 * Pairs a display name and an icon for one row of a LockNotiDialog's shared package list.
 * withNameAndIcon builds a new item for the same dialog and leaves this one unchanged.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.graphics.drawable.Drawable;

public class SharedPkgItem {
	final LockNotiDialog owner;
	Drawable icon;
	String name;
	public SharedPkgItem(LockNotiDialog owner, String name, Drawable icon){
		this.owner = owner;
		this.name = name;
		this.icon = icon;
	}

	public SharedPkgItem withNameAndIcon(String name, Drawable icon) {
		return new SharedPkgItem(this.owner, name, icon);
	}
}
