package com.telsarix.v3mobilesecurity.camera;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Intruder photo ("mugshot") after too many wrong PINs. A 1-pixel window holds the camera preview,
 * so the front camera can take a photo without anything visible on screen.
 * <p>
 * Each photo is saved as &lt;dirPath&gt;/&lt;millis&gt;.jpg, and its record is stored in the
 * default preferences under the photo's path as "time|pin1|pin2|pin3|pin4|pin5|target", the
 * format PGSingleFragment reads back.
 */
public class PinDialog extends Dialog implements SurfaceHolder.Callback, Camera.PictureCallback {
	private static final int RESULT_SAVED = 2;
	private static final int RESULT_FAILED = -1;

	private Camera camera = null;
	private String photoPath = null;
	private String record = null;
	private CameraResultCallback callback = null;

	public PinDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		SurfaceView preview = new SurfaceView(getContext());
		preview.getHolder().addCallback(this);
		setContentView(preview);
		setCancelable(false);

		// The callers may hold only an application or receiver context, so the window is a toast
		// window like the floating help. It takes no focus and no touches.
		Window window = getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_TOAST);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		window.setLayout(1, 1);
	}

	/**
	 * Builds the record: pins is the list of wrong PINs, each followed by "|" (five of them, or
	 * "-1|" five times when they are unknown), and target names what was being unlocked.
	 */
	private static String buildRecord(long time, String pins, String target) {
		return time + "|" + pins + target;
	}

	/**
	 * Takes a photo with the front camera (the first camera when there is no front one) and stores
	 * the failure record with it. The callback gets 2 once both are saved, or -1 when no photo was
	 * taken; then nothing is recorded.
	 *
	 * @param dirPath directory of the photo, from PincodeMugshotStore.getDirPath
	 * @param target what was being unlocked, shown with the photo
	 * @param pins the wrong PINs entered, each followed by "|"
	 * @param callback told when the capture is over; may be null
	 */
	public void captureMugshot(String dirPath, String target, String pins, CameraResultCallback callback) {
		long now = System.currentTimeMillis();

		this.photoPath = dirPath + File.separator + now + ".jpg";
		this.record = buildRecord(now, pins, target);
		this.callback = callback;

		try {
			// The capture starts in surfaceCreated, once the window has its surface.
			show();
		} catch (WindowManager.BadTokenException e) {
			finishCapture(RESULT_FAILED);
		}
	}

	/**
	 * Records the failure without a photo. With no photo file to key the record on, it is kept
	 * under the directory path and replaces the previous one.
	 */
	public void recordFailure(String dirPath, String target, String pins) {
		new PreferenceStore(getContext()).putString(dirPath, buildRecord(System.currentTimeMillis(), pins, target));
	}

	private static int findCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();

		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return i;
		}

		return 0;
	}

	private void startCapture(SurfaceHolder holder) {
		try {
			int cameraId = findCameraId();
			camera = Camera.open(cameraId);

			// Rotates the JPEG for the device's natural orientation.
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			Camera.Parameters params = camera.getParameters();
			params.setRotation(info.orientation);
			camera.setParameters(params);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				camera.enableShutterSound(false);

			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.takePicture(null, null, this);
		} catch (Exception e) {
			finishCapture(RESULT_FAILED);
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (Exception e) {
			}
			camera.release();
			camera = null;
		}
	}

	/** Closes the camera and the window, then reports the result once. */
	private void finishCapture(int result) {
		Camera used = camera;
		CameraResultCallback cb = callback;

		callback = null;
		// Released first, so surfaceDestroyed finds no camera when dismiss removes the surface.
		releaseCamera();

		if (isShowing())
			dismiss();

		if (cb != null)
			cb.onResult(used, result);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		int result = RESULT_FAILED;
		FileOutputStream os = null;

		try {
			File photo = new File(photoPath);
			photo.getParentFile().mkdirs();

			os = new FileOutputStream(photo);
			os.write(data);
			os.close();
			os = null;

			new PreferenceStore(getContext()).putString(photoPath, record);
			result = RESULT_SAVED;
		} catch (IOException e) {
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}

		finishCapture(result);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startCapture(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only reached with a camera when the window goes away before the photo is taken. The
		// window is already closing, so only the camera is released and the failure reported.
		if (camera != null) {
			Camera used = camera;
			CameraResultCallback cb = callback;

			callback = null;
			releaseCamera();

			if (cb != null)
				cb.onResult(used, RESULT_FAILED);
		}
	}
}
