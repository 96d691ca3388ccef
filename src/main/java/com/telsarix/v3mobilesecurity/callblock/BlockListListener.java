/*
 * Listener that BlockedNumberAdapter calls after a deletion: onEntriesEmpty for an empty list,
 * otherwise onEntriesChanged.
 */
package com.telsarix.v3mobilesecurity.callblock;

public interface BlockListListener
{
   public void onEntriesEmpty();
   public void onEntriesChanged();
}
