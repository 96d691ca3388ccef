/*
 * Declares a seek contract: a permission check and a seek to a long position.
 */
package com.telsarix.v3mobilesecurity.privategallery.callback;

public interface DurationCallback {
    boolean canSeek();

    void onSeek(long position);
}
