/*
 * Trampoline activity that finishes at once and starts MainActivity according to its extras. With
 * floating_help 1200 it always starts MainActivity, reusing a running instance through CLEAR_TOP
 * and SINGLE_TOP without the from extra. Otherwise it starts a new MainActivity with the from
 * value when none is running, and when one is running it forwards only the listed from values.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DummyMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int iFrom = getIntent().getIntExtra("from", -1);
		int iHelPopupClick = getIntent().getIntExtra("floating_help", -1);
		// finish() only marks the activity to close; the startActivity calls below still run.
		finish();
		
		// 1200: request code of the floating help popup
		if(iHelPopupClick==1200){
			if(MainActivity.isRunning){
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
	
			}
			else{
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("from", iFrom);
				startActivity(intent);
			}
		}
		else{
			if(!MainActivity.isRunning){
				Intent i1 = new Intent(this, MainActivity.class);
				i1.putExtra("from", iFrom);
				startActivity(i1);
			}
			else{
				Intent i1 = new Intent(this, MainActivity.class);
				
				// Only these sources are forwarded to the running main screen.
				switch (iFrom) {
				case 1:
				case 9:
				case 13:
				case 14:
				case 17:
				case 18:
				case 19:
					i1.putExtra("from", iFrom);
					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i1);
					break;
				}				
			}
			
		}
		
		
	}
}
