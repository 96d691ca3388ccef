/*
 * Binds BillingItem rows to the item_billing_select layout. Each row shows its label next to a
 * radio button that follows the item's checked flag.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

public class BillingSelectAdapter extends ArrayAdapter<BillingItem> {
    final GlobalLicenseActivity activity;
    private Context context;
    private ArrayList<BillingItem> items;

    public BillingSelectAdapter(GlobalLicenseActivity parentObject, Context context2, int textViewResourceId, ArrayList<BillingItem> objects) {
        super(context2, textViewResourceId, objects);
        this.activity = parentObject;
        this.context = context2;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final BillingItem i = items.get(position);
        // Reuses a recycled row when one is given. "layout_inflater" is the name behind
        // Context.LAYOUT_INFLATER_SERVICE.
        if (v == null) {
            v = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.item_billing_select, parent, false);
        }
        // For a null item the row is returned unbound, so it keeps whatever a recycled view
        // showed.
        if (i != null) {
            RadioButton radioButton = (RadioButton) v.findViewById(R.id.rdo_item_billing_select);
            radioButton.setChecked(i.checked);
            // The button is not clickable, so its state changes only through BillingItem.checked
            // and a redraw.
            radioButton.setClickable(false);
            TextView textView = (TextView) v.findViewById(R.id.text_item_billing_select);
            textView.setText(i.label);
        }
        return v;
    }
}
