/*
 * Finishes the held MainActivity on any dialog button click; the which argument is not read, so
 * every button it is set on exits.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;

	ExitOnClickListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.finish(); // 현재 실행중인 액티비티 종료
		
	}
	
}
