/*
 * Holds the three views of a URL log row, set as its tag by USLogAdapter.getUrlView.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.widget.ImageView;
import android.widget.TextView;

class UrlLogViewHolder {
    final USLogAdapter adapter;
    TextView contentsView;
    TextView dateView;
    ImageView arrowView;

    UrlLogViewHolder(USLogAdapter adapter) {
        this.adapter = adapter;
    }
}
