/*
 * Runs the anti-theft setup as a ViewFlipper of pages: device admin activation, a phone number, a
 * message and, when lastStep is 4, notification access. In MODE_NORMAL it starts on an intro
 * layout and moves page by page through goToStep. Any other mode, read from the extra_config
 * extra, opens a single page through restoreStep and finishes after it. The step field picks
 * onConfirm's action and feeds the progress indicator, and results of launched activities arrive
 * in onActivityResult, often as runnables posted on the handler. The shouldFinishOnStop flag is
 * armed in onResume and cleared before each launch, so any other stop ends the wizard with -4.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.FloatingHelpService;
import com.telsarix.v3mobilesecurity.main.StepProgress;

import java.util.List;

/**
 * <h3> 도난방지 설정 위저드 액티비티 </h3>
 */
public class ATWizardActivity extends AppCompatActivity implements android.text.TextWatcher
{
    /**
     * Intent extra that carries the mode; onCreate reads the same key as a literal and falls back
     * to MODE_NORMAL when it is absent.
     */
    public static final String EXTRA_CONFIG = "extra_config";
    /**
     * Modes choose the starting page in restoreStep: SMS and LAST open admin activation, LOCK the
     * number page, ALARM the message page, and WIPE page 3, whose confirm opens the notification
     * listener settings.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SMS = 1;
    public static final int MODE_LOCK = 2;
    public static final int MODE_ALARM = 3;
    public static final int MODE_WIPE = 4;
    public static final int MODE_LAST = 5;
    /**
     * Page indexes shared by step, the flipper's child index and onConfirm's switch; the fourth
     * page, index 3, has no named constant.
     */
    private static final int STEP_FIRST = 0;
    private static final int STEP_SECOND = 1;
    private static final int STEP_THIRD = 2;
    PreferenceStore prefs = null;
    private ViewFlipper flipper = null;
    Button confirmButton = null;
    private EditText trustedNumberInput = null;
    private EditText messageInput = null;
    ScrollView scrollView = null;
    /**
     * Created when the activity is instantiated, so tasks posted to it run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Current page index; onBackPressed and onClose treat step equal to lastStep as a completed
     * setup.
     */
    private int step = STEP_FIRST;
    StepProgress setupHelper = null;
    int mode = MODE_NORMAL;
    /**
     * Set by LoadSetupTask so a repeated onNext in normal mode does not advance the progress
     * indicator a second time.
     */
    boolean numberLoaded = false;
    /**
     * True while a stop should end the wizard; onResume sets it, and back, confirm and the contact
     * picker clear it.
     */
    private boolean shouldFinishOnStop;
    /**
     * Step index that marks a finished setup; initViews sets it to 3 or 4 to match the progress
     * step count, and goToStep can raise it from 3 to 4.
     */
    private int lastStep = 3;

