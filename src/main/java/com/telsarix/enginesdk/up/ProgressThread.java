/*
 * Polls the owning update task's engine every 100 ms while the task's running flag is set, and
 * turns the download and copy counters into a six-slot array (percent, stage, then the four
 * counts) that it hands to the task for publishing. Once running drops, it posts one last array
 * built from the task's final UpdateResult. It then posts a 100 percent array, unless the task
 * still reports work in progress with a result code other than 0 or 2.
 */
package com.telsarix.enginesdk.up;

class ProgressThread extends Thread {
	final UpdateAsyncTask owner;
	final int sleepMillis;

	ProgressThread(UpdateAsyncTask update) {
		this.owner = update;
		this.sleepMillis = 100;
	}

	@Override
	public void run() {
		// The same CallbackInfo is passed to every poll and read right after it.
		CallbackInfo mCallbackInfo = new CallbackInfo();
		int CALLBACK_INFO_COUNT = 6;

		// progress layout: percent, stage, downCount, totalDownCount, copyCount, totalCopyCount
		Integer[] progress = new Integer[CALLBACK_INFO_COUNT];
		progress[0] = 0;
		progress[1] = 0;
		progress[2] = 0;
		progress[3] = 0;
		progress[4] = 0;
		progress[5] = 0;
		// An all-zero array goes out first, so the listener sees a starting state before the first
		// poll.
		owner.postProgress(progress);

		// running is cleared by the task once its update call returns, so the loop ends within
		// about one sleep period.
		while (owner.running) {
			owner.engine.getCallbackInfo(mCallbackInfo);
			int downCount = mCallbackInfo.getCurrentDownCount();
			int totalDownCount = mCallbackInfo.getTotalDownCount();
			int copyCount = mCallbackInfo.getCurrentCopyCount();
			int totalCopyCount = mCallbackInfo.getTotalCopyCount();
			int percent = owner.computePercent(downCount, totalDownCount, copyCount, totalCopyCount);
			int stage = owner.getStage(downCount, totalDownCount, copyCount, totalCopyCount);

			progress = new Integer[CALLBACK_INFO_COUNT];
			progress[0] = percent;
			progress[1] = stage;
			progress[2] = downCount;
			progress[3] = totalDownCount;
			progress[4] = copyCount;
			progress[5] = totalCopyCount;
			owner.postProgress(progress);
			try {
				// Interruption is ignored, and the loop ends only when running turns false.
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {}
		}

		// Polling has stopped, so the final numbers come from the task's UpdateResult rather than
		// the CallbackInfo.
		int downCount = owner.result.getDownCount();
		int totalDownCount = owner.result.getTotalDownCount();
		int copyCount = owner.result.getCopyCount();
		int totalCopyCount = owner.result.getTotalCopyCount();

		int percent = owner.computePercent(downCount, totalDownCount, copyCount, totalCopyCount);
		int stage = owner.getStage(downCount, totalDownCount, copyCount, totalCopyCount);
		progress = new Integer[CALLBACK_INFO_COUNT];
		progress[0] = percent;
		progress[1] = stage;
		progress[2] = downCount;
		progress[3] = totalDownCount;
		progress[4] = copyCount;
		progress[5] = totalCopyCount;
		owner.postProgress(progress);
		// The 100 percent post is skipped only when isInProgress is true and the code is neither 0
		// nor 2; for example, -1031 with unfinished copies leaves the last computed percent as the
		// final value.
		if (owner.isInProgress(owner.result, mCallbackInfo) &&
				owner.resultCode != 0 &&
				owner.resultCode != 2) {
		} else {
			progress = new Integer[CALLBACK_INFO_COUNT];
			progress[0] = 100;
			progress[1] = stage;
			progress[2] = downCount;
			progress[3] = totalDownCount;
			progress[4] = copyCount;
			progress[5] = totalCopyCount;
			owner.postProgress(progress);
		}
	}
}
