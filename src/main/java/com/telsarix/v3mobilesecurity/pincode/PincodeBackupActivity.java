/*
 * Offers to email the newly set PIN before setup ends. The PIN arrives as the PINCODE_KEY intent
 * extra and is placed into a formatted mail body sent through a chooser. Every exit, whether the
 * skip button, back key, toolbar up, or return from the chooser, goes through finishWithResult,
 * which reports true to PincodeLockManager and finishes with result code 100.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

import junit.framework.Assert;

/**
 * 핀코드를 이메일로 백업하도록 권유하는 화면
 */
public class PincodeBackupActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Identifies the chooser launch when its result comes back in onActivityResult.
	 */
	private static final int REQUEST_CODE_BACKUP = 101;
	public static final String PINCODE_KEY = "pincode";
	
	private void bindButtons() {
		Button btn = (Button) findViewById(R.id.skipbtn);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.sendbtn);
		btn.setOnClickListener(this);
	}
	
	/**
	 * Notifies the lock manager with true before setting the result and finishing, on every way
	 * out of this screen.
	 */
	private void finishWithResult(int result) {
		PincodeLockManager.getInstance().notifyCallback(true);
		setResult(result);
		finish();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		ActionBar bar = getSupportActionBar();
		String title = getResources().getString(R.string.PASW_EMAIL_TTL01);
		bar.setTitle(title);
		bar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void sendBackupEmail() {
		final String subject = getString(R.string.PASW_EMAIL_MSG01);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, buildEmailBody());
		// Below Lollipop the flag marks the mail activity to be cleared when the task is reset, so
		// relaunching the app from the launcher does not bring back the composer.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		}
		
		startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_BACKUP);
		
		AnalyticsReporter.sendEvent(
				"\ud540\ucf54\ub4dc", 
				"\ud540\ucf54\ub4dc\uc124\uc815", 
				"\ud540\ucf54\ub4dc \uc774\uba54\uc77c \ubc31\uc5c5", 
				null);
	}
	
	private String buildEmailBody() {
		Intent intent = getIntent();
		String pincode = intent.getStringExtra(PINCODE_KEY);
		
		// A missing or invalid PIN fails the assertion and throws, so no mail is built without a
		// PIN of 4 to 16 characters.
		if (pincode == null || PinCodeUtil.isValidPincode(pincode) == false) {
			Assert.assertTrue(false);
		}
		
		String emailBodyFormat = getString(R.string.PASW_EMAIL_MSG02);

		// The PIN is substituted into the format string from the PASW_EMAIL_MSG02 resource.
		return String.format(emailBodyFormat, pincode);
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Runs after every finish, including the one in finishWithResult, so leaving always slides
		// the screen out to the right.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_CODE_BACKUP:
			// The chooser's result code is ignored: sending, cancelling or backing out of the mail
			// app all end this screen the same way.
			finishWithResult(100);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult(100);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.skipbtn:
			finishWithResult(100);
			break;
			
		case R.id.sendbtn:
			sendBackupEmail();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same effect as the skip button; onClickSendButton likewise matches the send button.
	 */
	public void onClickIgnoreButton(View v) {
		finishWithResult(100);
	}
	
	public void onClickSendButton(View v) {
		sendBackupEmail();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pincode_newbackup);
		
		bindButtons();
		setupToolbar();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}

		return true;
	}
}
