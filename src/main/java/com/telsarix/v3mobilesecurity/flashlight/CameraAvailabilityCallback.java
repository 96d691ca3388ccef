/*
 * Sets FlashlightHelper.cameraAvailable from the availability events of camera "0", which
 * getTorchState reads on API 23 and later. Events for other camera ids are ignored.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback {
    @Override
    public void onCameraAvailable(@NonNull String cameraId) {
        super.onCameraAvailable(cameraId);

        // Only camera "0" counts, the same id that TorchStateCallback watches.
        if(cameraId.equals("0")) {
            FlashlightHelper.cameraAvailable = true;
        }
    }

    @Override
    public void onCameraUnavailable(@NonNull String cameraId) {
        super.onCameraUnavailable(cameraId);

        if(cameraId.equals("0")) {
            FlashlightHelper.cameraAvailable = false;
        }
    }
}
