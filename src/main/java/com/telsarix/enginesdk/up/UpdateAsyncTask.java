/*
 * Runs one engine data update as an AsyncTask, held as a single static instance that only
 * EngineUpdater may create or fetch. In the background it starts a ProgressThread, creates a
 * one-count latch and listens for network changes around engine.update, then initializes the
 * engine and checks the license. Progress arrays from the thread reach the listener's onProgress
 * through publishProgress. On completion the result code selects onSuccess, onWarning or onError,
 * and cleanup joins the thread, releases the latch and clears the instance so init can build a new
 * one.
 */
package com.telsarix.enginesdk.up;

import android.os.AsyncTask;

import com.telsarix.enginesdk.ConnectivityReceiver;
import com.telsarix.enginesdk.EngineUpdater;
import com.telsarix.enginesdk.LatchProvider;
import com.telsarix.enginesdk.NetworkChangeListener;

import java.util.concurrent.CountDownLatch;

/**
 * <p>
 * This class is used for updating the engine data.
 * UpdateListener notifies the user of progress through {@link UpdateListener#onProgress(int, int, int, int, int, int)}.
 * </p>
 */
public class UpdateAsyncTask extends AsyncTask implements NetworkChangeListener, LatchProvider {

	/**
	 * Set by init and cleared by cleanup; while it is non-null, init returns false.
	 */
	private static UpdateAsyncTask instance = null;
	private static CountDownLatch latch = null;
	EngineManagerWrapper engine;
	private UpdateElement element;
	private String packageName;
	UpdateResult result;
	int resultCode;
	/**
	 * volatile because ProgressThread reads it on its own thread to decide when to stop polling.
	 */
	volatile boolean running;
	/**
	 * Cleared by onNetworkChanged; once it is false, a -1031 result is reported as -1036.
	 */
	private boolean retryAllowed = true;
	private UpdateListener listener;
	private ProgressThread progressThread;

	private UpdateAsyncTask(UpdateElement element, UpdateListener listener) {
		this.element = element;
		this.result = new UpdateResult();
		this.listener = listener;
		progressThread = new ProgressThread(this);
		engine = new EngineManagerWrapper(this);
		packageName = element.getContext().getPackageName();
	}

	/**
	 * Gives 10 when there is nothing to do, 10 to 75 while downloading and 75 to 100 while
	 * copying, using integer division: 3 of 10 downloaded gives 65*3/10+10 = 29, and 2 of 4 copied
	 * gives 25*2/4+75 = 87.
	 */
	int computePercent(int downCount, int totalDownCount, int copyCount, int totalCopyCount) {
		if (totalDownCount == 0 && totalCopyCount == 0) {
			/* nothing to download or copy */
			return 10;
		}

		if (copyCount > 0) {
			return 25 * copyCount / totalCopyCount + 75;
		} else if (downCount > 0) {
			return 65 * downCount / totalDownCount + 10;
		}
		return 0;
	}

	/**
	 * Throws unless the caller's exact class is EngineUpdater; returns null before init or after
	 * cleanup.
	 */
	public static UpdateAsyncTask getInstance(Object caller) {
		if (caller.getClass() != EngineUpdater.class) {
			throw new UnsupportedOperationException("Cannot get UpdateAsyncTask instance.");
		}
		return instance;
	}

	/**
	 * Returns false only when the result is in stage 3 and its download and copy counts equal the
	 * totals last polled into the CallbackInfo.
	 */
	boolean isInProgress(UpdateResult mUpdateResult, CallbackInfo mCallbackInfo) {
		int stage = getStage(mUpdateResult.getDownCount(), mUpdateResult.getTotalDownCount(), mUpdateResult.getCopyCount(), mUpdateResult.getTotalCopyCount());
		if (stage > 2 && mUpdateResult.getDownCount() == mCallbackInfo.getTotalDownCount() && mUpdateResult.getCopyCount() == mCallbackInfo.getTotalCopyCount()) {
			return false;
		}
		return true;
	}

