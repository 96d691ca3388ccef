/*
 * Routes message code 1000 to the service's foreground-app check and ignores every other code,
 * holding a strong reference to the service.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.os.Handler;
import android.os.Message;

class FloatingHelpHandler extends Handler {
    final FloatingHelpService service;

    FloatingHelpHandler(FloatingHelpService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                service.checkForegroundApp();
                break;
            }
        }
    }
}
