/*
 * Shows a screen over the lock screen in one of two modes, chosen by the launching intent's "type"
 * extra: the user's saved lock message, or a dialog layout. onCreate reads the mode, and onResume
 * inflates the matching layout each time the activity comes to the foreground. onClose and
 * onSetting take a View, so they serve as click handlers for that layout.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;

public class ATLockMessageActivity extends AppCompatActivity {
	private static final int TYPE_MESSAGE = 0;
	private static final int TYPE_DIALOG = 1;

	/**
	 * Defaults to the message mode when the intent carries no "type" extra.
	 */
	private int type = TYPE_MESSAGE;

	private void showLockMessage(){
		setContentView(R.layout.activity_at_dialog_lock);
		
		PreferenceStore prefs = new PreferenceStore(this);
		((TextView) findViewById(R.id.lock_message)).setText(prefs.getString("ATUserMessageKey", ""));
	}
	
	private void showDialog(){
		setContentView(R.layout.activity_at_dialog);
	}
	
	@Override
	public void onAttachedToWindow() {
	    // Flags are added once the window attaches, so the screen can show over the keyguard,
	    // dismiss it, wake the display and keep it on.
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
	            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
	            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    super.onAttachedToWindow();
	}
	
	public void onClose(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		type = getIntent().getIntExtra("type", TYPE_MESSAGE);
	}

	@Override
	protected void onResume() {
		// The layout is set on every resume, so the message text is re-read from preferences each
		// time the screen returns.
		switch (type) {
		case TYPE_MESSAGE:
			showLockMessage();
			break;
		case TYPE_DIALOG:
			showDialog();
			break;
		}

		super.onResume();
	}

	public void onSetting(View v){
		// Opens the system security settings, then closes this screen so it does not stay over
		// them.
		startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
		finish();
	}

	@Override
	protected void onStop() {
		switch (type) {
		case TYPE_MESSAGE:
			
			break;
		case TYPE_DIALOG:
			
			break;
		}

		super.onStop();
	}

}
