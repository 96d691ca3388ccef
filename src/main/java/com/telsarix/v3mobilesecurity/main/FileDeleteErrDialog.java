/*
 * Activity shown as a delete-failure dialog; touches outside it do not close it, and its close
 * button gets a listener built with this activity.
 */
package com.telsarix.v3mobilesecurity.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;

public class FileDeleteErrDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_delete_fail);
		setFinishOnTouchOutside(false);		
		
		Button close = (Button) findViewById(R.id.btnClose);
		close.setOnClickListener(new FileDeleteErrCloseListener(this));		
	}
}
