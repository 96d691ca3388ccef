/*
 * Notified when the update view is built and when Wi-Fi or mobile is chosen.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

public interface UpdateListener {
    public void onUpdateViewReady();

    public void onNetworkChosen(boolean bWifiChosen);
}
