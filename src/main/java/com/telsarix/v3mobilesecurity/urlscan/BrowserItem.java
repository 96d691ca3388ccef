/*
 * Holds one row of the browser chooser dialog; checked is the only field changed after
 * construction, and BrowserPickListener changes it when the user taps a row.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.graphics.drawable.Drawable;

public class BrowserItem {
	public String packageName;
	public String className;
	public Drawable icon;
	public String label;
	public boolean checked;

	public BrowserItem( String packageName, String className, Drawable icon, String label, boolean checked )
	{
		this.packageName = packageName;
		this.className = className;
		this.icon = icon;
		this.label = label;
		this.checked = checked;
	}
}
