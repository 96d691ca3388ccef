/*
 * Exercises the PIN feature through its screens and helpers under Robolectric: choosing a PIN, the
 * PIN dialog in each mode, the lock screen, the photo taken after five wrong tries, fingerprint
 * unlocking and the launcher badge. Each test starts with auth status 1, app lock's unlocked state
 * reset, the camera permission granted and a plain host activity. Each test ends by setting the
 * status back to 0 and removing any AsyncTask executor override. Result codes from dialog and
 * lock-screen callbacks collect in results, and next takes the application's started activities in
 * order, so each call uses up one intent.
 */
package com.telsarix.v3mobilesecurity.pincode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.applock.AppLockActivity;
import com.telsarix.v3mobilesecurity.applock.AppLockManager;
import com.telsarix.v3mobilesecurity.badge.PincodeStatsStore;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.fingerprint.*;
import com.telsarix.v3mobilesecurity.main.MenuNavigator;
import com.telsarix.v3mobilesecurity.main.PremiumDialog;
import com.telsarix.v3mobilesecurity.permission.PermissionRequester;
import com.telsarix.v3mobilesecurity.privategallery.PGMultiViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** PIN: setting it, each way of entering it, the intruder photo, the backup mail, fingerprint and the badge. */
@RunWith(RobolectricTestRunner.class)
public class PincodeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new ArrayList<>();
    /**
     * A plain activity that owns the dialogs and starts menu navigation.
     */
    private Activity host;

    @Before
    public void paidWithCamera() {
        AuthManager.getInstance(app).setAuthStatus(1);
        AppLockManager.getInstance(app).resetUnlocked();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unpaid() {
        AuthManager.getInstance(app).setAuthStatus(0);
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Works for a Dialog or an Activity by taking its window's decor view; the text is set
     * directly, then done is clicked.
     */
    private static void enter(Object screen, String pin) {
        View root = screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : ((Activity) screen).getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.pincode_input)).setText(pin);
        root.findViewById(R.id.input_done).performClick();
    }

    private PincodeDialog dialog(int mode) {
        // The callback appends its result code r to results and ignores its first argument.
        PincodeDialog d = new PincodeDialog(host, mode, (c, r) -> results.add(r));
        d.show();
        return d;
    }

    private PincodeActivity lockScreen() {
        // Request id 8, plus the package the lock screen guards; a right PIN records that package
        // as unlocked.
        return Robolectric.buildActivity(PincodeActivity.class, new Intent(app, PincodeActivity.class)
                .putExtra("pincode_reqid", 8).putExtra("pincode_pkg", "com.example.mail")).setup().get();
    }

    private void openAppLock() {
        MenuNavigator.navigateToMenuItem(host, new PermissionRequester(host), MenuNavigator.MENU_APP_LOCK_PERMISSION, false);
    }

    @Test
    public void firstPinIsSetHashedAndMailedThenAppLockOpens() {
        openAppLock();
        // With no PIN stored yet, app lock first starts the setting screen, which is built here
        // from that intent.
        PincodeSettingActivity s = Robolectric.buildActivity(PincodeSettingActivity.class, next()).setup().get();
        // OK can't be tapped on the empty screen
        assertFalse(s.doneButton.isEnabled());
        s.pincodeInput.setText("123");
        s.pincodeConfirm.setText("123");
        // Three characters keep OK disabled, in line with the four-character minimum of
        // isValidPincode.
        assertFalse(s.doneButton.isEnabled());
        s.pincodeInput.setText("135790");
        s.pincodeConfirm.setText("135790");
        s.doneButton.performClick();
        // Stored in the preferences file pcs under the key pcs as 64 lowercase hex characters, the
        // length of a SHA-256 digest.
        assertTrue(app.getSharedPreferences("pcs", 0).getString("pcs", "").matches("[0-9a-f]{64}"));
        assertTrue(PinCodeUtil.matchesPincode(app, "135790"));

        PincodeBackupActivity b = Robolectric.buildActivity(PincodeBackupActivity.class, next()).setup().get();
        b.findViewById(R.id.sendbtn).performClick();
        // The started intent is a chooser that wraps the mail in EXTRA_INTENT; the mail body
        // carries the PIN as plain text.
        Intent chooser = next(), mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("135790"));
        // Even a cancelled mail lets the flow go on to AppLockActivity.
        shadowOf(b).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(AppLockActivity.class.getName(), next().getComponent().getClassName());

        // With status 3, the same menu entry opens PremiumDialog instead.
        AuthManager.getInstance(app).setAuthStatus(3);
        openAppLock();
        assertEquals(PremiumDialog.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void eachDialogModeAnswers100ForTheRightPinAndMinus100WhenLeft() {
        PinCodeUtil.savePincode(app, "2468");
        // Modes 4 and 8 are left out here: mode 4 leads to fingerprint settings further down, and
        // mode 8 is entered through the keypad below.
        for (int mode : new int[]{1, 2, 3, 5, 6, 7, 9}) {
            results.clear();
            PincodeDialog d = dialog(mode);
            enter(d, "1111");
            // A wrong PIN keeps the dialog open, changes the hint to PASW_DES03 and reports
            // nothing, since the first recorded result is the 100.
            assertTrue(d.isShowing());
            assertEquals(app.getString(R.string.PASW_DES03), ((EditText) d.findViewById(R.id.pincode_input)).getHint().toString());
            enter(d, "2468");
            assertEquals(Integer.valueOf(100), results.get(0));
        }
        results.clear();
        PincodeDialog keypad = dialog(8);
        // Mode 8 is entered through the key table rather than the text field.
        for (char c : "2468".toCharArray()) tap(keypad.findViewById(R.id.key_table), c);
        keypad.findViewById(R.id.input_done).performClick();
        // Backing out of a fresh mode 8 dialog reports -100 and starts the home screen.
        dialog(8).onBackPressed();
        assertEquals("[100, -100]", results.toString());
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Walks the table's rows one level deep and taps each child whose tag is the digit as a
     * string, with a down and an up at (1,1). A digit with no tagged key is skipped without error.
     */
    private static void tap(View keys, char digit) {
        for (int i = 0; i < ((ViewGroup) keys).getChildCount(); i++) {
            ViewGroup row = (ViewGroup) ((ViewGroup) keys).getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
                if (String.valueOf(digit).equals(row.getChildAt(j).getTag())) {
                    row.getChildAt(j).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    row.getChildAt(j).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                }
        }
    }

    @Test
    public void theFifthWrongPinLocksInputExceptInModeNine() {
        PinCodeUtil.savePincode(app, "2468");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Mode 9 serves as the control: it gets the same wrong PINs.
        PincodeDialog free = dialog(9), locked = dialog(1);
        for (int i = 0; i < 5; i++) {
            // Checked before each pair, so the locked dialog stays usable through the fourth wrong
            // PIN and locks on the fifth.
            assertTrue(locked.findViewById(R.id.pincode_input).isEnabled());
            enter(free, "1111");
            enter(locked, "1111");
        }
        assertTrue(free.findViewById(R.id.pincode_input).isEnabled());
        assertFalse(locked.findViewById(R.id.pincode_input).isEnabled());
        // no camera: the failure is recorded without a photo and the dialog closes
        assertEquals("[-100]", results.toString());
        // The failure waits in PincodeMugshotStore type 1. The preference keyed by its directory
        // path ends with the five tries and the no-photo text, separated by |.
        assertTrue(new PincodeMugshotStore(app, 1).isPending());
        assertTrue(new PreferenceStore(app).getString(new PincodeMugshotStore(app, 1).getDirPath(), "")
                .endsWith("|1111|1111|1111|1111|1111|" + app.getString(R.string.PASW_ERR_PIC_VIEW_TXT011)));
    }

    @Test
    public void fiveWrongPinsOnALockedAppTakeAnIntruderPhotoListedWithABadge() {
        PinCodeUtil.savePincode(app, "2468");
        // One front camera at index 0, so a photo can be taken.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        PincodeActivity lock = lockScreen();
        for (int i = 0; i < 5; i++) enter(lock, "9999");
        // After the fifth wrong PIN, the keypad's delete key is disabled as well.
        assertFalse(lock.findViewById(R.id.key_delete).isEnabled());
        // the hidden capture window gets its surface
        SurfaceView preview = (SurfaceView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The callbacks are copied before the loop, so a callback that changes the list cannot
        // break the iteration; surfaceCreated lets the capture go ahead.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks()))
            cb.surfaceCreated(preview.getHolder());
        assertTrue(lock.isFinishing());
        // The photo is saved as a .jpg file, the preference keyed by its absolute path records the
        // five tries, and the badge broadcast counts 1.
        File[] photos = new PincodeMugshotStore(app, 1).getMugshotFiles(9);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        assertTrue(new PreferenceStore(app).getString(photos[0].getAbsolutePath(), "").contains("|9999|9999|9999|9999|9999|"));
        assertEquals(1, lastBroadcast().getIntExtra("badge_count", 0));

        // app lock announces it; viewing opens the photo list and clears the badge
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        Robolectric.buildActivity(AppLockActivity.class).setup();
        // The view button of the announcing dialog opens the photo list for type 1, sends a badge
        // of 0 and clears the pending state.
        ShadowDialog.getLatestDialog().findViewById(R.id.view).performClick();
        Intent list = next();
        assertEquals(PGMultiViewActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("ACTIVITY_SEND_MUGSHOT_TYPE", 0));
        assertEquals(0, lastBroadcast().getIntExtra("badge_count", -1));
        assertFalse(new PincodeMugshotStore(app, 1).isPending());
    }

    /**
     * The last broadcast sent so far; throws if none was sent.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void lockScreenUnlocksWithTheRightPinAndGoesHomeOnBack() {
        PinCodeUtil.savePincode(app, "2468");
        // The callback is static, so it also receives results from lock screens built after this
        // call.
        PincodeActivity.setCallback((c, r) -> results.add(r));
        PincodeActivity lock = lockScreen();
        enter(lock, "1357");
        // A wrong PIN typed in the field leaves the lock screen open; the right one entered on the
        // keypad closes it.
        assertFalse(lock.isFinishing());
        for (char c : "2468".toCharArray()) tap(lock.findViewById(R.id.key_table), c);
        lock.findViewById(R.id.input_done).performClick();
        assertTrue(lock.isFinishing());
        assertEquals("[100]", results.toString());
        // The unlocked package is the pincode_pkg extra set by lockScreen.
        assertEquals("com.example.mail", AppLockManager.getInstance(app).getUnlockedPackage());

        PincodeActivity other = lockScreen();
        // Back on a second lock screen finishes it and starts the home screen.
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void androidFingerprintOpensItsSettingsAndUnlocksSamsungIsAbsent() {
        // Before the shadows report a secure keyguard, the permission, enrolled prints and
        // detected hardware, the support check answers FP_UNKNOWN; with all four set, it answers
        // FP_ANDROID.
        assertEquals(FingerprintHandler.FP_UNKNOWN, FingerprintHandler.getSupportManufacture(host));
        FingerprintManager fm = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sfm = Shadow.extract(fm);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        sfm.setHasEnrolledFingerprints(true);
        sfm.setIsHardwareDetected(true);
        assertEquals(FingerprintHandler.FP_ANDROID, FingerprintHandler.getSupportManufacture(host));

        PinCodeUtil.savePincode(app, "2468");
        // The right PIN in mode 4 starts the fingerprint settings screen.
        enter(dialog(4), "2468");
        PincodeFPSettingActivity screen = Robolectric.buildActivity(PincodeFPSettingActivity.class, next()).setup().get();
        PincodeSettingsFragment f = (PincodeSettingsFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // Clicking pcssubsetting starts PincodeSettingActivity so a new PIN can be chosen.
        f.onPreferenceClick(f.findPreference("pcssubsetting"));
        // a new PIN with the fingerprint box ticked, confirmed with the keyboard's Done key
        PincodeSettingActivity s = Robolectric.buildActivity(PincodeSettingActivity.class, next()).setup().get();
        ((android.widget.CheckBox) s.findViewById(R.id.fingerset)).setChecked(true);
        s.pincodeInput.setText("1357");
        s.pincodeConfirm.setText("1357");
        // The Done editor action submits the form just as the button does; the ticked box stores
        // SODA_FP as true.
        s.pincodeConfirm.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(PinCodeUtil.matchesPincode(app, "1357"));
        assertTrue(new PreferenceStore(app).getBoolean("SODA_FP", false));

        // Robolectric has no AndroidKeyStore, so FingerprintAndroid's graph stops before the dialog:
        // the dialog is made here as FingerprintModule makes it
        PincodeActivity lock = lockScreen();
        FingerprintDialog prompt = new FingerprintDialog();
        // The builder field is private, so reflection sets it with the shadowed FingerprintManager
        // that the test controls.
        ReflectionHelpers.setField(prompt, "mFingerprintUiHelperBuilder", new FingerprintUiHelper.FingerprintUiHelperBuilder(fm));
        prompt.setFingerprintListener(lock);
        prompt.show(lock.getFragmentManager(), "FP_DIALOG");
        // Idling lets the dialog show and start listening before success is reported.
        shadowMainLooper().idle();
        sfm.authenticationSucceeds();
        // Delayed work after success gets 200 ms of looper time before the lock screen must be
        // finishing.
        shadowMainLooper().idleFor(Duration.ofMillis(200));
        assertTrue(lock.isFinishing());

        // Samsung Pass's stand-in reports the feature absent: nothing is offered
        assertFalse(FingerprintSamsung.isFingerprintSamsung(host));
        FingerprintSamsung samsung = new FingerprintSamsung();
        // The listener fails the test if it is called, so enabling must return without reporting a
        // result.
        samsung.setOnFingerprintListener(r -> fail());
        samsung.enableSamsungFingerprint(host);
    }

    @Test
    public void badgeShowsPhotosPlusLogsOnEachLauncher() {
        PincodeStatsStore stats = new PincodeStatsStore(app);
        // Counts add up across types: 2 and 3 give 5, and removing 2 from type 0 leaves 3.
        stats.notifyAdded(0, 2);
        stats.notifyAdded(1, 3);
        assertEquals(5, lastBroadcast().getIntExtra("badge_count", -1));
        stats.notifyRemoved(0, 2);
        assertEquals(3, lastBroadcast().getIntExtra("badge_count", -1));
        // After the manufacturer changes, the count goes out as a string under a launcher-specific
        // extra; removing with -1 from type 1 leaves 0.
        ShadowBuild.setManufacturer("sony");
        stats.notifyRemoved(1, -1);
        assertEquals("0", lastBroadcast().getStringExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE"));
    }

    @Test
    public void pinIsFourToSixteenCharactersStoredAsSha256() {
        // A fresh app has no PIN, so matching fails.
        assertFalse(PinCodeUtil.hasPincode(app));
        assertFalse(PinCodeUtil.matchesPincode(app, "1234"));
        assertFalse(PinCodeUtil.isValidPincode(""));
        // Valid lengths run from 4 to 16: empty, 3 and 17 characters fail, and 16 passes.
        assertFalse(PinCodeUtil.isValidPincode("123"));
        assertTrue(PinCodeUtil.isValidPincode("1234567890123456"));
        assertFalse(PinCodeUtil.isValidPincode("12345678901234567"));
        PinCodeUtil.savePincode(app, "1234");
        // The stored value equals the hex SHA-256 of 1234 itself.
        assertEquals("03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4",
                app.getSharedPreferences("pcs", 0).getString("pcs", null));
        // A longer PIN that starts with the saved one does not match.
        assertFalse(PinCodeUtil.matchesPincode(app, "12345"));
    }
}
