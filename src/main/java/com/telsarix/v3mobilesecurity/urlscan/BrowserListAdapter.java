/*
 * Binds BrowserItem rows to the browser chooser list, showing each item's icon, label and checked
 * state in a row view that may be recycled.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

public class BrowserListAdapter extends ArrayAdapter<BrowserItem> {
	private Context context;
	private ArrayList<BrowserItem> items;

	public BrowserListAdapter( final Context context, final int resource, final ArrayList<BrowserItem> items )
	{
		super( context, resource, items );
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView( final int position, View convertView, final ViewGroup parent )
	{
		final BrowserItem item = this.items.get( position );
		// A recycled row is reused as is and only a fresh one is inflated; every bound field is
		// rewritten below, so no value from an earlier item remains.
		if( convertView == null )
		{
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( "layout_inflater" );
			convertView = inflater.inflate( R.layout.item_urlscan_browsable, parent, false );
		}

		if( item != null )
		{
			final ImageView iconView = (ImageView) convertView.findViewById( R.id.image_item_urlscan_browsable );
			final TextView labelView = (TextView) convertView.findViewById( R.id.text_item_urlscan_browsable );
			final CheckBox checkBox = (CheckBox) convertView.findViewById( R.id.ckb_item_urlscan_browsable );
			iconView.setImageDrawable( item.icon );
			labelView.setText( item.label );
			checkBox.setChecked( item.checked );
			// The box is not clickable, so a tap goes to the list's item-click listener, and the
			// state shown follows item.checked alone.
			checkBox.setClickable( false );
		}

		return convertView;
	}
}
