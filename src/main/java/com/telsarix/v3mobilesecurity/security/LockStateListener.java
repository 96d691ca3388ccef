/*
 * Single callback that reports a lock state change as a boolean.
 */
package com.telsarix.v3mobilesecurity.security;

public interface LockStateListener {
    public void onLockStateChanged(boolean bLocked);
}
