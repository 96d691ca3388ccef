/*
 * Requests a permission when FlashLightReceiver finds the camera permission missing. On a grant it
 * resends the quick flashlight action to FlashLightReceiver, so the torch toggle is tried again.
 * On a never-ask refusal it shows the settings guide. It finishes after any result, on dismissal,
 * or when stopped.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.telsarix.v3mobilesecurity.permission.PermissionCallback;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;

public class FLPermissionActivity extends AppCompatActivity implements PermissionCallback {

    private PermissionRequester permissionHelper = null;
    @Override
    public void onPermissionDismissed(int requestCode){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionHelper = new PermissionRequester(this);
        permissionHelper.setCallback(this);

        // Below API 23 permissions are granted at install, so no request is made.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
            return;

        // Request code 5009 is matched again in onRequestPermissionsResult.
        permissionHelper.showPermissionDialog(8, 5009);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int result = permissionHelper.handleRequestResult(permissions, grantResults);
        // Only a result of 0 leads to the retry broadcast.
        if(result == 0) {
            switch (requestCode) {
                case 5009:
                    Intent vaccine = new Intent("vms_action_quick_flashlight");
                    vaccine.setComponent(new ComponentName(this, FlashLightReceiver.class));
                    sendBroadcast(vaccine);
                    break;
                default:
                    break;
            }
        }else if(result == PermissionRequester.RESULT_NEVER_ASK){
            permissionHelper.showSettingsGuide(permissionHelper.mapRequestCode(requestCode));
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
