/*
 * Shows a PIN entry dialog over a translucent theme and reports the outcome to a
 * PincodeDismissListener. Mode 8 uses a full-screen layout with an on-screen keypad; other modes
 * use the soft keyboard. Entries reach submitPin from the done button, the keyboard Done action or
 * keypad taps. A matching PIN, or fingerprint result 0, dismisses with 100; wrong entries count
 * up, and at MAX_FAIL a failure is recorded through PinDialog, with a mugshot when the camera may
 * be used. Every close goes through dismiss(), which hands dismissResult to the listener and then
 * resets it to -100.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.camera.PinDialog;
import com.telsarix.v3mobilesecurity.fingerprint.FingerprintHandler;
import com.telsarix.v3mobilesecurity.fingerprint.FingerprintListener;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/************************************************************************************
 * [핀코드] 핀코드 입력화면
 ***********************************************************************************/
public class PincodeDialog extends Dialog implements TextWatcher, View.OnClickListener, FingerprintListener, PincodeHomeListener, PincodeCallback {
    /**
     * Number of wrong entries allowed before lockout; failCount returns to 0 on success, so the
     * fifth consecutive wrong PIN triggers checkLockout.
     */
    final static private int MAX_FAIL = 5;
    /**
     * Alpha given to the pincode_dim view when shown in any mode other than 8.
     */
    final static private float DIM_RATIO = 0.8f;

	private Context context = null;
    /**
     * Set only when the context is an Activity; the camera permission check and the fingerprint
     * setup use it.
     */
    private Activity activity = null;
    /**
     * Package-visible so PincodeCameraCallback can mark a mugshot as shown through it.
     */
    PincodeMugshotStore mugshotStore = null;
    private PincodeDismissListener callback = null;
    private int failCount = 0, mode = -1, orientation;
    private PincodeEditText pinInput = null;
    private Button doneButton = null;
    private String appLabel = null;
    private String packageName = null;
    private OrientationEventListener orientationListener;
    // 100: 통과, -100: 실패 또는 취소
    private int dismissResult = -100;
    /**
     * Created lazily on the first lockout and reused for later ones.
     */
    private PinDialog failureReporter = null;
    /**
     * Wrong entries since the last reset, each followed by '|'; for example '1111' then '2222'
     * gives '1111|2222|'. Handed to the failure reporter on lockout.
     */
    private String enteredPin = "";

    /**
     * Creator
     */
    public PincodeDialog(Context context, int mode, PincodeDismissListener cb) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        Assert.assertNotNull(context);
        // Only modes 1 to 9 pass; PincodeMugshotStore asserts the same range.
        Assert.assertTrue(mode > 0 && mode < 10);
        Assert.assertNotNull(cb);

        this.context = context;
        if(context instanceof Activity)
            activity = (Activity)context;

        this.mode = mode;
        this.callback = cb;

