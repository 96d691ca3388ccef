/*
 * Camera result callback that asks the given PincodeMugshotStore to record that it was shown when
 * the reported state is 2. Every other state is ignored, and the receiver reference is only
 * stored.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.hardware.Camera;

import com.telsarix.v3mobilesecurity.camera.CameraResultCallback;
import com.telsarix.v3mobilesecurity.pincode.PincodeMugshotStore;

class CameraCallbackHandler implements CameraResultCallback
{
    final ATAdminReceiver receiver;
    final PincodeMugshotStore pinCodeManager;

    CameraCallbackHandler(ATAdminReceiver receiver, PincodeMugshotStore pinCodeManager)
    {
        this.receiver = receiver;
        this.pinCodeManager = pinCodeManager;
    }

    @Override
    public void onResult(Camera camera, int state)
    {
        if (state == 2)
        {
            this.pinCodeManager.recordShown();
        }
    }
}
