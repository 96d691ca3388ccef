/*
 * Declares notifications for an index being changed, removed or selected.
 */
package com.telsarix.v3mobilesecurity.privategallery.callback;

public interface IndexCallback {
    void onIndexChanged(int index);

    void onIndexRemoved(int index);

    void onIndexSelected(int index);
}