        // Layout and listeners are built in the constructor, so views exist before show() looks
        // them up.
        setupLayout();
    }

    /**
     * 시스템서 Home category에 속하는 앱 패키지 명을 조회한다.
     *
     * @param context 적당한 Context
     * @return Home category 앱들의 패키지 명
     */
    private ArrayList<String> getHomeApps(Context context) {
        // Stays empty when no activity answers the home intent.
        ArrayList<String> apps = new ArrayList<String>();
        PackageManager manager = context.getPackageManager();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        List<ResolveInfo> resolveList = manager.queryIntentActivities(intent, 0);

        if(resolveList.size() > 0) {
            for(ResolveInfo info : resolveList) {
                // One entry per resolved activity, so a package with several home activities is
                // listed more than once.
                apps.add(info.activityInfo.applicationInfo.packageName);
            }
        }

        return apps;
    }

    private void dismissWith(int result) {
        // The result must be set first, because dismiss() reads it when notifying the listener.
        dismissResult = result;
        dismiss();
    }

    /**
     * home launcher call fail 리포트
     *
     * @param context 적당한 context
     * @param pkgNames home category 앱 목록
     */
    private void reportHomeLaunchers(Context context, ArrayList<String> pkgNames) {
        // 하기 조건과 동일한 intent filter 생성
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        PackageManager manager = context.getPackageManager();

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        List<ComponentName> preferredActivities = new ArrayList<ComponentName>();

        for(String pkg : pkgNames) {
            // getPreferredActivities adds to the list it is given, so the shared list is emptied
            // before each package's query.
            preferredActivities.clear();
            manager.getPreferredActivities(filters, preferredActivities, pkg);

            // cn size가 > 0이면 default launcher로 설정된 app이다.
            if(preferredActivities.size() > 0)
                AnalyticsReporter.sendEvent(null, "오류", "Home launcher 호출 실패", pkg + ",Y");
            else
                AnalyticsReporter.sendEvent(null, "오류", "Home launcher 호출 실패", pkg + ",N");
        }
    }

    private void setupKeypad() {
        // Called only for the mode 8 layout.
        TableLayout keyPad = (TableLayout) findViewById(R.id.key_table);
        PackageManager packageManager = getContext().getPackageManager();

        ImageView imageView = (ImageView) findViewById(R.id.pkg_icon);

        if (imageView != null) {
            try {
                imageView.setImageDrawable(packageManager.getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        TextView textView = (TextView) findViewById(R.id.pkg_name);
        // Kept because getErrorText uses it as the error text in mode 8.
        appLabel = PackageUtils.getAppLabel(getContext(), packageName);
        textView.setText(appLabel);

        TableRow keyPadRow; // row in the key_table
        View keyView; // key in the row
        // Walks every cell of the key table: keyNothing cells get no listener, PincodeNumBtnView
        // cells get the dialog as their button listener, and all other cells go to onClick.
        for (int row = 0; row < keyPad.getChildCount(); row++) {
            keyPadRow = (TableRow) keyPad.getChildAt(row);
            for (int col = 0; col < keyPadRow.getChildCount(); col++) {
                keyView = keyPadRow.getChildAt(col);
                if (keyView.getId() != R.id.keyNothing) {//비어있는 key에는 클릭이벤트 발생하지 않도록.
                    if (keyPadRow.getChildAt(col) instanceof PincodeNumBtnView) {
                        ((PincodeNumBtnView) keyPadRow.getChildAt(col)).setPincodeNumBtnListner(this);
                    } else {
                        keyPadRow.getChildAt(col).setOnClickListener(this);
                    }
                }
            }
        }

        Button btn = (Button) findViewById(R.id.cancel_btn);
        // onClick sends this button to the home screen.
        btn.setOnClickListener(this);

    }

    /** Based on the parameters, selects appropriate layout and do common jobs. */
    private void setupLayout() {
        // Built first; lockouts later use it for the directory path and the shown flag.
        mugshotStore = new PincodeMugshotStore(getContext(), mode);

        if (mode == 8) {
            //full screen 타입 일때
            orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_pincode_full_screen);
            } else {
                setContentView(R.layout.activity_pincode_full_screen);
            }
            pinInput = (PincodeEditText) findViewById(R.id.pincode_input);
            // Not focusable, so no soft keyboard opens and digits come only from the keypad.
            pinInput.setFocusable(false);

            setupKeypad();
        } else {
            //full screen타입 아닐때
            setContentView(R.layout.activity_pincode_confirm);
            pinInput = (PincodeEditText) findViewById(R.id.pincode_input);
            // IME Done submits the PIN only in the keyboard layout.
            pinInput.setOnEditorActionListener(new PincodeEditorActionListener(this));
        }

        doneButton = (Button) findViewById(R.id.input_done);
        doneButton.setOnClickListener(new PincodeDoneListener(this));
        // Disabled until afterTextChanged sees at least one character.
        doneButton.setEnabled(false);
        pinInput.addTextChangedListener(this);
        pinInput.setOnKeyEventListener(this);
    }

    /** Starts the home activity. */
    private void goHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK lets the home activity start from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        try {
            getContext().startActivity(intent);
        } catch (Exception ex2) {
            // A failed home launch is only reported, once per home candidate, with whether it is
            // the preferred launcher; the dialog itself is left as is.
            ArrayList<String> apps = getHomeApps(getContext());
            reportHomeLaunchers(getContext(), apps);
        }
    }

    /** Enables keyboard for inputs. */
    private void focusInput() {
        // In mode 8 the field cannot take focus, so the keyboard is never requested there.
        if (pinInput != null && mode != 8) {
            pinInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Disable keyboard for inputs. */
    private void unfocusInput() {
        if (pinInput != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** Clears the input box. */
    private void clearInput() {
        // Clearing fires afterTextChanged, which restores the normal hint, removes the touch
        // listener and disables the done button.
        pinInput.setText("");
    }

    /** Erroneous keyboard hint */
    private void showErrorHint() {
        pinInput.setHint(R.string.PASW_DES03);
        pinInput.setHintTextColor(getContext().getResources().getColor(R.color.R));
        pinInput.setBackgroundResource(R.drawable.shape_warning_edittext);
    }

    /** Default keyboard hint */
    final void showNormalHint() {
        pinInput.setHint(R.string.PASW_DES02);
        pinInput.setHintTextColor(getContext().getResources().getColor(R.color.G));
        pinInput.setBackgroundResource(R.drawable.shape_edittext);
    }

    /** Submits entered PIN and do following stuffs if needed. */
    final void submitPin() {
        // This local shadows the enteredPin field; the field is appended through this.enteredPin.
        final String enteredPin = pinInput.getText().toString();

        if (PinCodeUtil.matchesPincode(getContext(), enteredPin)) {// pin code 일치하는 경우
            resetFailures();
            onPinAccepted();
        } else {// pin code 틀린 경우
            this.enteredPin += enteredPin + "|";
            incrementFailCount();
            // May start a capture or dismiss the dialog; the steps below still run on this
            // instance.
            checkLockout();

            // Order matters: clearing triggers afterTextChanged, which resets the hint and removes
            // the touch listener, so both are set again only after it.
            clearInput();
            setTouchListener();
            showErrorHint();
            focusInput();

            if (mode == 8) {
                Vibrator vibrator =
                        (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // A 500 ms vibration marks a wrong PIN in keypad mode.
                vibrator.vibrate(500);
            }
        }
    }

    /** Restores the default hint on the next touch of the input box. */
    private void setTouchListener() {
        // The listener restores the normal hint on the first touch and then unregisters itself.
        pinInput.setOnTouchListener(new PincodeTouchListener(this));
    }

    /** Unregisters a touch listener attached to input box. */
    final void clearTouchListener() {
        pinInput.setOnTouchListener(null);
    }


    /** Increments the fail count. */
    private void incrementFailCount() {
        failCount++;
    }

    /** Reset the fail count. */
    private void resetFailures() {
        failCount = 0;
        enteredPin = "";
    }

    /** At the fail count maximum, records the failure and locks the input. */
    private void checkLockout() {
        // Mode 9 never locks out. In other modes, once failCount reaches 5 the field is disabled
        // and the failure is recorded.
        if (mode != 9 && failCount >= MAX_FAIL) {
            if (failureReporter == null)
                failureReporter = new PinDialog(getContext());

            pinInput.setEnabled(false);

            boolean useCamera = true;

            // On Android M and later with an Activity, a denied CAMERA permission turns capture
            // off; otherwise capture is attempted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                PermissionRequester requester = new PermissionRequester(activity);
                String[] perms = requester.getDeniedPermissions(PermissionRequester.GROUP_CAMERA).toArray(new String[0]);
                for (int i = 0; i < perms.length; ++i) {
                    if (perms[i].equals(Manifest.permission.CAMERA))
                        useCamera = false;
                }
            }

            // With the camera, PinDialog captures and reports through PincodeCameraCallback, which
            // records and dismisses on result code 2. Without it, the failure is recorded, the
            // store is marked shown and the dialog closes at once, reporting -100.
            if (useCamera) {
                // 실패 기록, 카메라 촬영, 콜백
                failureReporter.captureMugshot(
                        getPrefName(),
                        getErrorText(),
                        enteredPin,
                        new PincodeCameraCallback(this));
            } else {
                // 실패 기록
                failureReporter.recordFailure(getPrefName(), getErrorText(), enteredPin);
                mugshotStore.recordShown();
                dismiss();
            }

            // Runs after either path; the entries have already been passed to failureReporter.
            resetFailures();
        }
    }

    private String getPrefName() {
        // The mode's mugshot directory path is what the failure reporter receives as its first
        // argument.
        return mugshotStore.getDirPath();
    }

    private String getErrorText() {
        // Modes 7 and 9 match no case and give null.
        String errText = null;

        switch (mode) {
            case 1: errText = context.getString(R.string.PASW_ERR_PIC_VIEW_TXT011); break;
            case 2: errText = context.getString(R.string.PASW_ERR_PIC_VIEW_TXT015); break;
            case 3: errText = context.getString(R.string.PASW_ERR_PIC_VIEW_TXT012); break;
            case 4: case 5: case 6: errText = context.getString(R.string.PASW_ERR_PIC_VIEW_TXT013); break;
            case 8: errText = appLabel; break;
        }

        return errText;
    }

    /** PIN is accepted, do following stuffs if needed. */
    private void onPinAccepted() {
        // Every mode ends with result 100; only mode 4 first opens a settings screen.
        switch (mode) {
            case 4:
                launchSettings();
                dismissWith(100);
                break;

            case 5:
            case 6:
                dismissWith(100);
                break;

            default:
                dismissWith(100);
        }
    }

    private void launchSettings() {

        // A pending mugshot comes first: the mugshot dialog in mode 4 is shown instead of any
        // settings screen.
        if (mugshotStore.isPending()) {
            PincodeMugshotDialog dialog = new PincodeMugshotDialog(context, 4);
            dialog.show();
            AnalyticsReporter.sendEvent("핀코드", "침입탐지 팝업", "팝업 발생", null);
         } else {
            // The fingerprint settings screen opens only in mode 4 when getSupportManufacture
            // returns 0 or 1; otherwise the plain settings screen opens. show() reaches here in
            // any mode when no PIN exists.
            if( (1 == FingerprintHandler.getSupportManufacture(activity) || 0 ==  FingerprintHandler.getSupportManufacture(activity))
                    && mode == 4)
                {
                    Intent intent = new Intent(getContext(), PincodeFPSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("pin.req.id", 4);
                    getContext().startActivity(intent);
                }
            else
                {
                    Intent intent = new Intent(getContext(), PincodeSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("pin.req.id", 4);
                    getContext().startActivity(intent);
                }
        }



    }

    /**
     * 지문인식 허용 설정 확인해서 지문 인식 화면을 표시한다.
     */
    private void tryFingerprint() {
        PreferenceStore ps = new PreferenceStore(activity);
        // Fingerprint entry is tried only when the SODA_FP preference is true; it defaults to
        // false.
        boolean usefinger = ps.getBoolean("SODA_FP", false);

        if (usefinger) {
            try {
                FingerprintHandler fingerprintHandler = new FingerprintHandler(activity);
                // The dialog receives the result in onFingerprintListener; any exception here
                // leaves PIN entry as the only way in.
                fingerprintHandler.enableFingerprint(this);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onHomeRequested() {
        // Only the keypad mode leaves for the home screen.
        if (mode == 8) {
            goHome();
        }
    }

    @Override
    public void onResult(boolean closed) {
        // PincodeLockManager calls this after show() opened the settings screen; the dialog then
        // unregisters itself.
        if (closed)
            dismissWith(100);
        else
            dismissWith(-100);

        PincodeLockManager.getInstance().clearCallback(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the error state left by a wrong PIN.
        showNormalHint();
        clearTouchListener();

        if (s.toString().length() > 0) {
            doneButton.setEnabled(true);
        }
        else {
            doneButton.setEnabled(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The listener is told after the window closes; the reset means a later plain dismiss
        // reports -100.
        callback.onDismissed(getContext(), dismissResult);
        dismissResult = -100;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable, which reaches dismiss()
        // with the default -100.
        super.onBackPressed();

        if (mode == 8) {
            goHome();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.key_delete) {
            String inputText = pinInput.getText().toString();
            if (inputText.length() != 0) //글자 없을 때, 삭제버튼 클릭되지 않는 처리
                pinInput.setText(inputText.substring(0, inputText.length() - 1));
        } else if (v.getId() == R.id.keyNothing) {

        } else if (v.getId() == R.id.cancel_btn) {
            if (mode == 8)
                this.goHome();

        } else {
            // Digit keys carry their character in the view tag, which must be a String; it is
            // appended to the current text.
            String inputText = pinInput.getText().toString() + (String) v.getTag();
            pinInput.setText(inputText);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // On detach the keyboard is hidden and any typed PIN is cleared from the field.
        unfocusInput();
        clearInput();

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    public void onFingerprintListener(int result) {
        // Result 0 is handled exactly like a correct PIN; other results are ignored.
        if (result == 0) {
            resetFailures();
            onPinAccepted();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void show() {

        // With no stored PIN the dialog is not shown: dismiss() reports -100 at once, the settings
        // screen opens, and PincodeLockManager later calls onResult.
        if (!PinCodeUtil.hasPincode(getContext())) {
            dismiss();
            launchSettings();
            PincodeLockManager.getInstance().setCallback(this);
        } else {
            // The dim overlay and keyboard focus apply only outside the keypad mode.
            if (mode != 8) {
                findViewById(R.id.pincode_dim).setAlpha(DIM_RATIO);
                focusInput();
            }

            showNormalHint();

            super.show();

            // Fingerprint entry is offered only after the dialog is visible.
            tryFingerprint();
        }
    }

}
