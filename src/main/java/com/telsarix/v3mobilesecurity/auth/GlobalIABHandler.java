/*
 * Passes message 0, whose obj must be an Integer result code, to
 * GlobalIABActivity.deliverResultCode. Returning false lets the Handler's own handleMessage run as
 * well.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.os.Handler;
import android.os.Message;

class GlobalIABHandler implements Handler.Callback {
    final GlobalIABActivity activity;

    GlobalIABHandler(GlobalIABActivity parentObject) {
        activity = parentObject;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                GlobalIABActivity.deliverResultCode(activity, ((Integer) msg.obj).intValue());
                break;
            default:
                break;
        }

        return false;
    }
}
