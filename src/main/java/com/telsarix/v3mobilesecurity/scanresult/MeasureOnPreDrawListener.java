/*
 * Measures the card's expand layout once, just before a draw, and stores an animator that grows
 * its height from 0 to the measured height.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.view.View;
import android.view.ViewTreeObserver;

class MeasureOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SecurityCardView view;

    MeasureOnPreDrawListener(SecurityCardView v1) {
        view = v1;
    }

    @Override
    public boolean onPreDraw() {
        try {
            // The listener is removed first so that the measuring happens only once.
            view.expandLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            View parent = (View)view.expandLayout.getParent();
            // The width is capped at the parent's inner width, which is its measured width minus
            // left and right padding; the height is left unconstrained so the measured value is
            // the full content height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.expandLayout.measure(widthSpec, heightSpec);
            view.expandAnimator = view.createHeightAnimator(0, view.expandLayout.getMeasuredHeight());

        } catch (Exception e) {
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
