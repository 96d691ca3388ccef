/*
 * Plays the entry animation for a recent-log row: message 1000 slides the view back to its resting
 * position over 500 ms; other messages do nothing.
 */
package com.telsarix.v3mobilesecurity.main;

import android.os.Handler;
import android.os.Message;

class LogItemHandler extends Handler{
	
	final LogItemView view;

	LogItemHandler(final LogItemView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1000:
			//최근기록 리스트 아이템 보여주는 애니메이션
			view.animate().translationY(0).alpha(1).setDuration(500).setListener(null);
			break;
		default:
			break;
		}
		
	}
	
}
