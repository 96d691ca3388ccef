// Stand-in for IGAWorks' BannerContainerView (the vendor's SDK download, not available): an empty
// FrameLayout where a banner would go; the stand-in never puts an ad in it.
package com.igaworks.displayad.view;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerContainerView extends FrameLayout {
    public BannerContainerView(Context context) {
        super(context);
    }
}
