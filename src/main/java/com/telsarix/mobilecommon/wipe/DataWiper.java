package com.telsarix.mobilecommon.wipe;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Remote wipe for anti-theft: the user's files on shared storage, or the whole device through the
 * app's device administrator.
 */
public final class DataWiper {
    private DataWiper() {
    }

    /** Deletes the files on the primary shared storage; returns how many, or -1 if unavailable. */
    public static Integer wipeUserData(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        return deleteContents(Environment.getExternalStorageDirectory());
    }

    /** Factory reset through the device administrator; -1 when it is not an active admin. */
    public static Integer wipeDevice(Context context, Class<?> adminReceiver) {
        DevicePolicyManager dpm =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null || !dpm.isAdminActive(new ComponentName(context, adminReceiver))) {
            return -1;
        }
        dpm.wipeData(0);
        return 0;
    }

    private static int deleteContents(File dir) {
        int count = 0;
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                count += deleteContents(child);
            }
            if (child.delete()) {
                count++;
            }
        }
        return count;
    }
}
