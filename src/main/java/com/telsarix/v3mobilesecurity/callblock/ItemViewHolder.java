/*
 * Holds the three child views of a blocked-number row so reused rows skip findViewById;
 * BlockListAdapter builds one per inflated row and stores it as the row's tag.
 */
package com.telsarix.v3mobilesecurity.callblock;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
    final BlockListAdapter adapter;
    TextView numberView;
    TextView categoryView;
    ImageView deleteButton;

    public ItemViewHolder(BlockListAdapter adapter1, TextView numberText, TextView categoryText, ImageView button) {
        adapter = adapter1;
        numberView = numberText;
        categoryView = categoryText;
        deleteButton = button;
    }
}
