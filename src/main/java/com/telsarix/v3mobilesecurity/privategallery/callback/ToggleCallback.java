package com.telsarix.v3mobilesecurity.privategallery.callback;

public interface ToggleCallback {
    void onHide();

    void setVisible(boolean visible);
}
