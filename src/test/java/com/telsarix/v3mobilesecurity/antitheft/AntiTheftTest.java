/*
 * Drives the anti-theft feature in Robolectric: the set-up wizard, the settings screens, and SMS
 * commands delivered as PDUs in an ordered SMS_RECEIVED broadcast. setUp sets auth status, runs
 * AsyncTasks inline, gives a ready SIM with a subscriber id, saves PIN 1234 and registers a
 * low-priority receiver that records each SMS the app lets through. Most tests call arm, then
 * receiveSms, then runStartedService to run the ATCommandService the app's receiver started, and
 * read the reply with lastSms. smsSent reports a send as done so the next queued SMS goes out, and
 * fix feeds a GPS position.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.app.AlertDialog;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.pincode.PinCodeUtil;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.scanresult.SecurityCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Anti-theft jobs L1-L9 (SMS as real PDUs through CallSmsReceiver), then the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {
    /**
     * Same action as Telephony.Sms.Intents.SMS_RECEIVED_ACTION.
     */
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String OWNER = "01012345678";
    /**
     * The same digits as OWNER with dashes; arm stores this form, so the trusted-number checks
     * must match OWNER despite the dashes, as the wipe test shows.
     */
    private static final String TRUSTED = "010-1234-5678";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AntiTheftManager mgr = new AntiTheftManager(app);
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Its size shows how many received SMS the app did not consume.
     */
    private final List<Intent> passedOn = new ArrayList<>();

    @Before
    public void setUp() {
        AuthManager.getInstance(app).setAuthStatus(1);
        // AsyncTasks then run on the calling thread at execute, so their results are there when
        // the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Saved as the current SIM; the new-SIM test changes it to a different id.
        shadowOf(tm).setSubscriberId("450051234567890");
        // Commands must carry this PIN; tests use 9999 as a wrong one.
        PinCodeUtil.savePincode(app, "1234");
        // the messaging app, below CallSmsReceiver
        IntentFilter filter = new IntentFilter(SMS_RECEIVED);
        // Priority -1 puts this receiver after the app's receiver in the ordered broadcast, so it
        // sees only messages the app does not abort.
        filter.setPriority(-1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                passedOn.add(i);
            }
        }, filter);
    }

    /** What set-up leaves: device admin, service on, trusted number, lock message. */
    private void arm() {
        // Makes ATAdminReceiver an active admin in the shadow policy manager, which lock, password
        // and wipe calls need.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, ATAdminReceiver.class));
        mgr.setSetting(8, true);
        mgr.setSetting(4, TRUSTED);
        mgr.setSetting(0, "Call me");
        new PreferenceStore(app).putBoolean("ATFirstLauncher", false);
    }

    /** SMS-DELIVER PDU: no SMSC, national sender, UCS-2 text. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Digits are packed two per byte, so an odd-length number gets an F filler: OWNER, with 11
        // digits, becomes 12.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        out.write(0);
        out.write(4);
        // Counts digits before padding, 11 for OWNER, not bytes.
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped: "01" becomes 0x10 and the final "8F"
            // becomes 0xF8.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        byte[] head = {0, 8, 0x62, 0x21, 0x61, 0x70, 0x23, 0, 0};
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(head, 0, head.length);
        // The byte count of the UTF-16BE text, two per character, so "#lock 1234" gives 20; write
        // keeps only the low 8 bits, so bodies must stay under 128 characters.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private void receiveSms(String from, String body) {
        // Sent ordered so the app's receiver can abort it; the format extra tells the platform
        // parser the PDU is 3GPP.
        app.sendOrderedBroadcast(new Intent(SMS_RECEIVED).putExtra("pdus", new Object[]{pdu(from, body)})
                .putExtra("format", "3gpp"), null);
        // Runs the queued receivers before the test checks passedOn or started services.
        shadowMainLooper().idle();
    }

    /** Runs the ATCommandService that was started, as the system would. */
    private ATCommandService runStartedService() {
        // getNextStartedService removes the intent it returns, so each call uses up one start; the
        // assertion checks that it was the command service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ATCommandService.class.getName(), started.getComponent().getClassName());
        // The started service is built and given onStartCommand with start id 1 by hand, because
        // startService alone does not run it here.
        ATCommandService service = Robolectric.buildService(ATCommandService.class, started).create().startCommand(0, 1).get();
        shadowMainLooper().idle();
        return service;
    }

    private static String lastSms(String to) {
        // Only the latest sent message is checked, so each reply must be read before the next SMS
        // goes out.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(to, sent.getDestinationAddress());
        return sent.getText();
    }

    /** The radio reports the SMS at the head of the queue as sent. */
    private void smsSent() {
        // RESULT_OK as the initial code is what a successful send delivers to the sent intent.
        app.sendOrderedBroadcast(new Intent("AT_SmsSend_Pintent"), null, null, null, Activity.RESULT_OK, null, null);
        shadowMainLooper().idle();
    }

    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The location manager passes the fix to its listeners, and idle runs their callbacks
        // before the reply is read.
        shadowOf(lm).simulateLocation(fix);
        shadowMainLooper().idle();
    }

    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    private static View row(ListView list, int position, int id) {
        // Each call builds a new row view through the adapter, so the click reaches that row's
        // listener without the list being laid out.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Confirms the device-admin request the wizard made. */
    private void grantAdmin(ATWizardActivity wizard) {
        wizard.findViewById(R.id.btn_confirm).performClick();
        Intent admin = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        // The admin is marked active before the result arrives, so the wizard finds it active when
        // it handles the result.
        shadowOf(dpm).setActiveAdmin(admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        shadowOf(wizard).receiveResult(admin, Activity.RESULT_OK, null);
        shadowMainLooper().idle();
    }

    @Test
    public void l1SetUpTrustedNumberDeviceAdminAndNotificationAccess() {
        ATMainActivity main = Robolectric.buildActivity(ATMainActivity.class).setup().get();
        // With nothing set up, the main screen starts the wizard for a result as soon as it opens.
        Intent wizardIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ATWizardActivity wizard = Robolectric.buildActivity(ATWizardActivity.class, wizardIntent).setup().get();
        wizard.findViewById(R.id.btn_next).performClick();
        shadowMainLooper().idle();
        grantAdmin(wizard);
        ((EditText) wizard.findViewById(R.id.edit_trusted_number)).setText(OWNER);
        View confirm = wizard.findViewById(R.id.btn_confirm);
        // Confirm is clicked three times; the next started-for-result intent after that is the
        // notification-listener settings request.
        confirm.performClick();
        confirm.performClick();
        confirm.performClick();
        Intent access = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", access.getAction());
        // Access is granted by writing the secure setting directly, then CANCELED is returned as
        // the settings screen does, so the wizard must check the setting, not the result code.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ATNotificationListener.class).flattenToString());
        shadowOf(wizard).receiveResult(access, Activity.RESULT_CANCELED, null);
        shadowMainLooper().idle();
        wizard.findViewById(R.id.btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        // The wizard's result is handed to the main screen by hand, since the two activities are
        // not linked here.
        shadowOf(main).receiveResult(wizardIntent, Activity.RESULT_OK, null);
        assertTrue(AntiTheftManager.isServiceEnabled(app));
        // The owner number is appended to the lock message after a blank line.
        assertTrue(((String) mgr.getSetting(0)).endsWith("\n\n" + OWNER));
        assertEquals(OWNER, ((TextView) main.findViewById(R.id.trusted_number)).getText().toString());
        assertTrue(((CheckBox) main.findViewById(R.id.switch_activate)).isChecked());
        // Only the length of setting 7 is checked: 32 characters.
        assertEquals(32, ((String) mgr.getSetting(7)).length());
    }

    @Test
    public void l2SettingsScreenOpensBackupAndDescriptionAndTurnsOff() {
        arm();
        // A Google account gives the backup mail its recipient.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        ATMainActivity main = Robolectric.buildActivity(ATMainActivity.class).setup().get();
        assertEquals(TRUSTED, ((TextView) main.findViewById(R.id.trusted_number)).getText().toString());
        ListView items = main.findViewById(R.id.description_list);

        // Row 1's button opens the backup screen, and row 2's arrow opens the description.
        row(items, 1, R.id.btn_str).performClick();
        ATBackupActivity backup = Robolectric.buildActivity(ATBackupActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        backup.findViewById(R.id.send_btn).performClick();
        Intent chooser = shadowOf(backup).getNextStartedActivityForResult().intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, null);
        // Returning from the mail chooser finishes the backup screen.
        assertTrue(backup.isFinishing());

        row(items, 2, R.id.arrow).performClick();
        ATDescriptionActivity description = Robolectric.buildActivity(ATDescriptionActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(6, ((ListView) description.findViewById(R.id.desc_list)).getAdapter().getCount());

        // The switch asks for confirmation, and the negative button is the one that turns the
        // service off.
        main.findViewById(R.id.switch_activate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowMainLooper().idle();
        assertFalse(AntiTheftManager.isServiceEnabled(app));
        assertEquals(View.GONE, main.findViewById(R.id.trusted_number).getVisibility());
    }

    @Test
    public void backupScreenStaysOpenWhileTheUserAddsAnAccount() {
        ActivityController<ATBackupActivity> backup = Robolectric.buildActivity(ATBackupActivity.class).setup();
        backup.get().findViewById(R.id.account_btn).performClick();
        assertEquals("android.settings.ADD_ACCOUNT_SETTINGS", shadowOf(backup.get()).getNextStartedActivity().getAction());
        // Pause and stop, as when the account settings cover the screen, must not finish it.
        backup.pause().stop();
        assertFalse(backup.get().isFinishing());
    }

    @Test
    public void l3CommandWithTheRightPinIsTakenAndCarriedOutAWrongPinIsIgnored() {
        arm();
        // With a wrong PIN the SMS is passed on to the messaging app and no service starts.
        receiveSms(OWNER, "#lock 9999");
        assertEquals(1, passedOn.size());
        assertNull(shadowOf(app).getNextStartedService());

        // The upper-case command with the right PIN is taken: passedOn stays at 1, so commands
        // match regardless of case.
        receiveSms(OWNER, "#LOCK 1234");
        assertEquals(1, passedOn.size());
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(0, started.getIntExtra(AntiTheftUtils.KEY_SERVICE_TYPE, -1));
        assertEquals(OWNER, started.getStringExtra(AntiTheftUtils.EXTRA_SMS_NUMBER));
        assertArrayEquals(new String[]{"#LOCK", "1234"}, started.getStringArrayExtra(AntiTheftUtils.EXTRA_SMS_RESULT));
        runStartedService();
        // Lock sets the device password to the PIN.
        assertEquals("1234", shadowOf(dpm).getLastSetPassword());
        assertTrue(locked());
    }

    @Test
    public void l4LockShowsTheMessageScreenAndRepliesBySms() {
        arm();
        receiveSms(OWNER, "#lock 1234");
        runStartedService();
        assertEquals(true, mgr.getSetting(1));
        assertEquals(app.getString(R.string.THEFT_SMS_DES41), lastSms(OWNER));

        // Screen-on makes the app start the lock-message screen, whose intent is taken from the
        // queue of started activities.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowMainLooper().idle();
        ATLockMessageActivity screen = Robolectric.buildActivity(ATLockMessageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Call me", ((TextView) screen.findViewById(R.id.lock_message)).getText().toString());
    }

    @Test
    public void l5LocateLocksAndRepliesWithThePosition() {
        arm();
        // GPS must be enabled, or the reply is the unknown-position text checked in the help test.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        receiveSms(OWNER, "#locate 1234");
        runStartedService();
        assertTrue(locked());
        fix(37.5, 127.25);
        // The position appears as text and again in a geo URI with zoom 15.
        assertEquals("Device location: 37.5, 127.25 geo:37.5,127.25?q=37.5,127.25&z=15", lastSms(OWNER));
    }

    @Test
    public void l6WipeFromTheTrustedNumberResetsTheDeviceAndRemoveDeletesData() throws Exception {
        arm();
        receiveSms(OWNER, "#wipe 1234");
        runStartedService();
        assertEquals(app.getString(R.string.THEFT_SMS_DES71), lastSms(OWNER));
        // The reset waits for this sent notice, so no wipe can happen before it.
        smsSent();
        // the reset follows the sent notice and a 10 s delay
        for (int i = 0; i < 150 && shadowOf(dpm).getWipeCalledTimes() == 0; i++) {
            // Real sleeps, not looper idling, so the delay has to run off the paused main looper;
            // 150 tries of 100 ms allow 15 s for the 10 s delay.
            Thread.sleep(100);
        }
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());

        // Storage is mounted so the photo can be created and the remove command can reach it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
        receiveSms(OWNER, "#remove 1234");
        runStartedService();
        assertEquals(app.getString(R.string.THEFT_SMS_DES51), lastSms(OWNER));
        assertFalse(photo.exists());
        assertTrue(locked());
    }

    @Test
    public void l7RingPlaysTheAlarmAtFullVolumeFor20Seconds() {
        arm();
        // A 60 s alarm tone, so playback is stopped by the 20 s ring limit and not by the end of
        // the tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        receiveSms(OWNER, "#ring 1234");
        runStartedService();
        assertEquals(String.format(app.getString(R.string.THEFT_SMS_DES61), 20), lastSms(OWNER));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Vibration lasts the same 20 s as the ring.
        assertEquals(20000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        shadowMainLooper().idleFor(Duration.ofSeconds(20));
        // After 20 s of looper time the player has been released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void l8NewSimIsReportedToTheTrustedNumberTheOwnersOrAnUnknownOneIsNot() {
        arm();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent inService = new Intent("android.intent.action.SERVICE_STATE").putExtra("state", ServiceState.STATE_IN_SERVICE);
        // The first pass has no saved SIM and the second repeats the saved one; neither starts the
        // service.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(inService);
            shadowMainLooper().idle();
            assertNull(shadowOf(app).getNextStartedService());
            mgr.saveSimNumber();
        }

        // A subscriber id that differs from the saved one, so the next in-service broadcast counts
        // as a new SIM.
        shadowOf(tm).setSubscriberId("450059999999999");
        app.sendBroadcast(inService);
        shadowMainLooper().idle();
        assertEquals(true, mgr.getSetting(11));
        runStartedService();
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        fix(37.5, 127.25);
        assertEquals(app.getString(R.string.THEFT_SMS_DES_DES06) + "\nNew subscriber ID: 450059999999999", lastSms(TRUSTED));
        // Once the SIM notice is sent, the queued position message follows.
        smsSent();
        assertTrue(lastSms(TRUSTED).startsWith("Device location: 37.5, 127.25"));
    }

    @Test
    public void l9CommandNotificationsAreHiddenAndAdminRemovalLeavesACardThatReenables() {
        arm();
        ATNotificationListener listener = Robolectric.buildService(ATNotificationListener.class).create().get();
        // An ordinary message stays visible, but a command with its PIN is cancelled.
        post(listener, "Dinner at 7");
        assertEquals(1, listener.getActiveNotifications().length);
        post(listener, "#locate 1234");
        assertEquals(0, listener.getActiveNotifications().length);

        // Losing device admin turns the service off and adds a status 701 record, which the card
        // shows.
        new ATAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertFalse(AntiTheftManager.isServiceEnabled(app));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityCardView card = new SecurityCardView(home);
        card.bindCard(ScanResultManager.getInstance(app).getRecordsByStatus(701).get(0), 0);
        card.findViewById(R.id.rlAntiTheftBtn).performClick();
        ATWizardActivity wizard = Robolectric.buildActivity(ATWizardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        grantAdmin(wizard);
        // The enabled broadcast is delivered by hand; it finishes the wizard, turns the service on
        // and clears the 701 record.
        new ATAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertTrue(wizard.isFinishing());
        assertTrue(AntiTheftManager.isServiceEnabled(app));
        assertEquals(0, ScanResultManager.getInstance(app).getRecordsByStatus(701).size());
    }

    private void post(ATNotificationListener listener, String text) {
        Notification sms = new Notification.Builder(app, "sms").setContentTitle(OWNER).setContentText(text).build();
        // The id is the text's hash, so each distinct text gets its own notification.
        shadowOf(listener).addActiveNotification("com.android.mms", text.hashCode(), sms);
        StatusBarNotification[] active = listener.getActiveNotifications();
        listener.onNotificationPosted(active[active.length - 1]);
    }

    @Test
    public void parserTakesEachCommandWithItsPinAndLetsMalformedMessagesPass() {
        arm();
        ATCommandService service = Robolectric.buildService(ATCommandService.class).create().get();
        for (int i = 0; i < AntiTheftUtils.COMMANDS.length; i++) {
            // Each command in upper case returns its index in COMMANDS, so the array order defines
            // the result codes.
            assertEquals(i, (int) new CommandTask(service).runCommand("0", AntiTheftUtils.COMMANDS[i].toUpperCase(), "1234"));
        }
        assertEquals(-1, (int) new CommandTask(service).runCommand("0", "#lock", "9999"));
        // #help needs no PIN and returns 6.
        assertEquals(6, (int) new CommandTask(service).runCommand("0", "#help"));
        dpm.removeActiveAdmin(new ComponentName(app, ATAdminReceiver.class));
        // Without device admin even the right PIN gives -1.
        assertEquals(-1, (int) new CommandTask(service).runCommand("0", "#lock", "1234"));

        // No PIN, a PIN split by a space, no '#', and an unknown command: all four pass to the
        // messaging app and start nothing.
        for (String malformed : new String[]{"#lock", "#lock 12 34", "lock 1234", "#unlock 1234"}) {
            receiveSms(OWNER, malformed);
        }
        assertEquals(4, passedOn.size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void onlyTheTrustedNumberMayWipeOrRemoveAnyOtherOnlyLocks() {
        arm();
        String stranger = "01099998888";
        receiveSms(stranger, "#wipe 1234");
        // A stranger's wipe reaches the service but is not carried out, and the device is still
        // locked.
        assertFalse(runStartedService().wipeRequested);
        assertEquals(app.getString(R.string.THEFT_SMS_DES74), lastSms(stranger));
        assertTrue(locked());
        receiveSms(stranger, "#remove 1234");
        runStartedService();
        assertEquals(app.getString(R.string.THEFT_SMS_DES52), lastSms(stranger));
        // After both commands from the stranger, no wipe was ever called.
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void helpAndUnknownPositionReplies() {
        arm();
        receiveSms(OWNER, "#help");
        runStartedService();
        // Help replies without locking the device.
        assertFalse(locked());
        assertEquals(String.format(app.getString(R.string.THEFT_SMS_DES111), ""), lastSms(OWNER));
        smsSent();
        // then the help page (its server is named in ams.dsr)
        assertTrue(lastSms(OWNER).endsWith("?seq=1&locale=en_us"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, locate at once sends the no-position reply.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        receiveSms(OWNER, "#locate 1234");
        runStartedService();
        assertEquals(app.getString(R.string.THEFT_SMS_DES_DES05), lastSms(OWNER));
    }
}
