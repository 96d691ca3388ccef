/*
 * Callback that receives an integer status, such as the constants below, and a message.
 */
package com.telsarix.mobilecommon.Util;

public interface ResultCallback {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_BUSY = 1;
    public static final int STATUS_DONE = 2;

    public void onResult(int nStatus, String message);
}
