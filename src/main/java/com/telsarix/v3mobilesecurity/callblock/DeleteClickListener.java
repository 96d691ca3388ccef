/*
 * Positive-button handler of the delete confirmation dialog. It forwards the tapped delete button
 * to deleteEntry, whose position tag picks the entry.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.DialogInterface;

class DeleteClickListener implements android.content.DialogInterface.OnClickListener
{
   final BlockedNumberAdapter adapter;
   final android.view.View view;

   DeleteClickListener(BlockedNumberAdapter adapter, android.view.View view)
   {
      this.adapter = adapter;
      this.view = view;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      this.adapter.deleteEntry(this.view);
   }
}
