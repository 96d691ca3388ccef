/*
 * Screen that lets the user pick an email account and send a backup email through a chooser, then
 * finishes with a result code. The public active flag shows whether the screen is in the
 * foreground on its own. It is cleared just before a child activity or a deliberate finish so
 * onStop does not end the screen, and it is set again when the account picker returns. Results are
 * RESULT_OK after sending or ignoring, -2 on back, and -4 when the screen stops while still
 * active.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;

import com.telsarix.v3mobilesecurity.R;
import com.google.android.gms.common.AccountPicker;

import java.util.HashSet;
import java.util.regex.Pattern;

public class ATBackupActivity extends android.support.v7.app.AppCompatActivity
{
	private static final int REQUEST_PICK_ACCOUNT = 100;
	private static final int REQUEST_SEND_EMAIL = REQUEST_PICK_ACCOUNT + 1;
	public boolean active = true;
	Button accountButton = null;
	Button sendButton = null;
	
	/**
	 * Collects the types of accounts whose names look like email addresses. With none, it opens
	 * the system add-account settings; otherwise it shows AccountPicker limited to those types.
	 * Both return through onActivityResult as REQUEST_PICK_ACCOUNT. A failure to start either
	 * activity is swallowed.
	 */
	private void pickAccount() {
		Account[] accounts = AccountManager.get(this).getAccounts();
		HashSet<String> accountTypes = new HashSet<String>();
		
		if (accounts != null && accounts.length > 0) {
			for (Account account : accounts) {
				if (isEmailAddress(account.name)) {
					accountTypes.add(account.type);
				}
			}
		}

		try {
			if (accountTypes.isEmpty()) {
				active = false;
				startActivityForResult(new Intent("android.settings.ADD_ACCOUNT_SETTINGS"), REQUEST_PICK_ACCOUNT);
			} else {
				String[] typeList = new String[accountTypes.size()];
				int index = 0;
				
				for (String accountType : accountTypes) {
					typeList[index++] = accountType;
				}

				active = false;
				startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, typeList, true, getString(R.string.PASW_EMAIL_DES02), null, null, null), REQUEST_PICK_ACCOUNT);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Fills the account button with the first email-named account, and later ones are ignored.
	 * TYPE_CANCELABLE only relabels the backup cancel button.
	 */
	private void setupViews(int type) {
		accountButton = (Button) findViewById(R.id.account_btn);
		sendButton = (Button) findViewById(R.id.send_btn);
		
		switch(type) {
		case TYPE_CANCELABLE:
			{
				Button backupCancelButton = (Button) findViewById(R.id.backup_cancel_btn);
				backupCancelButton.setText(R.string.COM_BTN_CANCEL);
			}
			break;
		}
		
		Account[] accounts = AccountManager.get(this).getAccounts(); 

		if (accounts != null && accounts.length > 0) {
			for (Account account : accounts) {
				if (isEmailAddress(account.name)) {
					//	Multi Email 계좌를 지원하지 않음
					accountButton.setText(account.name);
					break;
				}
			}
		}
	}


	private void showPickedAccount(Intent data) {
		if (data != null) {
			// "authAccount" is the account-name extra that the account picker returns.
			String accountName = data.getStringExtra("authAccount");
			accountButton.setText(accountName);
			// This is the only place in this class that enables the send button, so sending
			// requires a picked account.
			sendButton.setEnabled(true);
		}
	}
	
	
	private boolean isEmailAddress(String email) {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		return Pattern.matches(emailPattern.pattern(), email);
	}
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_CANCELABLE = 1;

	public static final String EXTRA_TYPE = "ATBackupActivity.extra";

	private void sendEmail() {
		final String subject = getString(R.string.THEFT_EMAIL_MSG01);
		final String text = getString(R.string.THEFT_EMAIL_MSG02);
		final String accountName = accountButton.getText().toString();
		Intent intent;
		
		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		// The recipient is the chosen account itself, so the email goes to the user's own address.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { accountName });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		// The flag depends on platform level: CLEAR_WHEN_TASK_RESET below Lollipop, NEW_DOCUMENT
		// from Lollipop on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		}
		

		// Any result for this request, including cancel, finishes the screen with RESULT_OK in
		// onActivityResult.
		startActivityForResult(Intent.createChooser(intent, null), REQUEST_SEND_EMAIL);
	}

	private void finishWithResult(int resultCode) {
		setResult(resultCode);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_PICK_ACCOUNT:
			// Restored here so that stopping the screen after the picker closes ends it with -4
			// again.
			active = true;
			if (resultCode != RESULT_CANCELED) {
				showPickedAccount(data);
			}
			break;

		case REQUEST_SEND_EMAIL:
		// Unknown request codes fall through to the same OK finish.
		default:
			finishWithResult(Activity.RESULT_OK);
			break;
		}
	}


	@Override
	public void onBackPressed() {
		finishWithResult(-2);
	}


	public void onClickAccountButton(View view) {
		pickAccount();
	}


	public void onClickIgnoreButton(View view) {
		active = false;
		finishWithResult(Activity.RESULT_OK);
	}


	public void onClickSendButton(View view) {
		active = false;
		sendEmail();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_backup);
		setFinishOnTouchOutside(false);
		setupViews(getIntent().getIntExtra(EXTRA_TYPE, TYPE_NORMAL));
	}


	@Override
	protected void onStop() {
		// -4 marks a stop while no child activity or deliberate finish was started.
		if (active) {
			finishWithResult(-4);
		}
		
		super.onStop();
	}
}
