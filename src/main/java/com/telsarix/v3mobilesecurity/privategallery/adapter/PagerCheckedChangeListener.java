/*
 * Passes each checkbox toggle on a pager page, with the checkbox and its new state, to the
 * listener's onCheckChanged; it does not update the item itself.
 */
package com.telsarix.v3mobilesecurity.privategallery.adapter;

import android.widget.CompoundButton;

class PagerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final MediaPagerAdapter owner;

    PagerCheckedChangeListener(MediaPagerAdapter adapter)
    {
        this.owner = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton check, boolean isChecked)
    {
        owner.listener.onCheckChanged(check, isChecked);
    }
}
