/*
 * When a pincode is set, hides the mugshot as the side menu opens past halfway and shows it again
 * as it closes below halfway. drawerOpen records the fully open or fully closed end, and
 * mugshotAnimated marks a slide that has crossed halfway but not yet reached an end.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
	
	final MainActivity activity;

	MainDrawerToggle(final MainActivity activity, final Activity activity2, final DrawerLayout drawerLayout, final Toolbar toolbar,
			final int openResId, final int closeResId) {
		super(activity2, drawerLayout, toolbar, openResId, closeResId);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		
		// The superclass call keeps the toolbar toggle icon in step with the slide.
		super.onDrawerSlide(drawerView, slideOffset);
		
		//===== Pincode 설정시 사이드메뉴 열릴때 감지
		if (activity.hasPincode) {
			
			// E.g. opening to 0.7 then sliding back: drawerOpen stays false but mugshotAnimated is
			// true, so once below 0.5 the mugshot is shown again.
			if(slideOffset > 0.5 && activity.drawerOpen == false)
			{
				activity.setMugshotVisible(false);
				activity.mugshotAnimated = true;
				if (slideOffset == 1.0)
				{
					activity.drawerOpen = true;
					activity.mugshotAnimated = false;
				}
			}
			else if (slideOffset < 0.5 && (activity.drawerOpen == true || activity.mugshotAnimated))
			{
				activity.setMugshotVisible(true);
				activity.mugshotAnimated = true;
				if (slideOffset == 0.0)
				{
					activity.drawerOpen = false;
					activity.mugshotAnimated = false;
				}
			}
		}
		
	}
}
