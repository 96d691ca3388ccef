/*
 * Lets a list adapter tell its screen that the list emptied or changed.
 */
package com.telsarix.v3mobilesecurity.callblock;

public interface BlockListCallback {
    public void showEmptyState();
    public void refreshMenu();
}
