/*
 * Shows a LockNotiDialog's shared packages as rows of icon and name. It reads the dialog's
 * sharedPkgs list directly on each call rather than keeping a copy, so the count and rows follow
 * whatever that list holds when the ListView asks.
 */
package com.telsarix.v3mobilesecurity.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

class SharedPkgAdapter extends BaseAdapter {
	final LockNotiDialog dialog;
	LayoutInflater inflater;
	public SharedPkgAdapter (LockNotiDialog dialog, Context context) {
		super();
		this.dialog = dialog;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dialog.sharedPkgs.size();
	}

	@Override
	public Object getItem(int position) {
		return dialog.sharedPkgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the ListView supplies one and inflates a new row only when
		// convertView is null.
		if (convertView == null) 
			convertView = inflater.inflate(R.layout.layout_applocknotilist, parent, false);
		ImageView icon = (ImageView) convertView.findViewById(R.id.dest_icon);
		icon.setImageDrawable((dialog.sharedPkgs.get(position)).icon);
		TextView packageName = (TextView) convertView.findViewById(R.id.dest_name);
		packageName.setText((dialog.sharedPkgs.get(position)).name);
		return convertView;
	}
}
