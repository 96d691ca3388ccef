/*
 * Receives the pin code result for AppLockManager: 100 marks the current unlock as done, -100
 * clears the static unlockedPackage, and other codes change nothing.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Context;

import com.telsarix.v3mobilesecurity.pincode.PincodeListener;

class ManagerPincodeListener implements PincodeListener {
    final AppLockManager manager;

    ManagerPincodeListener(AppLockManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPincodeResult(Context context, int result) {
        if (result == 100)
            manager.unlocked = true;
        else if (result == -100)
            AppLockManager.unlockedPackage = "";
    }
}
