/*
 * Backs a ListView of blocked numbers held in an in-memory list. getView fills each row with the
 * number and the reason text, formatting the number with the contact name when the contacts lookup
 * finds one. It also tags the row's delete button with the row position. Tapping that button opens
 * a confirmation dialog whose positive button goes through DeleteClickListener to deleteEntry.
 * deleteEntry removes the number from the database and the list, then tells the listener whether
 * the list became empty.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;

import java.util.ArrayList;

import junit.framework.Assert;

public class BlockedNumberAdapter extends BaseAdapter implements View.OnClickListener
{
   Context context = null;

   ArrayList<BlockedNumber> entries = null;
   BlockListListener listener = null;

   /**
    * Format string taking two arguments, the number then the contact name; getView uses it only
    * when a name is found.
    */
   String baseOfCount = null;

   public BlockedNumberAdapter(Context context, ArrayList<BlockedNumber> entries, BlockListListener listener)
   {
      this.context = context;
      this.entries = entries;
      this.listener = listener;
      this.baseOfCount = this.context.getString(R.string.BLOCK_DES02);
   }

   /**
    * Maps a reason code to text: REASON_OTHER gets its own string, and any other code is used as
    * an index into the cb_reason array, so it must be non-negative and below the array length.
    */
   private String reasonText(int reason)
   {
      String s = null;
      if (reason == CallBlockTypeNames.REASON_OTHER)
         s = this.context.getString(R.string.BLOCK_DES03);
      else
      {
         String[] reasons = this.context.getResources().getStringArray(R.array.cb_reason);
         Assert.assertTrue(reasons.length > reason);

         s = reasons[reason];
      }

      return s;
   }

   public void deleteEntry(View view)
   {
      // The tag holds the row position that getView set, which must still match the list when the
      // dialog is confirmed.
      int index = (Integer)view.getTag();

      SecurityDbManager security = new SecurityDbManager(context);
      // The database row is deleted before the list entry is removed, because the number is read
      // from the entry at that index.
      security.deleteByType(2, -1, this.entries.get(index).getNumber());

      this.entries.remove(index);
      this.notifyDataSetChanged();

	  if (listener != null)
      {
		  if (this.entries.isEmpty())
	         listener.onEntriesEmpty();
		  else
	         listener.onEntriesChanged();
	  }
   }

   /**
    * The current list object is cleared in place before the new one is swapped in, so any other
    * holder of the old list sees it emptied.
    */
   public void setEntries(ArrayList<BlockedNumber> entries)
   {
      this.entries.clear();
      this.notifyDataSetChanged();

      this.entries = entries;
      this.notifyDataSetChanged();
   }

   @Override
   public int getCount()
   {
      return this.entries.size();
   }

   @Override
   public Object getItem(int position)
   {
      return this.entries.get(position);
   }

   @Override
   public long getItemId(int position)
   {
      // Every row reports id 0, so row ids cannot tell entries apart.
      return 0L;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      BlockedNumberHolder holder;
      View view;
      // A recycled row already carries its holder in the view tag. A new row is inflated and gets
      // a fresh holder, which is stored as the tag at the end.
      if (convertView == null)
      {
         LayoutInflater inflater = LayoutInflater.from(this.context);
         view = inflater.inflate(R.layout.item_callblock_number, parent, false);

         TextView titleText = (TextView) view.findViewById(R.id.blocked_number);
         TextView subTitleText = (TextView) view.findViewById(R.id.blocked_category);
         ImageView deleteButton = (ImageView) view.findViewById(R.id.btn_x);

         holder = new BlockedNumberHolder(BlockedNumberAdapter.this, titleText, subTitleText, deleteButton);
      }
      else
      {
         view = convertView;
         holder = (BlockedNumberHolder) convertView.getTag();
      }

      String reason = reasonText(this.entries.get(position).getReason());

      String blockedNumber = this.entries.get(position).getNumber();
	  // The contacts query runs on every row bind.
	  String contactName = ContactLookup.lookupContactName(this.context, blockedNumber);
	  
      holder.categoryText.setText(reason);
      if (contactName == null || contactName.isEmpty())
         holder.numberText.setText(blockedNumber);
      else
         holder.numberText.setText(String.format(this.baseOfCount, blockedNumber, contactName));

      // The adapter itself handles the clicks. The position tag is rewritten on each bind because
      // recycled rows change position.
      holder.deleteButton.setOnClickListener(this);
      holder.deleteButton.setTag(position);

      view.setTag(holder);

      return view;
   }

   @Override
   public void onClick(View view)
   {
      // Only the positive button deletes. The clicked view is passed along so that its position
      // tag reaches deleteEntry.
      AlertDialog.Builder b = new AlertDialog.Builder(this.context);
      b.setCancelable(true)
          .setMessage(R.string.BLOCK_ERASE_POP_DES01)
          .setPositiveButton(this.context.getString(R.string.COM_BTN_DELETE), new DeleteClickListener(BlockedNumberAdapter.this, view))
          .setNegativeButton(this.context.getString(R.string.COM_BTN_CANCEL), null);

      AlertDialog dlg = b.create();
      // Outside touches do not dismiss the dialog, but back still cancels it because setCancelable
      // is true.
      dlg.setCanceledOnTouchOutside(false);
      dlg.show();
   }
}
