/*
 * Drives the licence flows under Robolectric: the EULA screen's registration request, the start-up
 * and alarm-driven status checks, licence-key entry, the mapping from server result codes to
 * stored status, and expiry reminders. Most tests start a LicenceServer on its default port and
 * act through a real activity, receiver or manager. They then read the server's recorded requests,
 * each a map of query fields plus decrypted data.* fields, and the status held by the feature
 * AuthManager singleton. That singleton and the port outlive a single test, so each server is
 * stopped in a finally block and resetStatus sets the status back to 0 after every test.
 * Background work is waited on with await, which keeps pumping the main looper.
 */
package com.telsarix.v3mobilesecurity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.stub.LicenceServer;
import com.telsarix.v3mobilesecurity.guidewizard.EulaSupportActivity;
import com.telsarix.v3mobilesecurity.main.EulaUtil;
import com.telsarix.v3mobilesecurity.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Licence: EULA registration, status check and licence key against the licence server's stand-in, and the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
    /**
     * Robolectric's application for the current test; the PreferenceStore over it is where these
     * tests read the last result, last check time and premium type that the code under test
     * stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(context);

    /**
     * Polls done for up to 15 seconds, idling the paused main looper between 20 ms sleeps so
     * callbacks posted from background threads get to run. It returns quietly on timeout, so every
     * caller asserts the same condition again afterwards to fail with a clear message.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle flushes anything posted in the same pass that made done true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status lives in a process-wide singleton: leave it as a fresh install has it. */
    @After
    public void resetStatus() {
        com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(context).setAuthStatus(0);
    }

    /**
     * Reads the status from the same singleton that resetStatus clears, which is not the auth
     * package's AuthManager that eachResultCodeStoresItsStatus constructs directly.
     */
    private int authStatus() {
        return com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(context).getAuthStatus();
    }

    @Test
    public void eulaAcceptanceRegistersAndGoesOnFreeOrStaysOnAFailedConnection() throws Exception {
        // Started before the screen is built so the registration request sent on Next is recorded
        // by it.
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        try {
            EulaSupportActivity eula = Robolectric.buildActivity(EulaSupportActivity.class).setup().get();
            // Next stays disabled until the EULA toggle is ticked, which the next click does.
            assertFalse(eula.findViewById(R.id.btnNext).isEnabled());
            eula.findViewById(R.id.tbEULA).performClick();
            eula.findViewById(R.id.btnNext).performClick();
            // The registration answer arrives off the main thread, and the screen finishes only
            // once it has been handled.
            await(eula::isFinishing);
            assertTrue(eula.isFinishing());
            // Result 70, then status 3 with isAuthValid false: the same pairing that
            // eachResultCodeStoresItsStatus ties to reply code 70.
            assertEquals(70, shadowOf(eula).getResultCode());
            assertTrue(AuthScheduler.getInstallTime(context) > 0);
            assertEquals(3, authStatus());
            assertFalse(com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(context).isAuthValid());
            // the query as the stand-in reads it
            Map<String, String> query = server.requests.get(0);
            assertEquals("/auth", query.get("path"));
            assertEquals("0x01", query.get("prod"));
            assertEquals(String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode), query.get("ver"));
            assertEquals(context.getPackageName(), query.get("pkg"));
            assertEquals("3", query.get("engver"));
            // data= is keyed AES the stand-in decrypts: the device id comes through
            assertNull(query.get("data.error"));
            // No data.error means the server could decrypt the data field, and the device id
            // inside it must match DeviceInfo's.
            assertEquals(DeviceInfo.getDeviceId(context), query.get("data.did"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so the second half
            // and later tests can connect or fail as intended.
            server.stop();
        }

        // no server: the answer is missing (-255), the screen stays with Next enabled again
        EulaSupportActivity eula = Robolectric.buildActivity(EulaSupportActivity.class).setup().get();
        eula.findViewById(R.id.tbEULA).performClick();
        eula.findViewById(R.id.btnNext).performClick();
        // Waits for Next to be re-enabled rather than for finishing, since after a failed
        // connection the screen stays open.
        await(() -> eula.findViewById(R.id.btnNext).isEnabled());
        assertTrue(eula.findViewById(R.id.btnNext).isEnabled());
        assertFalse(eula.isFinishing());
        assertEquals(context.getString(R.string.REGI_ER_TOST_TOAST06), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusCheckAtStartStoresExpiredAndTheAlarmReusesItForSixHours() throws Exception {
        // These grants and the prefs below describe an app already installed, onboarded and agreed
        // to, so that setup() reaches the start-up status check this test waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        prefs.put("versioncode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        prefs.put("product_init", true);
        prefs.put("guidewizard", true);
        prefs.put("initscancompleted", true);
        EulaUtil.setAgreed(context, true);
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The 0 default keeps the wait going until the check has stored its result.
            await(() -> prefs.get(AuthConstants.PREF_LAST_RESULT_AUTH_KEY, 0) == 70);
            assertEquals(70, prefs.get(AuthConstants.PREF_LAST_RESULT_AUTH_KEY, 0));
            assertEquals(3, authStatus());
            assertEquals("/auth", server.requests.get(0).get("path"));
            // Snapshot of how many requests have arrived so far, so the alarm checks can be told
            // apart from the start-up one.
            int sent = server.requests.size();
            // within 6 hours the alarm's check uses the stored answer, nothing is sent
            new AuthAlarmReceiver().onReceive(context, new Intent());
            // A fixed sleep rather than await, because the expected outcome is that nothing
            // happens; 300 ms gives a stray request time to show up.
            Thread.sleep(300);
            assertEquals(sent, server.requests.size());
            // after 6 hours the server is asked again
            prefs.put(AuthConstants.PREF_LAST_TIME_AUTH_KEY, System.currentTimeMillis() - 6 * 3600 * 1000L - 1);
            new AuthAlarmReceiver().onReceive(context, new Intent());
            // Exactly one new request is expected, not one per receiver call.
            await(() -> server.requests.size() == sent + 1);
            assertEquals(sent + 1, server.requests.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void licenceKeyIsSentAndRefused() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@mail.example", "com.google"));
        LicenceServer server = new LicenceServer(LicenceServer.DEFAULT_PORT);
        try {
            // Captured so the end of the test can show that a refused key leaves the status as it
            // was.
            int before = authStatus();
            GlobalLicenseActivity screen = Robolectric.buildActivity(GlobalLicenseActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.edit_billing_telsarix_1)).setText("ABCD");
            ((EditText) screen.findViewById(R.id.edit_billing_telsarix_2)).setText("EFGH");
            // The premium button stays disabled until the agree toggle is clicked.
            assertFalse(screen.findViewById(R.id.global_premium_telsarix_button).isEnabled());
            screen.findViewById(R.id.global_agreetoggle).performClick();
            screen.findViewById(R.id.global_premium_telsarix_button).performClick();
            // Any toast ends the wait; the next line checks that it is the refusal text.
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(context.getString(R.string.REGI_ER_TOST_TOAST02), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // The key goes to /dst, with its two fields joined by a hyphen: ABCD and EFGH give
            // ABCD-EFGH, both as the plain formal parameter and inside the encrypted data.
            assertEquals("/dst", server.requests.get(0).get("path"));
            assertEquals("ABCD-EFGH", server.requests.get(0).get("formal"));
            assertEquals("ABCD-EFGH", server.requests.get(0).get("data.licensekey"));
            assertEquals(before, authStatus());
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachResultCodeStoresItsStatus() throws Exception {
        // Parallel arrays: codes[i] is served, status[i] is the expected status afterwards and
        // stored[i] says whether the code is kept as the last result. A null code means the reply
        // has no ResultCode line at all.
        String[] codes = {"52", "62", "70", "71", "72", "73", "80", null};
        int[] status = {1, 0, 3, 2, 9, 9, 9, 9};
        boolean[] stored = {true, true, true, true, false, false, false, false};
        // A one-element array so the handler lambda, which can only capture effectively final
        // locals, sees each new reply body.
        String[] reply = new String[1];
        // Port 0 lets the system pick a free loopback port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // reply[0] is read when the request arrives, so it must be set before fetch is called.
            byte[] body = reply[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AuthManager manager = new AuthManager(context);
            for (int i = 0; i < codes.length; i++) {
                // An INI-like body: a [Telsarix] section header followed by key=value lines, with
                // the ResultCode line left out for the null case.
                reply[0] = "[Telsarix]\n" + (codes[i] == null ? "" : "ResultCode=" + codes[i] + "\n")
                        + "ServerDate=20261201\nExpireDate=20261211\nPType=1\n";
                ServerResponse response = new com.telsarix.mobilecommon.UpdateMgmt.auth.AuthManager()
                        .fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/auth");
                // fetch parses the body into a ServerResponse; without a ResultCode line the
                // result code comes back null.
                assertEquals(codes[i], response.getResultCode());
                // Removing the key makes the -1 default below mean that nothing was stored.
                prefs.remove(AuthConstants.PREF_LAST_RESULT_AUTH_KEY);
                // 9 is a sentinel: rows expecting status 9 (codes 72, 73, 80 and missing) prove
                // that applyServiceState left the status alone.
                com.telsarix.v3mobilesecurity.feature.AuthManager.getInstance(context).setAuthStatus(9);
                manager.applyServiceState(response);
                manager.storeAuthResult(response);
                // codes[i] as the message identifies which row failed.
                assertEquals(codes[i], status[i], authStatus());
                // parseInt is only reached for stored rows, none of which have a null code.
                assertEquals(codes[i], stored[i] ? Integer.parseInt(codes[i]) : -1,
                        prefs.get(AuthConstants.PREF_LAST_RESULT_AUTH_KEY, -1));
            }
            // the expiry day counts as a day left
            assertEquals(11, AuthDates.getDaysUntilExpiry(context));
            // PType=1 from the reply is kept as the string "1".
            assertEquals("1", prefs.get(AuthConstants.PREF_PREMIUM_TYPE_KEY, ""));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void remindersComeAt15And7And4And1DaysLeftOnce() throws Exception {
        // The same yyyyMMdd form as the ServerDate and ExpireDate lines above.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        // The server date is today, so days left are counted from now.
        AuthDates.setServerDate(context, day.format(new Date(now)));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AuthScheduler scheduler = new AuthScheduler(context);
        for (int left = 16; left >= 0; left--) {
            // The expiry day counts as a day left, so for left days the expiry is set left - 1
            // days ahead; for example, left 15 puts it 14 days from today.
            AuthDates.setExpiredDate(context, day.format(new Date(now + (left - 1) * 86400000L)));
            // Cleared before each call so the size below counts only the notifications this call
            // raised.
            notifications.cancelAll();
            // Result 62 is the code that the table above maps to status 0.
            scheduler.handleAuthResult(62, false);
            boolean reminder = left == 15 || left == 7 || left == 4 || left == 1;
            assertEquals("days left " + left, reminder ? 1 : 0, shadowOf(notifications).size());
            if (reminder) {
                // shown once per day
                notifications.cancelAll();
                // A second call on the same day must raise nothing, even though the earlier
                // notification was cancelled.
                scheduler.handleAuthResult(62, false);
                assertEquals(0, shadowOf(notifications).size());
            }
        }
        // fewer than 15 days left: the daily check alarm is set
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // a paid answer never reminds
        AuthDates.setExpiredDate(context, day.format(new Date(now + 7 * 86400000L)));
        // The alert flag is cleared so that a missing notification comes from the 52 result and
        // not from the once-per-day rule.
        prefs.put(AuthConstants.PREF_AUTH_ALERT_STATUS_KEY, false);
        notifications.cancelAll();
        scheduler.handleAuthResult(52, false);
        assertEquals(0, shadowOf(notifications).size());
    }
}