    /**
     * Registered only on the number field in onNext, so confirm is enabled once that field becomes
     * non-empty and disabled when it is cleared, whatever page is showing.
     */
    @Override
    public void afterTextChanged(Editable text) //연락처
    {
        if (text.toString().length() > 0)
        {
            this.confirmButton.setEnabled(true);
        }
        else
        {
            this.confirmButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }


   /**
    * Resolves a picked contact to one phone number by using the URI's last path segment as
    * CONTACT_ID in a query on the phone data table and taking the first row's number. No row, a
    * null cursor or any exception yields an empty string, which isValidNumber rejects; the cursor
    * is closed in every case.
    */
   private String getContactNumber(Uri contactUri)
    {
        Cursor cursor = null;
        String number = "";
        String id = contactUri.getLastPathSegment();

        try
        {
            cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]
            { id }, null);

            if (cursor != null && cursor.moveToFirst())
            {
                number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        }
        catch (Exception e)
        {
            number = "";
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return number;
    }

    /**
     * Result codes used here: -1 (equal to RESULT_OK) for completion or an applied setting, -2 for
     * back or the message page outside normal mode, -3 when the user declines, and -4 when the
     * wizard is stopped.
     */
    void finishWithResult(int resultCode)
    {
        this.setResult(resultCode);
        this.finish();
    }

    /**
     * With a non-empty number, the text before the first blank line is kept and the number is
     * appended after a blank line, and that result is stored; "Call me\n\nold" with number 0109
     * becomes "Call me\n\n0109". With a null or empty number the stored message is shown
     * unchanged, with the cursor at the end.
     */
    private void showMessage(String number)
    {
        String msg = this.prefs.getString("ATUserMessageKey", "");

        if (number != null && number.length() > 0)
        {
            msg = msg.split("\n\n")[0] + "\n\n" + number;
            this.savePref("ATUserMessageKey", msg);
        }

        this.messageInput.setText(msg);
        this.messageInput.setSelection(msg.length());
        this.messageInput.requestFocus();
    }

    private void savePref(String key, String value)
    {
        this.prefs.putString(key, value);
    }

    void goToStep(int resultCode)
    {
        // In any mode other than MODE_NORMAL this ends the activity with resultCode as its result.
        // In normal mode resultCode is ignored and the wizard advances one page.
        if (this.mode != MODE_NORMAL)
        {
            this.finishWithResult(resultCode);
        }
        else
        {
            // Both animations are set before every forward move, so pages always slide in from the
            // right.
            ++this.step;
            this.flipper.setInAnimation(this, R.anim.slide_in_from_right);
            this.flipper.setOutAnimation(this, R.anim.slide_out_to_left);
            switch (step)
            {
                case STEP_SECOND: // 연락처 변경
                    this.flipper.showNext();
                    this.confirmButton.setText(this.getString(R.string.COM_BTN_APPLY));
                    // Confirm stays disabled on the number page until the text watcher sees a
                    // non-empty number.
                    this.confirmButton.setEnabled(false);
                    break;
                case STEP_THIRD:
                    this.flipper.showNext();
                    this.confirmButton.setText(this.getString(R.string.COM_BTN_APPLY));
                    String savedNumber = this.prefs.getString("ATSavedNumberKey", "");
                    String msg = this.prefs.getString("ATUserMessageKey", "");
                    // A stored message wins; otherwise the field's hint, a blank line and the
                    // saved number form the default, e.g. hint H and number 0109 give "H\n\n0109".
                    if (msg.isEmpty())
                    {
                        msg = this.messageInput.getHint().toString() + "\n\n" + savedNumber;
                    }

                    this.messageInput.setText(msg);// 메시지 내용..
                    break;
                case 3:
                    // With lastStep 3 there is no notification page. The nested call raises step
                    // to 4, where no case matches, and lastStep follows it, so back and close now
                    // finish with -1. The wizard layout is then replaced by the finish screen, the
                    // service is enabled and the first-launch preference is set to false.
                    if(lastStep == step){
                        goToStep(-1);
                        lastStep = step;
                        this.setContentView(R.layout.activity_at_message);
                        findViewById(R.id.btn_next).setVisibility(View.GONE);
                        findViewById(R.id.btn_finish).setVisibility(View.VISIBLE);
                        TextView title = (TextView) this.findViewById(R.id.title);
                        TextView content = (TextView) this.findViewById(R.id.content);
                        title.setVisibility(View.VISIBLE);
                        title.setText(this.getString(R.string.THEFT_SET_FIN_DES01));
                        content.setText(this.getString(R.string.THEFT_SET_FIN_DES02));
                        AntiTheftManager.enableService(this);
                        this.prefs.putBoolean("ATFirstLauncher", false);
                    } else {
                        // With lastStep 4 the notification-access page is shown; the message field
                        // stops taking focus and the keyboard left open from the message page is
                        // hidden.
                        this.flipper.showNext();
                        this.messageInput.setFocusable(false);
                        this.confirmButton.setText(this.getString(R.string.THEFT_SET_6_BTN01));
                        this.hideKeyboard();
                        break;
                    }

            }

            // The progress indicator receives step + 1, e.g. 3 after moving to page 2.
            this.setupHelper.goToStep(this.step + 1);
        }
    }

    /**
     * Accepts any non-null, non-empty string; digits and length are not checked.
     */
    private boolean isValidNumber(String number)
    {
        if (number != null && !number.isEmpty())
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    private void initViews()
    {
        // Must run after the wizard layout is inflated, since every lookup targets it. Before
        // Lollipop the fourth step is offered only when isNotificationListenerEnabled returns
        // true; from Lollipop on it is always offered. lastStep and the StepProgress count are set
        // together.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            if(isNotificationListenerEnabled()){
                lastStep = 4;
                this.setupHelper = new StepProgress(this, 4);
            } else {
                lastStep = 3;
                this.setupHelper = new StepProgress(this);
            }
        } else {
            lastStep = 4;
            this.setupHelper = new StepProgress(this, 4);
        }
        this.flipper = (ViewFlipper) this.findViewById(R.id.flpr_content);
        this.confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        this.trustedNumberInput = (EditText) this.findViewById(R.id.edit_trusted_number);
        this.messageInput = (EditText) this.findViewById(R.id.edit_lock_message);
        this.scrollView = (ScrollView) this.findViewById(R.id.scroll);
    }

