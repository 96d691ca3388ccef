package com.telsarix.v3mobilesecurity.boostplus.drawview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so pending messages do not keep it alive.
 * */
class StartInitHandler extends Handler
{
	private final WeakReference<BoostStartInitView> viewRef;
	
	public StartInitHandler(BoostStartInitView view)
	{
		viewRef = new WeakReference<>(view);
	}
	
	@Override 
	public void handleMessage(Message msg)
	{
		BoostStartInitView view = viewRef.get();
		if (view != null)
		{
			view.handleMessage(msg);
		}
	}
}
