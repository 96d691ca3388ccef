/*
 * Inflates a help overlay whose layout and text are chosen by an integer type. The one-argument
 * constructor uses type 1, and the three-argument one also stores the given descriptions array.
 * Types 1, 3, 5, 7 and 8 share one layout, and types 3, 5, 7 and 8 then overwrite tvDescription
 * with a fixed string resource. Type 2 uses a second layout. Any other type inflates nothing and
 * leaves an empty RelativeLayout.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

public class FloatingHelpView extends RelativeLayout {

    public FloatingHelpView(Context context) {
        this(context, 1);
    }

    public FloatingHelpView(Context context, int type) {
        super(context);

        // The field's initializer to null runs before the constructor body, so this assignment is
        // not overwritten, and it must come before inflateLayout because the inflate calls read
        // the field.
        this.context = context;
        inflateLayout(type);
    }

    public FloatingHelpView(Context context, int type, String[] descriptions) {
        super(context);

        this.context = context;
        this.items = descriptions;
        inflateLayout(type);
    }

    /**
     * Each branch inflates into this view as the root, which is why findViewById can reach
     * tvDescription right after inflating.
     */
    private void inflateLayout(int type) {
        switch (type) {
            case 1: {
                inflate(context, R.layout.item_floating_help, this);
                break;
            }

            case 2: {
                inflate(context, R.layout.item_floating_help2, this);
                break;
            }

            case 5: {
                inflate(context, R.layout.item_floating_help, this);
                this.descriptionView = (TextView)findViewById(R.id.tvDescription);
                this.descriptionView.setText(getResources().getString(R.string.SCAN_CARD_FLOA_FLOAT01));
                break;
            }

            case 7: {
                inflate(context, R.layout.item_floating_help, this);
                this.descriptionView = (TextView)findViewById(R.id.tvDescription);
                this.descriptionView.setText(getResources().getString(R.string.LOCK_USAG_ACCE_FLOAT01));
                break;
            }

            case 3: {
                inflate(context, R.layout.item_floating_help, this);
                this.descriptionView = (TextView)findViewById(R.id.tvDescription);
                // Types 3 and 8 look the string up through the stored context, while types 5 and 7
                // use the view's own getResources.
                this.descriptionView.setText(context.getResources().getString(R.string.LINK_RESE_SETT_FLOAT01));
                break;
            }

            case 8: {
              inflate(context, R.layout.item_floating_help, this);
              this.descriptionView = (TextView)findViewById(R.id.tvDescription);
              this.descriptionView.setText(context.getResources().getString(R.string.DMOS_SYST_ALLO_FLOAT01));

              break;
            }
        }
    }

    private Context context = null;
    private String[] items;
    private TextView descriptionView;
}
