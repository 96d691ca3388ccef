/*
 * Torch control through the legacy camera, used by FlashlightController. A single instance built
 * on the application context holds the open Camera. Turning the torch on adds a small overlay
 * window that holds this surface view, and once the surface exists surfaceCreated sets torch flash
 * mode and starts the preview. Turning it off removes the overlay, stops the preview and releases
 * the camera. Each change that setTorch completes is saved to pref_flashlight_state, then the
 * service is asked to update and a widget-update broadcast is sent.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.logging.errors.ErrorLogger;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.service.StaticService;

public class CameraTorchView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera = null;
    private Context context = null;
    private SurfaceHolder holder = null;
    /**
     * Built from the application context, so the single instance does not hold on to an activity.
     */
    private static CameraTorchView instance = null;
    private View overlayView = null;
    private FrameLayout previewContainer = null;

    private CameraTorchView(Context context) {
        super(context);
        this.context = context;
        this.holder = getHolder();
        this.holder.addCallback(this);
    }

    /**
     * The first caller's context only supplies its application context; later calls return the
     * same instance and ignore their argument.
     */
    public static CameraTorchView getInstance(Context context) {
        if(instance == null) {
            synchronized (CameraTorchView.class) {
                if(instance == null) {
                    Context appContext = context.getApplicationContext();
                    instance = new CameraTorchView(appContext);
                }
            }
        }

        return instance;
    }

    /**
     * The overlay gives this surface a window, so surfaceCreated runs and turns the torch on.
     * Failures are only logged, and setTorch still returns 0.
     */
    private void addPreviewOverlay() {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            overlayView = inflater.inflate(R.layout.layout_flashlight_camera, new LinearLayout(context), false);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(overlayView, params);
            previewContainer = (FrameLayout)overlayView.findViewById(R.id.camera_preview);
            previewContainer.addView(this);
        }catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Each part is cleared on its own, so an overlay that failed halfway through being added can
     * still be removed; errors are logged.
     */
    private void removePreviewOverlay() {
        try {
            if(overlayView != null)
            {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(overlayView);
                overlayView = null;
            }

            if(previewContainer != null) {
                previewContainer.removeView(this);
                previewContainer = null;
            }
        }catch(Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private void sendWidgetUpdate() {
        Intent intent = new Intent("com.telsarix.v3mobilesecurity.action.widget.update.flashlight");
        context.sendBroadcast(intent);
    }

    private void updateService() {
        StaticService.requestUpdate(context);
    }

    /**
     * Returns -1 when the camera cannot be opened, or when turning off with no open camera, and 0
     * otherwise. Turning on reuses a camera opened earlier, for example by hasFlash. The
     * preference write and notifications happen only on the 0 path.
     */
    public int setTorch(boolean on) {
        int ret = -1;
        if(true == on) {
            if(camera == null) {
                try {
                    camera = Camera.open();
                }catch(Exception e) {
                    return ret;
                }
            }
            addPreviewOverlay();

        }else {
            if(camera == null)
                return ret;

            // The overlay is removed first, then the preview stops and the camera is released and
            // cleared, so the next turn-on opens it again.
            removePreviewOverlay();
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        PreferenceStore ps = new PreferenceStore(context);
        ps.putBoolean("pref_flashlight_state", on);
        updateService();
        sendWidgetUpdate();
        ret = 0;

        return ret;
    }

    /**
     * Besides the system feature check, the camera must open. The opened camera is kept for a
     * later setTorch, and any exception gives false.
     */
    public boolean hasFlash() {
        boolean ret = false;
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            try {
                if(camera == null) {
                    camera = Camera.open();
                }
                ret = true;
            } catch(Exception e) {

            }
        }
        return ret;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    /**
     * Runs once the overlay's surface exists. It opens the camera if none is held, switches the
     * flash to torch mode and starts the preview, logging failures at each stage.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera.setPreviewDisplay(surfaceHolder);

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        try {
            if(camera == null)
            {
                camera = Camera.open();
            }
            Camera.Parameters parameters = camera.getParameters();
            // Clears the preview callback so frames are not delivered to onPreviewFrame.
            camera.setPreviewCallback(null);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
