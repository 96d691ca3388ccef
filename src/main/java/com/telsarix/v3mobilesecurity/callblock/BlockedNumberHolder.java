/*
 * Keeps the views of one blocked-number row so a recycled row can be rebound without searching its
 * layout again; getView stores the holder as the row's tag.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.widget.ImageView;
import android.widget.TextView;

public class BlockedNumberHolder
{
   final BlockedNumberAdapter owner;

   public BlockedNumberHolder(BlockedNumberAdapter adapter, TextView numberText, TextView categoryText, ImageView deleteButton)
   {
      this.owner = adapter;
      this.numberText = numberText;
      this.categoryText = categoryText;
      this.deleteButton = deleteButton;
   }

   /**
    * Category text
    */
   TextView categoryText;
   /**
    * Blocked number
    */
   TextView numberText;
   /**
    * Delete button
    */
   ImageView deleteButton;
}
