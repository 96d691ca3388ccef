/*
 * Declares a hide request and a task-finished event carrying a visibility flag.
 */
package com.telsarix.v3mobilesecurity.privategallery.callback;

public interface ToggleCallback {
    void onHide();

    void onTaskFinished(boolean visible);
}
