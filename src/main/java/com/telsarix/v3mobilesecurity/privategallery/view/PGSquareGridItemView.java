/*
 * Image view kept square for grid cells.
 */
package com.telsarix.v3mobilesecurity.privategallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PGSquareGridItemView extends ImageView {
    public PGSquareGridItemView(Context context) {
        super(context);
    }

    public PGSquareGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGSquareGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width, so a cell
        // measured 120 pixels wide is also 120 pixels high.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
