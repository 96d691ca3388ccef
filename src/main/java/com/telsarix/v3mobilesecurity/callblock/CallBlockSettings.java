/*
 * Registers a single CallBlockSettings with StaticService and turns call-state listening on or off
 * as service events arrive. Events 0 and 2 start the shared CallStateListener, and event 4 stops
 * it and drops the instance. Each event stores its context in appContext, which CallStateListener
 * uses for all its work, so an event must arrive before any call is handled.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telsarix.v3mobilesecurity.service.ServiceEventListener;
import com.telsarix.v3mobilesecurity.service.StaticService;

public class CallBlockSettings implements ServiceEventListener {
    static Context appContext;
    public static CallBlockSettings instance = null;

    /**
     * One listener is shared by every registration, so repeated listen calls update it rather than
     * adding another.
     */
    private static PhoneStateListener phoneListener = new CallStateListener();

    public static void register(Context context) {
        // Repeated calls reuse the existing instance but pass it to addTarget again.
        if (instance == null) {
            instance = new CallBlockSettings();
        }
        StaticService.addTarget(context, instance);
    }

    /**
     * LISTEN_NONE stops call-state updates; nothing happens when no instance exists.
     */
    public static void unregister(Context context) {
        if (instance != null) {
            ((TelephonyManager) context.getSystemService("phone")).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            instance = null;
        }
    }

    private static void startPhoneListening(Context context) {
        ((TelephonyManager) context.getSystemService("phone")).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onServiceEvent(Context context, int eventType) {
        appContext = context;
        switch (eventType) {
            case 0:
            case 2:
                startPhoneListening(context);
                break;
            case 4:
                unregister(context);
                break;
        }
    }
}