	/**
	 * Double-checked creation under the class lock: only the call that creates the instance
	 * returns true. Null arguments throw only when an instance would be created.
	 */
	public static boolean init(Object caller, UpdateElement element, UpdateListener listener) {
		if (caller.getClass() != EngineUpdater.class) {
			throw new UnsupportedOperationException("Cannot get UpdateAsyncTask instance.");
		}
		if (UpdateAsyncTask.instance == null) {
			synchronized (UpdateAsyncTask.class) {
				if (UpdateAsyncTask.instance == null) {
					if (element == null) {
						throw new IllegalArgumentException("UpdateAsyncTask cannot be null.");
					}
					if (listener == null) {
						throw new IllegalArgumentException("UpdateAsyncTask cannot be null.");
					}
					UpdateAsyncTask.instance = new UpdateAsyncTask(element, listener);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 1 when there is nothing to transfer, 3 once any file is copied, 2 while only downloads have
	 * advanced, and 0 before either count moves.
	 */
	final int getStage(int downCount, int totalDownCount, int copyCount, int totalCopyCount) {
		if (totalDownCount == 0 && totalCopyCount == 0) {
			return 1;             //no update needed
		}
		if (copyCount > 0) {
			return 3;
		} else if (downCount > 0) {
			return 2;
		}
		return 0;
	}

	/**
	 * Joining first ensures the thread has made its last progress post before the latch is
	 * released and the shared state is cleared.
	 */
	private void cleanup() {
		try {
			progressThread.join();           //wait for ProgressThread to finish
		} catch (InterruptedException e) {}
		UpdateAsyncTask.latch.countDown();        //release latch
		UpdateAsyncTask.latch = null;            //reset latch
		progressThread = null;
		engine = null;
		UpdateAsyncTask.instance = null;
	}

	/* lets ProgressThread publish progress through this task */
	void postProgress(Integer... values) {
		publishProgress(values);
	}

	/**
	 * running is set before the thread starts, so its loop does not exit on its first check.
	 */
	protected UpdateResult runUpdate(String... params) {
		running = true;
		progressThread.start();
		UpdateAsyncTask.latch = new CountDownLatch(1);

		// register as NetworkChangeListener
		ConnectivityReceiver.addListener(this);

		// Blocks until the engine returns; the same result object is passed in here and returned
		// at the end.
		resultCode = engine.update(element, result);

		// unregister listener
		ConnectivityReceiver.removeListener(this);

		// an update stopped by a network change reports -1036 instead of -1031
		if (resultCode == -1031 && !retryAllowed) {
			resultCode = -1036;
		}

		// Lets ProgressThread leave its loop and post the final values from result.
		running = false;

		// cleanup runs before each throw, so waiters on the latch are released and init can
		// succeed again.
		if (engine.initialize(element.getTelsarixPath(), element.getSDKVersion()) != 0) {
			cleanup();
			throw new IllegalStateException("Failed to initalize Updater.");
		}
		if (engine.checkLicense(params[0], packageName) != 0) {
			cleanup();
			throw new IllegalStateException("Failed to check validity of license.");
		}

		return result;
	}

	@Override
	public CountDownLatch getLatch() {
		return UpdateAsyncTask.latch;
	}

	@Override
	public void onNetworkChanged(int previousState) {
		// with network option 1, stop the running update when the previous state is 0.
		if (element.getNetworkOpt() == 1 && previousState == 0) {
			retryAllowed = false;
			engine.stopUpdate();
		}
	}

	/**
	 * Runs after runUpdate returns; other negative codes, including -1036, go to onError.
	 */
	protected void finishUpdate(UpdateResult result) {
		super.onPostExecute(result);
		if (resultCode >= 0) {
			listener.onSuccess(resultCode, result);
		} else if (resultCode == -1031) {
			listener.onWarning(resultCode, result);
		} else {
			listener.onError(resultCode, result);
		}
		cleanup();
	}

	/**
	 * Expects six values in the order ProgressThread fills them.
	 */
	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
		if (listener != null) {
			listener.onProgress(
					values[0],
					values[1],
					values[2],
					values[3],
					values[4],
					values[5]);
		}
	}

	/**
	 * Each raw AsyncTask override only casts and forwards to its typed method.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return runUpdate((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishUpdate((UpdateResult) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		reportProgress((Integer[]) values);
	}

}
