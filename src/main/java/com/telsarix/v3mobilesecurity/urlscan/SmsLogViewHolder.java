/*
 * Holds the four views of an SMS log row, set as the row's tag by USLogAdapter.getSmsView.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.widget.ImageView;
import android.widget.TextView;

class SmsLogViewHolder {
    final USLogAdapter adapter;
    TextView contentsView;
    TextView dateView;
    TextView numberView;
    ImageView arrowView;

    SmsLogViewHolder(USLogAdapter adapter) {
        this.adapter = adapter;
    }
}
