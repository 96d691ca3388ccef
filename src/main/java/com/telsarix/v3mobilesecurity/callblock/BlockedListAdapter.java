package com.telsarix.v3mobilesecurity.callblock;

import android.content.Context;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Call history to pick a number from. One row per number: its newest call (the log is read newest
 * first), with the number of calls from or to it when there was more than one.
 */
public class BlockedListAdapter extends BaseAdapter {

	Context context;
	ArrayList<BlockRecord> records = new ArrayList<BlockRecord>();
	HashMap<String, Integer> counts = new HashMap<String, Integer>();

	public BlockedListAdapter(Context context, ArrayList<BlockRecord> callLog) {
		this.context = context;
		for (BlockRecord record : callLog) {
			Integer count = counts.get(record.number);
			if (count == null) {
				records.add(record);
				count = 0;
			}
			counts.put(record.number, count + 1);
		}
	}

	private static int iconOf(int callType) {
		switch (callType) {
			case CallLog.Calls.OUTGOING_TYPE:
				return android.R.drawable.sym_call_outgoing;
			case CallLog.Calls.MISSED_TYPE:
				return android.R.drawable.sym_call_missed;
			default:
				return android.R.drawable.sym_call_incoming;
		}
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public BlockRecord getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_callblock_calllog, parent, false);
			holder = new ItemHolder(this,
					(ImageView) convertView.findViewById(R.id.calllog_icon),
					(TextView) convertView.findViewById(R.id.calllog_contact_name),
					(TextView) convertView.findViewById(R.id.calllog_number),
					(TextView) convertView.findViewById(R.id.calllog_date),
					(TextView) convertView.findViewById(R.id.calllog_count));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		BlockRecord record = records.get(position);
		// The contact name is the title when there is one; the number then goes below it.
		boolean hasName = record.memo != null && !record.memo.isEmpty();
		holder.titleText.setText(hasName ? record.memo : record.number);
		holder.subtitleText.setText(hasName ? record.number : "");
		holder.icon.setImageResource(iconOf(record.reasonCode));
		holder.timeText.setText(DateUtils.formatDateTime(context, record.timestamp,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		int count = counts.get(record.number);
		holder.countText.setText(count > 1 ? "(" + count + ")" : "");

		return convertView;
	}
}
