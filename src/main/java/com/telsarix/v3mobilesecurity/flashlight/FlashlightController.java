/*
 * Holds the two torch paths. setTorchCamera2 uses the camera2 torch API directly, and the other
 * two methods go through the CameraTorchView singleton. Each returns 0 on success and -1 on
 * failure.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;

public class FlashlightController {

    @TargetApi(23)
    public static int setTorchCamera2(Context context, boolean enabled) {
        int ret = -1;

        String cameraId = null;
        CameraManager cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);

        try {
            // Uses the first listed camera. An empty list throws, which is caught like any other
            // failure and leaves -1.
            cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, enabled);
            ret = 0;

        }catch (Exception ne) {

        }

        return ret;
    }

    public static boolean isTorchAvailable(Context context) {
        return CameraTorchView.getInstance(context).hasFlash();
    }

    public static int setFlashlightState(Context context, boolean enabled) {
        return CameraTorchView.getInstance(context).setTorch(enabled);
    }
}
