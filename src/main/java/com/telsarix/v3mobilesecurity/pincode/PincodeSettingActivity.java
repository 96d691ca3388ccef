/*
 * Screen where the user enters a new PIN twice and may turn on fingerprint unlock. Text, focus and
 * editor listeners on the two fields call back into the package-level methods here, such as
 * validateInputs and setDoneEnabled, which switch each field between its normal grey hint and a
 * red warning hint. Pressing done stores the fingerprint choice and the PIN hash, then replaces
 * this screen with PincodeBackupActivity carrying the plain PIN. Backing out instead reports false
 * to PincodeLockManager.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.fingerprint.FingerprintHandler;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

public class PincodeSettingActivity extends AppCompatActivity implements View.OnClickListener {
	EditText pincodeInput = null;
	EditText pincodeConfirm = null;
	Button doneButton = null;
	ScrollView contentScroll = null;

	Runnable pendingTask = new FocusRequester(this);

	private void bindViews() {
		doneButton = (Button) findViewById(R.id.input_done);
		doneButton.setOnClickListener(this);

		contentScroll = (ScrollView) findViewById(R.id.dlg_content_scroll);

		pincodeInput = (EditText) findViewById(R.id.pincode_input);
		pincodeInput.addTextChangedListener(new PincodeInputWatcher(this));
		pincodeInput.setOnFocusChangeListener(new PincodeFocusListener(this, true));

		pincodeConfirm = (EditText) findViewById(R.id.pincode_confirm);
		pincodeConfirm.addTextChangedListener(new PincodeTextWatcher(this));
		pincodeConfirm.setOnFocusChangeListener(new PincodeFocusListener(this, false));
		pincodeConfirm.setOnEditorActionListener(new EditorActionHandler(this));
		pincodeInput.setHintTextColor(getResources().getColor(R.color.G));
		pincodeConfirm.setHintTextColor(getResources().getColor(R.color.G));

		// Any exception from the fingerprint check is swallowed, leaving the row as the layout
		// defines it.
		try {
			LinearLayout finger = (LinearLayout) findViewById(R.id.fingerlinearlayout);
			if ( null != finger ) {
				// The fingerprint row is shown only when getSupportManufacture returns 0 or 1,
				// with its checkbox preset from the stored SODA_FP flag, which defaults to false.
				if ( 1 == FingerprintHandler.getSupportManufacture(this)
						|| FingerprintHandler.getSupportManufacture(this) == 0 ) {
					finger.setVisibility(View.VISIBLE);
					CheckBox fingerset =(CheckBox) findViewById(R.id.fingerset); 
					if ( null != fingerset ) {
						PreferenceStore pf = new PreferenceStore(this);
						boolean bfingerInfo = pf.getBoolean("SODA_FP", false );
						fingerset.setChecked(bfingerInfo);
					}
				} else {
					finger.setVisibility(View.GONE);
				}
			}
		} catch( Exception exc) {
		}
	}

	/**
	 * The tag holds a fallback value that getInputText uses when the field's text is empty.
	 */
	void clearInputTag(EditText edit) {
		edit.setTag(null);
	}
	
	final void setInputTag(EditText edit, String text) {
		edit.setTag(text);
	}

	private void openBackupScreen(String pincode) {
		Intent intent = new Intent(this, PincodeBackupActivity.class);
		intent.putExtra(PincodeBackupActivity.PINCODE_KEY, pincode);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_out_to_left, R.anim.slide_in_from_right);

		// Finishing after starting the backup screen keeps this screen off the back stack, so
		// going back from the backup screen does not return to PIN entry.
		finish();
	}
	
	void setDoneEnabled(boolean enabled) {
		doneButton.setEnabled(enabled);
	}

	final String getInputText(EditText edit) {
		String text = edit.getText().toString();

		// 글자 입력이 없을땐 tag 에 저장된 값을 사용
		if (text.isEmpty()) {
			String tag = (String) edit.getTag();

			// An empty tag counts as none: with text "" and tag "1234" the result is "1234", and
			// with tag "" it stays "".
			if (tag != null && tag.isEmpty() == false) {
				text = tag;
			}
		}

		return text;
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		ActionBar bar = getSupportActionBar();
		
		if (bar != null) {
			String title = getResources().getString(R.string.PASW_SET_TTL01);
			bar.setTitle(title);
			bar.setDisplayHomeAsUpEnabled(true);
		}
	}

	final void savePincode() {
		// Reads the field's own text, not the tag fallback, and does not check whether the
		// preference write succeeded.
		String pincode = pincodeInput.getText().toString();
		PinCodeUtil.savePincode(this, pincode);

		openBackupScreen(pincode);
	}

	private  void saveFingerprintOption() {
		LinearLayout finger = (LinearLayout) findViewById(R.id.fingerlinearlayout);
		boolean fingerCheck = true;
		if ( null != finger ) {
			// A missing row still counts as visible, so only a row set to GONE skips storing the
			// choice.
			if ( android.view.View.GONE == finger.getVisibility() ) {
				fingerCheck = false;
			}
		}
		
		if ( fingerCheck ) {
			CheckBox fingerset =(CheckBox) findViewById(R.id.fingerset); 
			if ( null != fingerset ) {
				PreferenceStore pf = new PreferenceStore(this);
				pf.putBoolean("SODA_FP", fingerset.isChecked());
				// The analytics event is sent only when fingerprint unlock is turned on, not when
				// it is turned off.
				if ( true == fingerset.isChecked() ) {
					AnalyticsReporter.sendEvent(
							"\ud540\ucf54\ub4dc", 
							"\ud540\ucf54\ub4dc\uc124\uc815", 
							"\ud540\ucf54\ub4dc \uc9c0\ubb38\uc778\uc2dd \uc120\ud0dd", 
							null);
				}
			}
		}
	}

	final void resetHints() {
		resetPincodeHint();
		resetConfirmHint();
	}

	/**
	 * Both strings must pass the 4 to 16 length rule before they are compared: "1234" and "1234"
	 * match, while "123" and "123" do not.
	 */
	final boolean isPincodeMatching() {
		String pincode = pincodeInput.getText().toString();
		String confirm = pincodeConfirm.getText().toString();

		if (PinCodeUtil.isValidPincode(pincode) == false
				|| PinCodeUtil.isValidPincode(confirm) == false) {
			return false;
		}

		if (pincode.length() != confirm.length()) {
			return false;
		}

		return pincode.equals(confirm);
	}

	/**
	 * Re-evaluates both fields' hints from their text or tag fallback. This method only ever
	 * enables the done button, in the branch where a valid PIN equals the confirmation; no branch
	 * here disables it.
	 */
	final void validateInputs() {
		String inputPincode = getInputText(pincodeInput);
		String confirmPincode = getInputText(pincodeConfirm);

		// 핀코드가 비어있는 경우
		if (inputPincode.isEmpty()) {
			resetPincodeHint();
			if (confirmPincode.isEmpty()) {
				// 첫 화면과 동일
				resetConfirmHint();
			} else {
				// 확인 값만 입력된 경우
				markConfirmWarning();
			}
		} else if (PinCodeUtil.isValidPincode(inputPincode) == false) {
			// For example "12" fails the length rule, so the PIN field warns; with "1234" and
			// "1235" the later branch warns only on the confirmation.
			markPincodeWarning();
			// The confirmation warns here only when it is non-empty and differs from the invalid
			// PIN.
			if (confirmPincode.isEmpty() == false
					&& inputPincode.equals(confirmPincode) == false) {
				markConfirmWarning();
			}
		} else {
			resetPincodeHint();

			if (confirmPincode.isEmpty()) {
				resetConfirmHint();
			} else {
				if (inputPincode.equals(confirmPincode)) {
					// 두 값이 같으면 완료 버튼 활성화
					setDoneEnabled(true);
					resetConfirmHint();
				} else {
					// 유효한 핀코드 + 동일하지 않은 확인 값
					markConfirmWarning();
				}
			}
		}
	}

	private void markPincodeWarning() {
		// Skipped while the field has focus, since the setText(null) below would erase what the
		// user is typing.
		if (pincodeInput.hasFocus()) {
			return;
		}
		pincodeInput.setText(null);

		Context context = this;
		final int warningColor = ContextCompat.getColor(context, R.color.R);

		pincodeInput.setHintTextColor(warningColor);
		pincodeInput.setHint(getString(R.string.PASW_SET_DES05));
		pincodeInput.setBackgroundResource(R.drawable.shape_warning_edittext);
	}

	private void markConfirmWarning() {
		// Same focus rule as markPincodeWarning, applied to the confirmation field.
		if (pincodeConfirm.hasFocus()) {
			return;
		}
		
		pincodeConfirm.setText(null);

		Context context = this;
		final int warningColor = ContextCompat.getColor(context, R.color.R);

		pincodeConfirm.setHintTextColor(warningColor);
		pincodeConfirm.setHint(getString(R.string.PASW_SET_DES04));
		pincodeConfirm.setBackgroundResource(R.drawable.shape_warning_edittext);
	}

	final void resetConfirmHint() {
		Context context = this;
		final int G = ContextCompat.getColor(context, R.color.G);

		pincodeConfirm.setHintTextColor(G);
		pincodeConfirm.setHint(getString(R.string.PASW_SET_DES032));
		pincodeConfirm
				.setBackgroundResource(R.drawable.shape_edittext);
	}

	final void resetPincodeHint() {
		Context context = this;
		final int G = ContextCompat.getColor(context, R.color.G);

		pincodeInput.setHintTextColor(G);
		pincodeInput.setHint(getString(R.string.PASW_SET_DES031));
		pincodeInput.setBackgroundResource(R.drawable.shape_edittext);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Runs after the superclass has handled back, reporting false to the lock manager; the
		// toolbar up button reaches this too.
		PincodeLockManager.getInstance().notifyCallback(false);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.input_done:
			saveFingerprintOption();
			// The fingerprint choice is stored before savePincode, which starts the backup screen
			// and finishes this one.
			savePincode();
			break;
		}
	}

	/**
	 * Saves the PIN without storing the fingerprint choice.
	 */
	public void onClickSaveButton(View view) {
		savePincode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pincode_newsetting);

		bindViews();
		setupToolbar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id){
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	/**
	 * super is not called, so the framework saves no view state and the fields come back empty
	 * after the activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// 상태를 저장하지 않는다.
	}
}
