/*
 * Watches the app's activity lifecycle and records in AppLockManager.pincodeState which stage
 * PincodeActivity has reached, matched by full class name: 1 on create, 2 on stop, 3 on destroy.
 * State 1 keeps isPincodeBusy true, while 2 and 3 let the lock screen be launched again. Destroy
 * also resets the retry counter so the next launch starts counting from zero. The other callbacks
 * do nothing.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class PincodeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final AppLockManager manager;

    PincodeLifecycleCallbacks(AppLockManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getComponentName().getClassName().equals("com.telsarix.v3mobilesecurity.pincode.PincodeActivity"))
            manager.pincodeState = 1;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getComponentName().getClassName().equals("com.telsarix.v3mobilesecurity.pincode.PincodeActivity")) {
            manager.pincodeState = 3;
            manager.pincodeRetries = 0;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.getComponentName().getClassName().equals("com.telsarix.v3mobilesecurity.pincode.PincodeActivity"))
            manager.pincodeState = 2;
    }
}
