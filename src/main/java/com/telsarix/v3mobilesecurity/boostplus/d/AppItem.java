/*
 * Holds one app's pid, package, label, icon, memory, user-app flag and checked state.
 */
package com.telsarix.v3mobilesecurity.boostplus.d;

import android.graphics.drawable.Drawable;

public class AppItem {

	public Drawable icon	= null;
	public String label		= null;
	public long memory		= 0;
	public String packageName = null;
	public String pid		= null;
	public int userApp		= 0;	// 0: system, 1:user
	public boolean checked	= true;
	
	public AppItem(){
	}	
}
