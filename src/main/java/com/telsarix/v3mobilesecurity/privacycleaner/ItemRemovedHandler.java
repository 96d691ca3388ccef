/*
 * Removal listener for the clean animation. When the removed row is at the list's first visible
 * position, it slides the title out and attaches a TitleAnimationListener, which opens the result
 * screen once that animation ends.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telsarix.v3mobilesecurity.R;

class ItemRemovedHandler implements RemoveListener {

	final CleanActivity activity;

	ItemRemovedHandler(CleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemoved(int position) {
		if (position == activity.listView.getFirstVisiblePosition()) {
			View titleView = activity.findViewById(R.id.title);
			Animation titleOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
			titleOut.setAnimationListener(new TitleAnimationListener(this, titleView));
			titleView.startAnimation(titleOut);
		}
	}
}
