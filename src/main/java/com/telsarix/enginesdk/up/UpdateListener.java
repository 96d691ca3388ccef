package com.telsarix.enginesdk.up;

/**
 * The interface receives status while updating the engine.
 * {@link UpdateAsyncTask} class use this interface to report stage of update process and the result of update.
 */
public interface UpdateListener {

	/**
	 * notifies percentage of current update progress.
	 *
	 * @param percent percent of progress.
	 * @param stage current stage of progress.
	 * @param downCount count of finished download files (current)
	 * @param totalDownCount count of total files needs download.
	 * @param copyCount count of finished copy files (current)
	 * @param totalCopyCount count of total files needs copy.
	 */
	void onProgress(int percent, int stage, int downCount, int totalDownCount, int copyCount, int totalCopyCount);

	/**
	 * notifies the update ended with a non-negative result code.
	 *
	 * @param resultCode result code of update
	 * @param result information of result of update.
	 */
	void onSuccess(int resultCode, UpdateResult result);

	/**
	 * notifies the update ended with result code -1031.
	 *
	 * @param resultCode result code of update
	 * @param result information of result of update.
	 */
	void onWarning(int resultCode, UpdateResult result);

	/**
	 * notifies the update ended with any other negative result code.
	 *
	 * @param resultCode result code of update
	 * @param result information of result of update.
	 */
	void onError(int resultCode, UpdateResult result);
}