    /**
     * True when this package name occurs anywhere in the secure enabled_notification_listeners
     * setting, which is a substring test. Otherwise it is still true when more than one activity
     * answers the notification listener settings intent; one or none gives false.
     */
    private boolean isNotificationListenerEnabled(){
        final String REQUIRED = "enabled_notification_listeners";
        boolean notificationAvailable = false;
        String setting = Settings.Secure.getString(this.getContentResolver(), REQUIRED);
        String packageName = this.getPackageName();
        if (setting == null || !setting.contains(packageName) ){
            Intent settingsIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            List list = this.getPackageManager().queryIntentActivities(settingsIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 1 ){
                    notificationAvailable = true;
            }
        } else {
            notificationAvailable = true;
        }
        return notificationAvailable;
    }


    public void hideKeyboard()
    {
        // The string is the value of Context.INPUT_METHOD_SERVICE; the message field's window
        // token selects the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) this.getSystemService("input_method");

        imm.hideSoftInputFromWindow(this.messageInput.getWindowToken(), 0);

    }


    private void loadSavedNumber()
    {
        String savedNumber = this.prefs.getString("ATSavedNumberKey", "");

        // 17자를 넘으면 잘라낸다
        if (savedNumber.length() > 17)
        {
            savedNumber = savedNumber.substring(0, 17);
        }

        // Setting the text fires afterTextChanged, so a non-empty saved number also enables
        // confirm.
        this.trustedNumberInput.setText(savedNumber);
        this.trustedNumberInput.setSelection(savedNumber.length());
        this.trustedNumberInput.requestFocus();
    }

    private void showExitDialog()
    {
            // Not cancelable, so only its buttons close it: the positive one, labelled cancel,
            // only closes the dialog, and the negative one ends the wizard with -3.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this)
                            .setTitle(this.getString(R.string.COM_PRODUCT_SHORT_NAME)).setMessage(R.string.THEFT_SET_0_DES02).setCancelable(false)
                            .setPositiveButton(this.getString(R.string.COM_BTN_CANCEL), new DialogCancelListener(this))
                            .setNegativeButton(this.getString(R.string.COM_BTN_USE_NOT), new CancelNotUseListener(this));

            // 대화상자를 만들어 보여준다.
            builder.create().show();

    }

    private void scrollToBottom()
    {
        // The 800 ms delay runs the scroll after the page change started by the same confirm.
        this.scrollView.postDelayed(new ScrollDownTask(this), 800);
    }




