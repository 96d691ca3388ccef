/*
 * Binds the log entries held by USLogActivity to list rows, reading entries, logType and
 * selectedPosition from the activity at each call, so the adapter keeps no copy of the data.
 * getView routes each row to getSmsView or getUrlView. Each of those inflates its row layout once,
 * keeps the found views in a holder set as the view's tag, and rebinds only the text and expansion
 * state when a row is reused. USLogLoadTask creates the adapter and uses getLastLogId as the
 * starting point for the next page.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter over the activity's entries. Type 52 rows use the SMS layout and every other type uses
 * the URL layout.
 */
class USLogAdapter extends BaseAdapter {
    final USLogActivity activity;

    public USLogAdapter(USLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // While entries is still null, before the first load, the list reports zero rows instead
        // of failing.
        return activity.entries == null ? 0 : activity.entries.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.entries == null ? null : activity.entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // -1 is returned as the id while entries is null.
        return activity.entries == null ? -1 : activity.entries.get(position).getId();
    }

    /**
     * Returns the id of the entry at the end of the list, which USLogLoadTask passes to
     * getMalLogsBefore to fetch the next page; while entries is null it returns -1.
     */
    public long getLastLogId() {
        return activity.entries == null ? -1
                : activity.entries.get(activity.entries.size() - 1).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        switch (activity.logType) {
            case 52:
                view = getSmsView(position, convertView, parent);
                break;
            default:
                view = getUrlView(position, convertView, parent);
                break;
        }

        return view;
    }

    public View getUrlView(final int position, View convertView, ViewGroup parent) {
        ImageView arrowView;
        TextView contentsView, dateView;
        LayoutInflater inflater;
        LogItem item;
        UrlLogViewHolder holder;
        String text;

        // A null convertView means there is no recycled row: the URL layout is inflated without
        // attaching it to parent, which the list does itself, and the found views are kept in the
        // tag so later rebinds skip findViewById.
        if (convertView == null) {
            holder = new UrlLogViewHolder(this);

            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_us_log_url, parent, false);

            dateView = (TextView) convertView.findViewById(R.id.text_item_us_log_url_date);
            holder.dateView = dateView;

            arrowView = (ImageView) convertView.findViewById(R.id.image_item_us_log_url_arrow);
            holder.arrowView = arrowView;

            contentsView = (TextView) convertView.findViewById(R.id.text_item_us_log_url_contents);
            holder.contentsView = contentsView;

            convertView.setTag(holder);
        } else {
            // A recycled row must carry a UrlLogViewHolder tag, that is, it must have been built
            // by this same method, or the cast throws.
            holder = (UrlLogViewHolder) convertView.getTag();
        }

        item = activity.entries.get(position);

        // getTime holds epoch milliseconds as a decimal string; for example "0" formats as the
        // epoch start in short date and time form for the default locale. A non-numeric string
        // makes Long.parseLong throw NumberFormatException.
        text = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT, Locale.getDefault()).format(
                        new Date(Long.parseLong(item.getTime())));
        holder.dateView.setText(text);

        // The package name fills the placeholder of the LOG_URL_TXT04 resource string, formatted
        // with the default locale.
        text = String.format(Locale.getDefault(),
                activity.getString(R.string.LOG_URL_TXT04), item.getPackagename());
        holder.contentsView.setText(text);

        // the selected item is expanded
        if (activity.selectedPosition == position) {
            // Both branches set both properties, since a recycled view may still carry the
            // expanded state of a different row.
            holder.contentsView.setMaxLines(15);
            holder.arrowView.setImageResource(R.drawable.arrow_up);
        } else {
            holder.contentsView.setMaxLines(1);
            holder.arrowView.setImageResource(R.drawable.arrow_down);
        }

        return convertView;
    }

    public View getSmsView(final int position, View convertView, ViewGroup parent) {
        ImageView arrowView;
        TextView contentsView, dateView, numberView;
        LayoutInflater inflater;
        LogItem item;
        SmsLogViewHolder holder;
        String text;

        if (convertView == null) {
            holder = new SmsLogViewHolder(this);

            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_us_log_msg, parent, false);

            dateView = (TextView) convertView.findViewById(R.id.text_item_us_log_msg_date);
            holder.dateView = dateView;

            numberView = (TextView) convertView.findViewById(R.id.text_item_us_log_msg_number);
            holder.numberView = numberView;

            arrowView = (ImageView) convertView.findViewById(R.id.image_item_us_log_msg_arrow);
            holder.arrowView = arrowView;

            contentsView = (TextView) convertView.findViewById(R.id.text_item_us_log_msg_contents);
            holder.contentsView = contentsView;

            convertView.setTag(holder);
        } else {
            holder = (SmsLogViewHolder) convertView.getTag();
        }

        item = activity.entries.get(position);

        text = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT, Locale.getDefault()).format(
                        new Date(Long.parseLong(item.getTime())));
        holder.dateView.setText(text);

        // The number line shows the item's getMalname value.
        holder.numberView.setText(item.getMalname());

        text = String.format(Locale.getDefault(),
                activity.getString(R.string.CHEC_RESU_SING_DES05), item.getPackagename());
        holder.contentsView.setText(text);

        // SMS rows expand by showing or hiding the contents view rather than by changing its line
        // limit as URL rows do.
        if (activity.selectedPosition == position) {
            holder.contentsView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(R.drawable.arrow_up);
        } else {
            holder.contentsView.setVisibility(View.GONE);
            holder.arrowView.setImageResource(R.drawable.arrow_down);
        }

        return convertView;
    }
}
