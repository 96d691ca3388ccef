package com.telsarix.v3mobilesecurity.boostplus.drawview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so pending messages do not keep it alive.
 * */
class FinishOptHandler extends Handler
{
	private final WeakReference<BoostFinishOptView> viewRef; 

	/**
	 * Binds to the looper of the thread that builds the view, so messages run on that thread.
	 */
	public FinishOptHandler(BoostFinishOptView view)
	{
		viewRef = new WeakReference<BoostFinishOptView>(view);
	}

	@Override
	public void handleMessage(Message msg)
	{
		BoostFinishOptView view = viewRef.get();
		if (view != null)
		{
			view.handleMessage(msg);
		}
	}
}
