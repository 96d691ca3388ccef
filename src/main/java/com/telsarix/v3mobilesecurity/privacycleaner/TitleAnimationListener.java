/*
 * Ends the clean animation sequence. Once the title has slid out, it is hidden so that it does not
 * reappear when the view animation ends, and CleanActivity.openResult is called; start and repeat
 * events are ignored.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.view.View;
import android.view.animation.Animation;

class TitleAnimationListener implements Animation.AnimationListener {

	final ItemRemovedHandler handler;
	final View titleView;

	TitleAnimationListener(ItemRemovedHandler handler, View titleView) {
		this.handler = handler;
		this.titleView = titleView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.titleView.setVisibility(View.INVISIBLE);
		this.handler.activity.openResult();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
