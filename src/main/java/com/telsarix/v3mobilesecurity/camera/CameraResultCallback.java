package com.telsarix.v3mobilesecurity.camera;

import android.hardware.Camera;

/**
 * Result of a mugshot capture started with {@link PinDialog#captureMugshot}.
 */
public interface CameraResultCallback {

	/**
	 * Called once per capture, on the main thread, after the capture window has closed.
	 *
	 * @param camera the camera that was used (already released), or null when none could be opened
	 * @param result 2 when the photo and its record were saved, -1 when no photo was taken
	 */
	public void onResult(Camera camera, int result);
}
