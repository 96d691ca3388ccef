/*
 * A LinearLayout that inflates the cleaner header row into itself and fills the row's icon and
 * title from the CleanHeader XML attributes. All three constructors go through initView; the
 * one-argument constructor passes null attributes, so no XML values reach it. setOnClickListener
 * is redirected from the layout to the row's checkbox.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

public class CleanerHeaderView extends LinearLayout {
    private LayoutInflater inflater;
    private View headerView;

    public CleanerHeaderView(Context context) {
        super(context);
        initView(context, null);
    }

    public CleanerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CleanerHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    
    private void initView(Context context, AttributeSet attrs) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray imgas, txtas;
        // Both arrays read the same styleable; each is recycled right after its single value is
        // read.
        imgas = context.obtainStyledAttributes(attrs, R.styleable.CleanHeader);
        txtas = context.obtainStyledAttributes(attrs, R.styleable.CleanHeader);

        // Attaching to this makes inflate return this view itself, so the findViewById calls below
        // search the freshly inflated children.
        headerView = inflater.inflate(R.layout.layout_cleaner_list_item_header, this, true);

        ImageView iconView = (ImageView) headerView.findViewById(R.id.icon);
        TextView titleView = (TextView) headerView.findViewById(R.id.title);

        // The CleanHeader attribute iconImg supplies the icon and itemTitle the title, both read
        // from the XML attributes given at construction.
        iconView.setImageDrawable(imgas.getDrawable(R.styleable.CleanHeader_iconImg));
        titleView.setText(txtas.getText(R.styleable.CleanHeader_itemTitle));
        imgas.recycle();
        txtas.recycle();
    }
    
    @Override
    public void setOnClickListener(OnClickListener listener){
        // Only the checkbox receives the listener; taps elsewhere on the header reach no listener
        // set through this method.
        CheckBox ckb = (CheckBox) headerView.findViewById(R.id.checkbox);
        ckb.setOnClickListener(listener);
    }
}
