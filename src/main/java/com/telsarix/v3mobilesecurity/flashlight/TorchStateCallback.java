/*
 * Keeps the saved flashlight state matched to the system torch on API 23 or later. Whenever camera
 * "0" reports a torch change, it writes pref_flashlight_state, sends the widget-update broadcast
 * and asks StaticService to update. CameraTorchView performs the same steps itself on its own
 * path.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.service.StaticService;

@TargetApi(Build.VERSION_CODES.M)
public class TorchStateCallback extends CameraManager.TorchCallback {
    public Context context = null;

    public TorchStateCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);

        // Other camera ids are ignored, as in CameraAvailabilityCallback.
        if(cameraId.equals("0")) {
            PreferenceStore ps = new PreferenceStore(context);
            ps.putBoolean("pref_flashlight_state", enabled);

            Intent intent = new Intent("com.telsarix.v3mobilesecurity.action.widget.update.flashlight");
            context.sendBroadcast(intent);

            StaticService.requestUpdate(context);
        }
    }

    @Override
    public void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
    }
}
