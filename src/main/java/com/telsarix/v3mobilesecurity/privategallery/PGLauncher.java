/*
 * Static entry point that turns a launch type into an activity start. Type 0 opens
 * PGSelectionActivity with a plain startActivity and logs an analytics event. Types 1 to 4 open
 * PGMultiViewActivity for result with request code 1 and show type 2, differing only in mugshot
 * type. Type 5 opens PGExpiredActivity for result with request code 9, and any other value does
 * nothing.
 */
package com.telsarix.v3mobilesecurity.privategallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

public class PGLauncher {

    public static void start(Context context, int launchType) {
        switch (launchType) {
            case 0:
                context.startActivity(new Intent(context, PGSelectionActivity.class));

                AnalyticsReporter.sendEvent("갤러리잠금", "갤러리 잠금", "갤러리 잠금 진입", null);
                break;
            // Mugshot type per launch type: 1 gives 3, 2 gives 2, 3 gives 1, 4 gives 4.
            case 1:
                Intent intent = new Intent(context, PGMultiViewActivity.class);
                intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 2);
                intent.putExtra("ACTIVITY_SEND_MUGSHOT_TYPE", 3);

                ((Activity)context).startActivityForResult(intent, 1);
                break;

            case 2:
                intent = new Intent(context, PGMultiViewActivity.class);
                intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 2);
                intent.putExtra("ACTIVITY_SEND_MUGSHOT_TYPE", 2);

                ((Activity)context).startActivityForResult(intent, 1);
                break;

            case 3:
                intent = new Intent(context, PGMultiViewActivity.class);
                intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 2);
                intent.putExtra("ACTIVITY_SEND_MUGSHOT_TYPE", 1);

                ((Activity)context).startActivityForResult(intent, 1);
                break;

            case 4:
                intent = new Intent(context, PGMultiViewActivity.class);
                intent.putExtra("ACTIVITY_SEND_SHOW_TYPE", 2);
                intent.putExtra("ACTIVITY_SEND_MUGSHOT_TYPE", 4);

                ((Activity)context).startActivityForResult(intent, 1);
                break;
            case 5:
                intent = new Intent(context, PGExpiredActivity.class);
                ((Activity)context).startActivityForResult(intent, 9);
                break;
        }
    }

}
