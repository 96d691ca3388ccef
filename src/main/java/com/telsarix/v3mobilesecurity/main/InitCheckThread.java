/*
 * Runs the activity's smart update off the UI thread, then posts to the main handler:
 * restartRunnable when runUpdate returns anything but -1, refreshRunnable when it returns -1 or
 * throws.
 */
package com.telsarix.v3mobilesecurity.main;

class InitCheckThread extends Thread {
	final MainActivity activity;

	InitCheckThread(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			// 초기화 상태에 따라 메인 스레드에서 처리
			if (-1 != activity.smartUpdate.runUpdate()) {
				MainActivity.mHandler.post(activity.restartRunnable);
			} else {
				MainActivity.mHandler.post(activity.refreshRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (MainActivity.mHandler != null) MainActivity.mHandler.post(activity.refreshRunnable);
		}
	}
}
