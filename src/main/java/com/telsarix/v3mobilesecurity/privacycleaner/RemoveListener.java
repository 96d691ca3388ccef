/*
 * Called by RemoveAnimationListener once a row's slide-out ends, with its position.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

public interface RemoveListener  {
    public void onRemoved(final int position);
}
