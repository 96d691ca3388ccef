/*
 * Finishes a row's slide-out started by CleanerListAdapter.getView. If the adapter is still in
 * removal mode, it moves the target one row up, reports the captured position to the
 * RemoveListener and refreshes the list, which lets getView start the next slide-out if that row
 * is drawn. After clearAnimation sets the mode to 0, a finishing animation reports nothing.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.view.animation.Animation;

class RemoveAnimationListener implements Animation.AnimationListener {
    final CleanerListAdapter adapter;
    final int position;
    
    RemoveAnimationListener(CleanerListAdapter a, int pos){
        adapter  = a;
        position = pos;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (adapter.animationMode == 1) {
            adapter.animationPosition--;
            adapter.removeListener.onRemoved(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
