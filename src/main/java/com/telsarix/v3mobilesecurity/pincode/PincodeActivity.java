/*
 * Full-screen PIN entry that guards a locked app, using the request id and package name passed as
 * intent extras. Keypad taps build the text in pincodeInput, and verifyPin compares it with the
 * stored PIN. A match, or a fingerprint status of 0, finishes with result 100 and marks the
 * package unlocked in AppLockManager. Each mismatch is appended to enteredPins and counted. At
 * five failures the keys are disabled and PinDialog either captures a camera image or records the
 * failure and sends the user home. resultCode stays -1 until a result is set, and onStop and
 * onDestroy act on its value.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.applock.AppLockManager;
import com.telsarix.v3mobilesecurity.fingerprint.FingerprintHandler;
import com.telsarix.v3mobilesecurity.fingerprint.FingerprintListener;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/** 
 * <pre>
 * PIN 화면 처리. 
 * </pre> 
 */


public class PincodeActivity extends AppCompatActivity implements
		TextWatcher, 
		View.OnClickListener,
		FingerprintListener, 
		PincodeHomeListener,
		PincodeCallback{
	/**
	 * Static, so one listener is shared by every instance. Every result set through
	 * finishWithResult is reported to it; while it is null, a result only finishes the activity.
	 */
	private static PincodeListener callback = null;
	private OrientationEventListener orientationListener;

	/**
	 * handleTooManyFailures acts once failCount reaches this value.
	 */
	private final int maxFailures = 5;
	PincodeMugshotStore pinHelper;
	/**
	 * Reset by resetState after a success and after the threshold is handled, so each run of five
	 * failures triggers the handling once.
	 */
	private int failCount = 0;
	/**
	 * Request 8 enables the cancel, home and vibrate paths, and request 9 skips the failure
	 * threshold.
	 */
	private int requestId = -1;// 요청 아이디
	/**
	 * -1 means no result yet, 100 means unlocked, and -100 means failure or leaving through home.
	 */
	private int resultCode = -1;// 요청 결과
	private PincodeEditText pincodeInput = null;//full 스크린 edit text object
	private Button doneButton = null;

	private String appLabel = null;
	private String pkgName = null;
	private com.telsarix.v3mobilesecurity.camera.PinDialog reporter = null;

	/**
	 * Each wrong entry is appended with a "|" separator, so two misses give "1234|0000|". The
	 * string goes to the reporter and is cleared by resetState.
	 */
	private String enteredPins = "";

	/**
	* <pre>
	* "finish" 브로드캐스트 수신기
	* </pre>
	*/
	private BroadcastReceiver finishReceiver = new ActivityFinishReceiver(this);

	public PincodeActivity() {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text change removes the touch listener that setTouchListener installs after a wrong
		// PIN.
		clearTouchListener();
		if (s.toString().length() > 0)
		{
			doneButton.setEnabled(true);
			// The size bucket depends on length: 1–6 characters use 10, 7–11 use 7, and 12 or more
			// use 5, each passed through scaleTextSize. For example, 8 characters at density 2.0
			// give (7+3)*2 = 20.
			if (s.toString().length() > 0 && s.toString().length() < 7)
			{
				float maxSize = 10;
				pincodeInput.setTextSize(scaleTextSize(this, maxSize));
			}
			else if (s.toString().length() >= 7 && s.toString().length() < 12)
			{
				float maxSize = 7;
				pincodeInput.setTextSize(scaleTextSize(this, maxSize));
			}
			else
			{
				float maxSize = 5;
				pincodeInput.setTextSize(scaleTextSize(this, maxSize));
			}
		}
		else
		{
			doneButton.setEnabled(false);
			setNormalStyle();
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int sl, int b, int c) {
	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	public void onBackPressed() {
		// goHome already sends the launcher intent, resets the unlock state and finishes the
		// activity.
		goHome(); // the same behavior as pressing Home button
		super.onBackPressed();
	}

	/**
	 * 각각의 버튼에 대한 처리 로직은 아래와 같다. <br>
	 * 1. 백스페이스와 닫기 버튼<br>
	 * 2. 비활설화된 버튼<br>
	 * 3. 숫자버튼을 눌린 경우<br>
	 */
	@Override
	public void onClick(View v) {
		// Delete removes the last character and does nothing on empty input.
		if (v.getId() == R.id.key_delete) {
			String prevBuf = pincodeInput.getText().toString();
			if (prevBuf.length() == 0)
			{
				return;
			}
			else
			{
				pincodeInput.setText(prevBuf.substring(0, prevBuf.length() - 1));
			}
		} else {
			if (v.getId() == R.id.keyNothing)
				return;
			if (v.getId() == R.id.cancel_btn) {
				// Cancel acts only for request 8 and is ignored for every other request.
				if (requestId == 8)
				{
					goHome();
				}
			} else {
				String prevBuf = pincodeInput.getText().toString();
				// Digit keys carry their character as the view tag, which must be a String for
				// this cast.
				String buf = (String) v.getTag();
				pincodeInput.setText(prevBuf + buf);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pincode_full_screen);

		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		requestId = getIntent().getExtras().getInt("pincode_reqid");
		pkgName = getIntent().getExtras().getString("pincode_pkg");
		// Runs after requestId and pkgName are read, because the mugshot store, the icon and the
		// label all use them.
		initInput();

		// Lets a local "finish" broadcast close the screen; the receiver is unregistered in
		// onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(
				"finish"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks the package unlocked a second time when the final result was a success.
		if (resultCode == 100) {
			com.telsarix.v3mobilesecurity.applock.AppLockManager.getInstance(this).markUnlocked(pkgName);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears typed digits so they are not left in the view.
		clearInput();
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
	}

	@Override
	public void onFingerprintListener(int fingerprint_status) {
		// Status 0 takes the same steps as a correct PIN; any other status is ignored.
		if (fingerprint_status == 0)
		{
			resetState();
			onUnlocked();
			AppLockManager.getInstance(this).cachePackage(pkgName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		String pref_file_name = "SODA_FP";
		// The fingerprint path is enabled only when the boolean preference "SODA_FP" is true.
		// Exceptions from the handler are swallowed, so PIN entry stays available.
		if (new com.telsarix.mobilecommon.Util.preference.PreferenceStore(this).getBoolean(pref_file_name, false))
		{
			try
			{
				// run Fingerprint & FingerprintReceiver
				FingerprintHandler fingerprint = new FingerprintHandler(this);
				fingerprint.enableFingerprint(this);
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen before any result finishes it. After a result, finishWithResult has
		// already finished it.
		if (resultCode == -1) {
			finish();
		}
	}

	/**
	 * text view가 변경될 경우 실행된다.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 현재 입력된 정보를 초기화 처리한다.
	 */
	private void clearInput() {
		pincodeInput.setText("");
	}

	/**
	 * 입력 에러 발생시 text view에 적용되는 스타일을 정의한다.
	 */
	private void setErrorStyle() {
		pincodeInput.setTextSize(scaleTextSize(this, 3.5f));
		pincodeInput.setHint(R.string.PASW_DES03);
		pincodeInput.setHintTextColor(getResources().getColor(R.color.R));
		pincodeInput.setBackgroundResource(R.drawable.shape_warning_edittext);
	}

	/**
	 * 디폴트 text view 스타일을 정의한다.
	 */
	void setNormalStyle() {
		pincodeInput.setTextSize(scaleTextSize(this, 3.5f));
		pincodeInput.setHint(R.string.PASW_DES02);
		pincodeInput.setHintTextColor(getResources().getColor(R.color.G));
		pincodeInput.setBackgroundResource(R.drawable.shape_edittext);
	}

	/**
	 * 입력 정보와 저장 정보가 일치하는지 비교한다.<br>
	 * 일치시 해제 이벤트 호출<br>
	 * 틀릴 경우 에러처리 이벤트 호출
	 */
	void verifyPin() {
		String input = pincodeInput.getText().toString();
		// On a match, counters are reset before onUnlocked finishes with 100.
		if (PinCodeUtil.matchesPincode(this, input)) {
			resetState();
			onUnlocked();
			AppLockManager.getInstance(this).cachePackage(pkgName);
		} else {
			// The entry is recorded and counted before the threshold check, so on the fifth miss
			// the reporter receives all five entries before resetState clears them.
			enteredPins += input + "|";

			incrementFailCount();
			handleTooManyFailures();

			clearInput();
			setTouchListener();
			setErrorStyle();

			if (requestId == 8) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 500 ms on a wrong PIN, only for request 8.
				vibrator.vibrate(500);
			}// if
		}// else
	}

	private void setTouchListener() {
		pincodeInput.setOnTouchListener(new PincodeTouchListener2(this));
	}

	void clearTouchListener() {
		pincodeInput.setOnTouchListener(null);
	}

	private void incrementFailCount() {
		failCount++;
	}

	private void resetState() {
		failCount = 0;
		enteredPins = "";
	}

	private void disableKeys() {
		TableLayout keyTable;
		TableRow tableRow;

		keyTable = (TableLayout) findViewById(R.id.key_table);

		// Disables every child of every row; each child of key_table must be a TableRow.
		for (int i = 0; i < keyTable.getChildCount(); i++) {
			tableRow = (TableRow) keyTable.getChildAt(i);
			for (int j = 0; j < tableRow.getChildCount(); j++) {
				tableRow.getChildAt(j).setEnabled(false);
			}// for
		}// for
	}

	/**
		 * <pre>
		 * 최대 실패 횟수를 초과하였는지 여부를 판단한다.
		 *
		 * </pre>
		 */
	private void handleTooManyFailures() {
		if (requestId == 9)
			return;

		if (failCount >= maxFailures) {
			// Stays 1 below API 23 because no permission check runs there.
			int cameraAvailable = 1;// 0 when the camera permission is listed as not granted
			if (reporter == null)
			{
				reporter = new com.telsarix.v3mobilesecurity.camera.PinDialog(getApplicationContext());
			}
			disableKeys();

			if	(Build.VERSION.SDK_INT >= 23)
			{
				PermissionRequester permission = new PermissionRequester(this);
				for(String pm:permission.getDeniedPermissions(PermissionRequester.GROUP_CAMERA)) {
					// Set to 0 only when CAMERA appears in the denied list for the camera group.
					if (pm.equals(Manifest.permission.CAMERA) == true) {
						cameraAvailable = 0;
					}
				}
			}

			// With the camera available, the reporter captures an image and reports back through
			// CameraCallbackHandler. Without it, the failure is recorded without a picture and the
			// user is sent home.
			if (cameraAvailable != 0)
			{
				reporter.captureMugshot(getAuthKey(), getTitleForRequest(), enteredPins, new CameraCallbackHandler(this));
			}
			else 
			{
				reporter.recordFailure(getAuthKey(), getTitleForRequest(),
						enteredPins);
				pinHelper.recordShown();

				goHome();
			}

			// Restarts the count, so the next five misses trigger this again.
			resetState();

		}// if
	}

	private String getAuthKey() {
		return pinHelper.getDirPath();
	}

	private String getTitleForRequest() {
		// The title is the app label only for request 8, and null otherwise.
		switch (requestId) {
		case 8:
			return appLabel;

		default:
			return null;
		}// switch
	}

	/**
	 * 성공 결과로 종료하고 해당 패키지를 잠금 해제 상태로 표시한다.
	 */
	private void onUnlocked() {
		int reqId = requestId;

		// Reports and finishes first, then marks the package unlocked; finish() does not stop the
		// rest of this method.
		finishWithResult(100);

		AppLockManager.getInstance(this).markUnlocked(
				pkgName);
	}

	public static void setCallback(PincodeListener listener) {
		callback = listener;
	}

	/**
	 * 인터페이스 결과값을 설정하고 액티비티를 종료한다.
	 * 
	 * @param result
	 *            결과 코드
	 */
	private void finishWithResult(int result) {
		// Set before the callback and finish, so onStop and onDestroy see the final code. For
		// example, 100 makes onDestroy mark the package unlocked.
		resultCode = result;
		if (callback != null) {
			callback.onPincodeResult(this, result);
		}
		finish();
	}

	private void initInput() 
	{
		pinHelper = new PincodeMugshotStore(this, requestId);
		pincodeInput = (PincodeEditText) findViewById(R.id.pincode_input);
		// Not focusable, so input comes only from the on-screen keypad, and each change reaches
		// afterTextChanged.
		pincodeInput.setFocusable(false);
		initKeyViews();

		doneButton = (Button) findViewById(R.id.input_done);
		doneButton.setOnClickListener(new ActivityClickListener(this));
		doneButton.setEnabled(false);

		pincodeInput.addTextChangedListener(this);
		pincodeInput.setOnKeyEventListener(this);
	}

	/**
	 * 지정된 버튼과 그에 따른 이벤트 설정 처리를 수행한다.
	 */
	private void initKeyViews() {
		TableLayout keyTable;
		PackageManager pm = getPackageManager();
		keyTable = (TableLayout) findViewById(R.id.key_table);

		ImageView icon = (ImageView) findViewById(R.id.pkg_icon);
		if (icon != null) {
			try {
				// If the package is not found, the icon view keeps its layout image.
				Drawable d = pm.getApplicationIcon(pkgName);
				icon.setImageDrawable(d);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		TextView nameView = (TextView) findViewById(R.id.pkg_name);
		// Kept in appLabel for getTitleForRequest.
		appLabel = PackageUtils.getAppLabel(this, pkgName);
		nameView.setText(appLabel);

		for (int i = 0; i < keyTable.getChildCount(); i++) {
			TableRow row = (TableRow) keyTable.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				// keyNothing cells get no listener. PincodeNumBtnView keys report through their
				// own listener, and every other view uses onClick.
				if (row.getChildAt(j).getId() != R.id.keyNothing) {
					if (row.getChildAt(j) instanceof PincodeNumBtnView)
						((PincodeNumBtnView) row.getChildAt(j))
								.setPincodeNumBtnListner(this);
					else
						row.getChildAt(j).setOnClickListener(this);
				}
			}// inner for
		}// outer for

		Button b = (Button) findViewById(R.id.cancel_btn);
		b.setOnClickListener(this);

	}

	@Override
	public void onHomeRequested() {
		// Home is handled only for request 8. goHome finishes the activity, and finishWithResult
		// still records -100 and notifies the callback.
		if (requestId == 8) {
			// 홈버튼이 눌린경우에 대한 처리가 필요한 경우 아래와 같이 처리한다.
			goHome();
			finishWithResult(-100);
		}
	}

	/**
	 * 홈버튼키 처리를 수행한다.(뒤로가기 버튼과 동일)
	 */
	final void goHome() {

		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// If no home activity can be started, an analytics event is sent for each launcher
		// package. Either way the unlock state is reset and the activity finishes.
		try
		{
			startActivity(homeIntent);
		} catch(Exception e){
			// report the preferred-home state of each launcher when the home screen could not be started
			checkHomeLaunchers(this, getHomePackages(this));
		}

		AppLockManager.getInstance(this).resetUnlocked();
		finish();
	}

	private ArrayList<String> getHomePackages(Context c) {
		ArrayList<String> list = new ArrayList<String>();
		PackageManager pm = c.getPackageManager();
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Collects the package of every activity that resolves the home intent; the list is empty
		// when none resolve.
		List<ResolveInfo> results = pm.queryIntentActivities(
				intent, 0);
		if (results.size() > 0) {
			for (ResolveInfo res : results) {
				list.add(res.activityInfo.applicationInfo.packageName);
			}
		}
		return list;
	}

	private void checkHomeLaunchers(Context c, ArrayList<String> packages) {
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filters.add(filter);

		List<ComponentName> activities = new ArrayList<ComponentName>();
		PackageManager pm = c.getPackageManager();

		for (String pkg : packages) {
			// The list is reused, so it is cleared before each query. A package gets tag "Y" when
			// it holds a preferred activity for the home filter and "N" otherwise, and one event
			// is sent per package.
			activities.clear();
			pm.getPreferredActivities(filters, activities, pkg);
			String tag = "";
			if (activities.size() > 0)
				tag = "Y";
			else
				tag = "N";
			com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter.sendEvent(null, "오류", "Home launcher 호출 실패", pkg + "," + tag);
		}
	}

	@Override
	public void onResult(boolean isValid_pin) {
		// true maps to 100 and false to -100, then this activity is removed from
		// PincodeLockManager's callbacks.
		if (isValid_pin) {
			finishWithResult(100);
		} else {
			finishWithResult(-100);
		}
		PincodeLockManager.getInstance().clearCallback(this);
	}

	/**
	 * 사이즈 배율을 변경한다.
	 * 
	 * @param context
	 *            시스템 context
	 * @param size
	 *            기본 크기
	 * @return 배율이 조절된 텍스트 크기
	 */
	public float scaleTextSize(Context context, float size) {
		float scale = context.getResources().getDisplayMetrics().density;

		// Adds a density offset and then multiplies by density: [1,2) adds 5, [2,3) adds 3, [3,4)
		// adds 1, and any other density adds nothing. For example, 3.5 at density 2.0 gives
		// (3.5+3)*2 = 13, and at 4.0 it gives 3.5*4 = 14.
		if (scale >= 3 & scale < 4) {
			size = size + 1;
		} else if (scale >= 2 & scale < 3) {
			size = size + 3;
		} else if (scale >= 1 & scale < 2) {
			size = size + 5;
		}

		return size * context.getResources().getDisplayMetrics().density;
	}
}
