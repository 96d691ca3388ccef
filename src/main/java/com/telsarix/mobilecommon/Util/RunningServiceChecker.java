package com.telsarix.mobilecommon.Util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RunningServiceChecker {
    /**
     * 지정된 Service 실행 여부 확인
     *
     * @param context
     * @param serviceClassName 확인할 Service 클래스명
     * @return true : 실행, false : 실행 되지 않음
     */
    static public boolean isServiceRunning(Context context, String serviceClassName) {
        // Only the first 1000 running services are checked, and the full class name must match
        // exactly.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);
        boolean isRunning = false;

        // An entry that throws is skipped, and the scan does not stop at the first match.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            try {
                if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                    isRunning = true;
                }
            }
            catch( Exception ignore ) {

            }
        }

        return isRunning;
    }
}
