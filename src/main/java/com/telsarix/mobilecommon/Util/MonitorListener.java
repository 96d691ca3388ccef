/*
 * Per-type listener registration, plus delivery of a typed event with string data.
 */
package com.telsarix.mobilecommon.Util;

public interface MonitorListener {
    void addListener(ResultCallback listener, int type);
    void onEvent(int type, String data );
    void removeListener(ResultCallback listener, int type);
}
