/*
 * Entry point for FlashLightReceiver. getTorchState returns 0 when the torch is ready, 1 when the
 * camera permission is missing and 2 when the torch is unavailable. setTorchMode switches the
 * torch through camera2 on API 23 or later and through CameraTorchView below that. On API 23 or
 * later, availability comes from cameraAvailable, which only CameraAvailabilityCallback sets, so
 * registerTorchCallbacks must run first or state 2 is reported.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class FlashlightHelper {

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static boolean cameraAvailable = false;

    /**
     * Returns the controller's result, or -1 for an unknown mode; for example, mode 1 on API 23
     * calls setTorchCamera2(context, true).
     */
    public static int setTorchMode(Context context, int mode) {
        int ret = -1;
        switch(mode) {
            case STATE_OFF : {
                ret = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        FlashlightController.setTorchCamera2(context,false) : FlashlightController.setFlashlightState(context, false);
            }
            break;

            case STATE_ON : {
                ret =  android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        FlashlightController.setTorchCamera2(context, true) : FlashlightController.setFlashlightState(context, true);
            }
            break;

            default: break;
        }
        return ret;
    }

    @TargetApi(23)
    public static void registerTorchCallbacks(Context context) {
        CameraManager cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        cameraManager.registerTorchCallback(new TorchStateCallback(context), null);
        cameraManager.registerAvailabilityCallback(new CameraAvailabilityCallback(), null);
    }

    /**
     * Permission is checked before availability, so a device that lacks both reports 1. Below API
     * 23 the availability check opens the camera through hasFlash.
     */
    public static int getTorchState(Context context) {
        int state = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
            state = 1; // permission error
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!cameraAvailable)
            state = 2; // not available
        } else {
            if(!FlashlightController.isTorchAvailable(context))
                state = 2;
        }

        return state;
    }
}