    /**
     * 모드에 맞는 설정 단계를 디스플레이 한다.
     * 예 : MODE_LOCK 이면 연락처 설정, MODE_ALARM 이면 메시지 설정을 디스플레이 한다.
     */
    public void restoreStep()
    {
        // MODE_NORMAL matches no case, so its page and step are left as they are; other modes are
        // reset to their single page on every resume.
        switch (mode)
        {
            case MODE_SMS:
            case MODE_LAST:
                step = 0;
                flipper.setDisplayedChild(0);
                break;

            case MODE_LOCK:
                step = 1;
                flipper.setDisplayedChild(1);
                this.confirmButton.setText(this.getString(R.string.COM_BTN_APPLY));
                // Fills the number field, which also enables confirm when a number is saved.
                loadSavedNumber();
                break;

            case MODE_ALARM:
                step = 2;
                flipper.setDisplayedChild(2);
                this.confirmButton.setText(this.getString(R.string.COM_BTN_APPLY));
                // A null number shows the stored message without changing it.
                showMessage(null);
                break;

            case MODE_WIPE:
                step = 3;
                flipper.setDisplayedChild(3);
                this.confirmButton.setText(this.getString(R.string.THEFT_SET_6_BTN01));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning from notification settings (request 2) arrives here, so access is checked
        // directly before the finish screen is posted.
        if (resultCode == RESULT_CANCELED)  // 취소 결과 (알림 접근 설정 화면에서 복귀 포함)
        {
            if (requestCode == 2 && isNotificationListenerEnabled() && mode == MODE_NORMAL)
            {
                this.handler.post(new ShowFinishTask(this));
                this.confirmButton.setEnabled(false);
                this.confirmButton.setText(this.getString(R.string.THEFT_SET_6_TXT01));
            }
            // A cancelled result also ends the wizard with -4 while shouldFinishOnStop is set.
            if (shouldFinishOnStop)
            {
                this.finishWithResult(-4);
            }

            return;
        }
        else
        {
            // Request 0 is device admin activation and 1 is the contact picker, both launched from
            // this class; other codes are ignored.
            switch (requestCode)
            {
                case 0:  // 관리자 모드 액티비티 호출
                    if (resultCode == RESULT_OK) //관리자 설정이면..
                    {
                            // The posted task re-enables the button and passes RESULT_OK (-1) to
                            // goToStep, which leaves the admin page in normal mode or finishes in
                            // other modes; the button stays disabled until it runs.
                            this.handler.post(new PostResultTask(this, resultCode));
                            this.confirmButton.setEnabled(false);
                            this.confirmButton.setText(this.getString(R.string.THEFT_SET_1_BTN02));
                    }
                    break;
                case 1: // 연락처 모드
                    if (resultCode == RESULT_OK)
                    {
                        // The picker's URI supplies the contact id through its last path segment.
                        String contactNumber = this.getContactNumber(data.getData());

                        if (this.isValidNumber(contactNumber))
                        {
                            this.savePref("ATSavedNumberKey", contactNumber);
                            this.loadSavedNumber();
                        }
                        else
                        {
                            // A contact without a number leaves the saved number unchanged and
                            // shows the warning instead.
                            WarningDialog dialog = new WarningDialog(this);
                            dialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }

        }


    }

    @Override
    public void onBackPressed()
    {
        // Clearing the flag stops onStop from replacing this result with -4. A finished setup
        // returns -1, normal mode asks through the exit dialog, and single-page modes return -2.
        this.shouldFinishOnStop = false;
        if (step == lastStep)
        {
            this.finishWithResult(-1);
        }
        else if (mode == MODE_NORMAL)
        {
            showExitDialog();
        }
        else
        {
            this.finishWithResult(-2);
        }

    }


    /**
     * X버튼 클릭
     */
    public void onClose(View view)
    {
        // Unlike back, closing outside normal mode returns -1 rather than -2.
        if(step == lastStep || mode != MODE_NORMAL){
            this.finishWithResult(-1);
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
            super.onConfigurationChanged(config);

            // A hardware keyboard is now available.
            if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
            {
                // Posted rather than run now, so the scroll executes after this configuration
                // callback returns.
                this.scrollView.post(new ScrollToTopTask(this));
            }

    }

    /**
     * 확인 버튼 클릭
     */
    public void onConfirm(View view)
    {
        // Cleared on every confirm; pages 0 and 3 launch other activities, and onStop must not end
        // the wizard while they are shown.
        this.shouldFinishOnStop = false;
        String msg;
        Intent helpIntent;
        switch (this.step){
            case 0: //관리자 설정
                this.shouldFinishOnStop = false;
                ComponentName adminComponent = new ComponentName(this, ATAdminReceiver.class);
                Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                intent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent);
                this.startActivityForResult(intent, 0);
                break;
            case 1: // 연락처 설정
            case 5:
                String number = this.trustedNumberInput.getText().toString();

                // In normal mode an empty number leaves the page as it is; in other modes the
                // wizard finishes with -1 even when nothing was saved.
                if (this.mode == MODE_NORMAL)
                {
                    // Called on every confirm of this page, before the number is checked.
                    new AntiTheftManager(this).saveSimNumber();

                    if (this.isValidNumber(number))
                    {
                        this.savePref("ATSavedNumberKey", number);
                        this.goToStep(-1);
                    }
                }
                else
                {
                    if (this.isValidNumber(number))
                    {
                        this.savePref("ATSavedNumberKey", number);
                        // In a single-page mode a new number also replaces the number at the end
                        // of the stored message.
                        this.showMessage(number);
                    }

                    this.goToStep(-1);
                }
                break;
            case 2: // 메시지 ...
                msg = this.messageInput.getText().toString();

                if (msg.isEmpty())
                {
                    // An empty message falls back to the hint, so the stored message is never
                    // empty after this page.
                    msg = this.messageInput.getHint().toString();
                }

                this.savePref("ATUserMessageKey", msg);


                if (this.mode != MODE_NORMAL)
                {

                    // -2 finishes a single-page mode; -1 moves normal mode on to the next page.
                    this.goToStep(-2);
                }
                else
                {
                    this.goToStep(-1);
                }
                break;
            case 3:
                this.shouldFinishOnStop = false;
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 2);
                // The floating help service starts alongside the settings screen with type 4 and
                // the settings package; onResume stops it when the wizard returns.
                helpIntent = new Intent(this.getApplicationContext(), FloatingHelpService.class);
                helpIntent.putExtra("floatinghelptype", 4);
                helpIntent.putExtra("floatinghelppkg", "com.android.settings");
                this.startService(helpIntent);
                break;
        }

        // Runs after every confirm, including ones that finish the activity.
        this.scrollToBottom();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);

            // Only has an effect when the activity is shown as a floating window, where touches
            // outside then no longer finish it.
            this.setFinishOnTouchOutside(false);


            this.prefs = new PreferenceStore(this);
            this.mode = this.getIntent().getIntExtra("extra_config", MODE_NORMAL);

            if (this.mode == MODE_NORMAL)
            {
                this.setContentView(R.layout.activity_at_message);
            }
            else
            {
                // Other modes skip the intro and build the wizard now, so its views exist before
                // onResume calls restoreStep.
                this.onNext(null);
            }

    }

    /**
     * 완료 버튼 클릭
     */
    public void onFinish(View view)
    {
            // Ends the wizard with -1, equal to RESULT_OK.
            this.finishWithResult(-1);
    }

    /**
     * 다음 버튼 클릭
     */
    public void onNext(View view)
    {
        // Inflating the wizard layout replaces the intro, and initViews must follow before any
        // view field is used. In normal mode LoadSetupTask is posted through the number field's
        // handler so it runs after this call returns, and numberLoaded keeps it from being posted
        // twice.
        this.setContentView(R.layout.activity_at_wizard);
        this.initViews();
        this.trustedNumberInput.addTextChangedListener(this);
        if (this.mode == MODE_NORMAL && !this.numberLoaded)
        {
            this.trustedNumberInput.getHandler().post(new LoadSetupTask(this));
        }
    }

    @Override
    protected void onResume()
    {
            // Armed on every resume; launches from this class clear it, so only some other stop
            // finishes the wizard. The floating help service started on the notification page is
            // stopped when the wizard returns.
            this.shouldFinishOnStop = true;
            super.onResume();
            this.restoreStep();
            this.stopService(new Intent(this.getApplicationContext(), FloatingHelpService.class));
    }

    /**
     * Opens the contact picker as request 1; any failure to start it is swallowed and leaves the
     * wizard unchanged.
     */
    public void onSelectFromContacts(View view) //연락처 선택 진입
    {

        try
        {
            this.shouldFinishOnStop = false;
            Intent pickIntent = new Intent("android.intent.action.PICK");
            pickIntent.setType("vnd.android.cursor.dir/contact");
            this.startActivityForResult(pickIntent, 1);
        }
        catch (Exception e)
        {


        }

    }

    @Override
    protected void onStop()
    {
        // While the flag is still set, the admin flag is set through AntiTheftUtils and the wizard
        // finishes with -4.
        if (this.shouldFinishOnStop)
        {
            AntiTheftUtils.setAdminFlag(true);
            this.finishWithResult(-4);
        }

        super.onStop();

    }

}
