/*
 * Shows reason strings as rows for a CallBlockDialog, which handles the clicks itself. Each row's
 * text view is tagged with its position so the dialog can tell which reason was picked.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.List;

public class ReasonListAdapter extends ArrayAdapter<String> {

   final CallBlockDialog owner;
   private LayoutInflater inflater;

   public ReasonListAdapter(CallBlockDialog dialog, Context context, int layout, List<String> reasons) {
      super(context, layout, reasons);
      this.owner = dialog;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View newView = convertView;
      // Recycled rows are reused as they are. The tag and listener are set on every bind because a
      // row may now show a different position.
      if (convertView == null) {
         newView = this.inflater.inflate(R.layout.item_cb_reason_list, parent, false);
      }

      TextView reasonView = (TextView)newView.findViewById(R.id.reason);
      String item = this.getItem(position);
      reasonView.setText(item);
      reasonView.setTag(Integer.valueOf(position));
      reasonView.setOnClickListener(this.owner);
      return newView;
   }
}
