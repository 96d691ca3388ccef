/*
 * Callbacks SmartUpdateManager2 sends to registered listeners: onStart2 at run start, onProgress
 * with progress values, and onFinished with the final status.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

public abstract interface UpdateListener
{
	public abstract void onStart2(int flags);

	public abstract void onProgress(int phase, int flags);

	public abstract void onConnectionChanged(boolean isConnected, boolean isWiFi);

	public abstract void onFinished(int errorCode, int flags);
}
