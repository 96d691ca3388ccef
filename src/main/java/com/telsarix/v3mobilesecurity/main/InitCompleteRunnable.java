/*
 * Marks initialization done by storing product_init as true, redraws the side menu when it exists,
 * then calls checkInitialization so the activity re-evaluates its state.
 */
package com.telsarix.v3mobilesecurity.main;

class InitCompleteRunnable implements Runnable {
	final MainActivity activity;

	InitCompleteRunnable(final MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.prefs.putBoolean("product_init", true);
		
		if (activity.sideMenuAdapter != null) {
			activity.sideMenuAdapter.notifyDataSetChanged();
		}
		
		activity.checkInitialization();
	}
}
