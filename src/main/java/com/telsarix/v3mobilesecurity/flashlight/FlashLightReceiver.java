/*
 * Toggles the torch for the widget action and the quick flashlight action. Each action sends an
 * analytics event with fixed labels, closes system dialogs and passes the saved
 * pref_flashlight_state to setFlashlight. setFlashlight flips the torch, or opens
 * FLPermissionActivity or FLErrorActivity, depending on getTorchState. A null action or any other
 * action is ignored.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

public class FlashLightReceiver extends BroadcastReceiver {

    /**
     * bOn is the saved current state, so the mode requested is its opposite: a saved true turns
     * the torch off. State 1 means the camera permission is missing and state 2 means the torch is
     * unavailable; both start an activity and leave -1, which onReceive does not use.
     */
    private int setFlashlight(Context context, boolean bOn) {
        int ret = -1;

        int state = FlashlightHelper.getTorchState(context);
        switch(state) {
            case 0: {
                int on = bOn ? FlashlightHelper.STATE_OFF : FlashlightHelper.STATE_ON;
                ret = FlashlightHelper.setTorchMode(context, on);
            }
            break;

            case 1: {
                Intent intent = new Intent(context, FLPermissionActivity.class);
                // A receiver's context has no activity task, so NEW_TASK is needed to start an
                // activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            break;

            case 2: {
                Intent intent = new Intent(context, FLErrorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            break;

            default: {

            }
            break;
        }

        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the application context when there is one, so PreferenceStore and later calls do
        // not rely on the receiver's short-lived context.
        Context appContext = context.getApplicationContext();
        if(appContext != null)
            context = appContext;

        String action = intent.getAction();
        if(action == null)
            return;

        PreferenceStore ps = new PreferenceStore(context);

        switch(action) {
            case "vms_action_widget_flashlight" : {
                AnalyticsReporter.sendEvent(null, "\uc704\uc82f\uc2e4\ud589", "\uc190\uc804\ub4f1", null);

                // Closes system dialogs such as the notification shade before the torch changes.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                boolean bFlash = ps.getBoolean("pref_flashlight_state", false);
                this.setFlashlight(context, bFlash);
            }
            break;

            case "vms_action_quick_flashlight" : {
                AnalyticsReporter.sendEvent(null, "\ube60\ub978\uc2e4\ud589", "\uc190\uc804\ub4f1", null);

                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                boolean bFlash = ps.getBoolean("pref_flashlight_state", false);
                this.setFlashlight(context, bFlash);
            }
            break;

            default: {

            }
            break;
        }
    }
}
