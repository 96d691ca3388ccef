/*
 * Static helpers that ask the widgets to redraw. They either broadcast ACTION_UPDATE or, on API 23
 * and up, register torch callbacks through FlashlightHelper with the application context.
 */
package com.telsarix.v3mobilesecurity.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsarix.v3mobilesecurity.flashlight.FlashlightHelper;

public class WidgetUpdater {
    public static void sendUpdateBroadcast(Context context) {
        Intent i = new Intent(WidgetActions.ACTION_UPDATE);
        // Implicit broadcast with no extras, so each widget provider shown looks up and rebuilds
        // all its instances.
        context.sendBroadcast(i);
    }

    public static void requestRefresh(Context context) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            FlashlightHelper.registerTorchCallbacks(context.getApplicationContext());
        }
        else{
            Intent intent = new Intent(WidgetActions.ACTION_UPDATE);
            context.sendBroadcast(intent);
        }
    }
}
