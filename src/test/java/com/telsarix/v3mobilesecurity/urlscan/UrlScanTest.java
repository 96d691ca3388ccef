package com.telsarix.v3mobilesecurity.urlscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;
import com.telsarix.mobilecommon.Util.EndeMgr.HashUtil;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.msgclient.MsgAnalyzer;
import com.telsarix.msgclient.stub.MsgCheckServer;
import com.telsarix.msgclient.urlcheck.UrlCheckResponse;
import com.telsarix.msgclient.urlcheck.UrlChecker;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.feature.AuthManager;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.main.LogRecorder;
import com.telsarix.v3mobilesecurity.main.MenuNavigator;
import com.telsarix.v3mobilesecurity.main.PremiumDialog;
import com.telsarix.v3mobilesecurity.scanresult.ScanResultManager;
import com.telsarix.v3mobilesecurity.urlscan.downloadtest.DownloadTestReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** URL scan (JOBS P1-P7) and the app side of message checks (Q1) against the check server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UrlScanTest {
    static final String BAD = "http://login.smish.example/kr";
    static final String CLEAN = "https://www.example.com/news";
    static final String CHROME = "com.android.chrome";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    private final PackageManager pm = app.getPackageManager();
    private final ComponentName chrome = new ComponentName(CHROME, "com.google.android.apps.chrome.Main");
    private MsgCheckServer server;
    private HttpServer other;

    /** Starts a download for a link to an .apk, as a browser engine does. */
    @Implements(WebView.class)
    public static class DownloadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            if (url.endsWith(".apk")) {
                getDownloadListener().onDownloadStart(url, "test", "", "application/vnd.android.package-archive", 4);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MsgCheckServer(0);
        System.setProperty(MsgAnalyzer.SERVER_URL_PROPERTY, server.getUrl());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0ffee0ddba11");
        AuthManager.getInstance(app).setAuthStatus(1);
        prefs.putBoolean(CardRepository.PREF_INIT_SCAN_COMPLETED, true);
        PackageInfo info = new PackageInfo();
        info.packageName = CHROME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHROME;
        info.applicationInfo.nonLocalizedLabel = "Chrome";
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(CHROME, new ColorDrawable());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(pm).addActivityIfNotPresent(chrome);
        shadowOf(pm).addIntentFilterForActivity(chrome, filter);
    }

    @After
    public void tearDown() {
        server.stop();
        if (other != null) {
            other.stop(0);
        }
        System.clearProperty(MsgAnalyzer.SERVER_URL_PROPERTY);
        AuthManager.getInstance(app).setAuthStatus(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String serve(String body) throws Exception {
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort();
    }

    private void scanOn() {
        UrlScanUtil.enableUrlScanActivity(app);
        prefs.putBoolean("KEY_URL_SCAN", true);
        UrlScanUtil.registerDevice(app, UrlScanUtil.createClient(app));
    }

    private UrlScanActivity tap(String url) {
        return Robolectric.buildActivity(UrlScanActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setComponent(new ComponentName(app, UrlScanActivity.class))).setup().get();
    }

    private Intent started(Class<?> target, long millis) throws InterruptedException {
        Intent[] found = new Intent[1];
        long end = System.currentTimeMillis() + millis;
        while (found[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                }
            }
            Thread.sleep(20);
        }
        return found[0];
    }

    /** The contents line of the first row of the URL (51) or message (52) log. */
    private String logRow(int type) throws Exception {
        USLogActivity log = Robolectric.buildActivity(USLogActivity.class,
                new Intent(app, USLogActivity.class).putExtra("KEY_EXTRA_LOG_TYPE", type)).setup().get();
        ListView list = log.findViewById(R.id.list_us_log);
        await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(type == 52 ? R.id.text_item_us_log_msg_contents
                : R.id.text_item_us_log_url_contents)).getText().toString();
    }

    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification("url.scan", 1105);
    }

    @Test
    public void p1TurningScanOnRegistersAndWalksTheDefaultBrowserSteps() throws Exception {
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MenuNavigator.navigateToMenuItem(home, null, MenuNavigator.MENU_APP_LOCK, false);
        assertEquals(USMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ActivityController<USMainActivity> mainController = Robolectric.buildActivity(USMainActivity.class).setup();
        USMainActivity main = mainController.get();
        CheckBox box = main.findViewById(R.id.check_us_main);
        assertFalse(box.isChecked());
        assertEquals("Chrome", ((TextView) main.findViewById(R.id.text_us_main_browser)).getText().toString());

        box.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, UrlScanActivity.class)));
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlScanSettingActivity.class.getName(), setting.getComponent().getClassName());
        await(() -> prefs.getString("KEY_DEVICE_HASH", null) != null);
        assertNotNull(server.clientOf(HashUtil.sha1("5f1c0ffee0ddba11")));

        ActivityController<UrlScanSettingActivity> controller = Robolectric.buildActivity(UrlScanSettingActivity.class, setting).setup();
        UrlScanSettingActivity steps = controller.get();
        ViewFlipper flipper = steps.findViewById(R.id.flipper_urlscan_set);
        Button next = steps.findViewById(R.id.btn_urlscan_set);
        next.performClick();
        next.performClick();
        next.performClick();
        // Chrome still opens links too: the settings are opened and the step stays
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(steps).getNextStartedActivity().getAction());
        assertEquals(2, flipper.getDisplayedChild());
        // the user leaves V3 the only app that opens links and comes back
        pm.setComponentEnabledSetting(chrome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        controller.pause().resume();
        assertEquals(3, flipper.getDisplayedChild());
        next.performClick();
        steps.onBackPressed();
        assertTrue(steps.isFinishing());
        assertTrue(prefs.getBoolean("KEY_URL_SCAN", false));

        mainController.pause().resume();
        assertTrue(box.isChecked());
        assertEquals(AlarmManager.RTC, shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().type);
    }

    @Test
    public void p2BadLinkIsOpenedThenBringsTheResultPageAndALogRow() throws Exception {
        scanOn();
        UrlScanActivity activity = tap(BAD);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(chrome, browser.getComponent());
        assertEquals(BAD, browser.getDataString());
        assertTrue(activity.isFinishing());

        Intent result = started(USResultActivity.class, 10000);
        await(() -> new SecurityDbManager().getMalLogs(51).size() == 1);
        assertEquals(9, new SecurityDbManager().getMalLogs(51).get(0).getState());
        assertEquals(app.getString(R.string.LOG_URL_TXT04, BAD), logRow(51));
        assertEquals(1, UrlScanUtil.getUrlTotalCount(app));
        assertEquals(1, UrlScanUtil.getUrlSmishingCount(app));

        USResultActivity page = Robolectric.buildActivity(USResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.LINK_NOTI_BLAC_TXT02, BAD), ((TextView) page.findViewById(R.id.text_us_result_url)).getText().toString());
        page.findViewById(R.id.btn_us_result).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void p2CleanLinkIsOpenedAndOnlyCounted() throws Exception {
        scanOn();
        assertEquals(CLEAN, shadowOf(tap(CLEAN)).getNextStartedActivity().getDataString());
        assertNull(started(USResultActivity.class, 1500));
        assertEquals(1, UrlScanUtil.getUrlTotalCount(app));
        assertEquals(0, UrlScanUtil.getUrlSmishingCount(app));
        assertTrue(new SecurityDbManager().getMalLogs(51).isEmpty());
        assertNull(notification());
    }

    @Test
    @Config(shadows = DownloadingWebView.class)
    public void p2LinkThatDownloadsIsOpenedInUrlCheckerAndItsFindingGoesToTheDownloadTest() throws Exception {
        String apk = serve("PK\u0003\u0004") + "/app.apk";
        scanOn();
        tap(apk);
        Intent[] sent = new Intent[1];
        await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                sent[0] = i.hasExtra(UrlChecker.EXTRA_RESPONSE) ? i : sent[0];
            }
            return sent[0] != null;
        });
        assertEquals(DownloadTestReceiver.class.getName(), sent[0].getComponent().getClassName());
        assertEquals(2, sent[0].getIntExtra("KEY_EXTRA_DOWNLOAD_TEST_CALLER", 0));
        UrlCheckResponse response = sent[0].getParcelableExtra(UrlChecker.EXTRA_RESPONSE);
        assertEquals(Arrays.asList(apk), response.getUrls());
        assertEquals(Arrays.asList(UrlChecker.STATUS_SUCCESS), response.getResultCodes());
    }

    @Test
    public void p3DeviceRegistersOnceForItsDataAndNotWhenTheServerFails() {
        UrlScanManager manager = new UrlScanManager(app);
        assertEquals(0, manager.getScanStatus(app));
        assertNotNull(server.clientOf(HashUtil.sha1("5f1c0ffee0ddba11")));
        assertEquals(40, prefs.getString("KEY_DEVICE_HASH", "").length());

        server.stop();
        assertEquals(0, manager.getScanStatus(app));
        prefs.putString("KEY_DEVICE_HASH", "old");
        assertEquals(-1, manager.getScanStatus(app));
        assertEquals("old", prefs.getString("KEY_DEVICE_HASH", null));
    }

    @Test
    public void p3CheckRefusedForAnUnknownDeviceRegistersAgainAndRetries() throws Exception {
        scanOn();
        server.stop();
        server = new MsgCheckServer(0);
        System.setProperty(MsgAnalyzer.SERVER_URL_PROPERTY, server.getUrl());

        tap(BAD);
        assertNotNull(started(USResultActivity.class, 10000));
        assertNotNull(server.clientOf(HashUtil.sha1("5f1c0ffee0ddba11")));
        await(() -> new SecurityDbManager().getMalLogs(51).size() == 1);
    }

    @Test
    public void p4UrlLogListsCheckedLinksAndIsRemoved() throws Exception {
        AASMessage message = new AASMessage(null, null, null, BAD);
        message.setCheckResult(9);
        message.setPackageName("Chrome");
        LogRecorder.getInstance(app).logMessage(message, 51);

        USMainActivity main = Robolectric.buildActivity(USMainActivity.class).setup().get();
        main.findViewById(R.id.layout_us_main_url_result).performClick();
        USLogActivity log = Robolectric.buildActivity(USLogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = log.findViewById(R.id.list_us_log);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(log).clickMenuItem(R.id.action_us_log_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SecurityDbManager().getMalLogs(51).isEmpty());
        assertEquals(View.VISIBLE, log.findViewById(R.id.layout_us_log_nodata).getVisibility());
    }

    @Test
    public void p5GuideOpensFromTheMenuAndPagesWithinFivePages() {
        USMainActivity main = Robolectric.buildActivity(USMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_us_guide);
        USGuideActivity guide = Robolectric.buildActivity(USGuideActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewFlipper flipper = guide.findViewById(R.id.flipper_us_guide);
        MotionEvent right = MotionEvent.obtain(0, 0, 0, 400, 100, 0);
        MotionEvent left = MotionEvent.obtain(0, 0, 0, 100, 100, 0);
        for (int i = 0; i < 6; i++) {
            guide.onFling(right, left, -1000, 0);
        }
        assertEquals(4, flipper.getDisplayedChild());
        guide.onFling(left, right, 1000, 0);
        assertEquals(3, flipper.getDisplayedChild());
        guide.onFling(right, MotionEvent.obtain(0, 0, 0, 100, 400, 0), -1000, 0);
        assertEquals(3, flipper.getDisplayedChild());
    }

    @Test
    public void p6DailyWatchdogNotifiesWhileAnotherBrowserOpensLinksAndLaterPostponesIt() throws Exception {
        UrlScanUtil.enableUrlScanActivity(app);
        prefs.putBoolean("KEY_URL_SCAN", true);
        long before = System.currentTimeMillis();
        new USChecker().onReceive(app, new Intent(app, USChecker.class));
        await(() -> notification() != null);
        Notification notification = notification();
        assertEquals(7, shadowOf(notification.actions[1].actionIntent).getSavedIntent().getIntExtra("from", 0));
        long at = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + AlarmManager.INTERVAL_DAY && at <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(at, prefs.getLong("KEY_USCHECK_DATE", 0));

        Thread.sleep(5);
        app.sendBroadcast(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification());
        assertTrue(prefs.getLong("KEY_USCHECK_DATE", 0) > at);

        // "Settings" brings the URL scan screen with from 7, which turns scan on
        USMainActivity main = Robolectric.buildActivity(USMainActivity.class, new Intent().putExtra("from", 7)).setup().get();
        assertEquals(UrlScanSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchdogStaysQuietWhenScanIsOffOrV3IsTheOnlyBrowser() throws Exception {
        UrlScanUtil.enableUrlScanActivity(app);
        USChecker.checkAndSchedule(app);
        assertNull(started(Object.class, 300));
        assertNull(notification());

        prefs.putBoolean("KEY_URL_SCAN", true);
        pm.setComponentEnabledSetting(chrome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        USChecker.checkAndSchedule(app);
        assertNull(started(Object.class, 300));
        assertNull(notification());
    }

    @Test
    public void p7DownloadTestReportsWhatWasFoundAndNotifiesWhenAsked() throws Exception {
        scanOn();
        UrlCheckResponse response = new UrlCheckResponse();
        response.setUrls(new ArrayList<>(Arrays.asList("http://parcel-fee.example/a.apk")));
        response.setStatuses(new ArrayList<>(Arrays.asList(UrlChecker.STATUS_SUCCESS)));
        new DownloadTestReceiver().onReceive(app, new Intent(app, DownloadTestReceiver.class)
                .putExtra("KEY_EXTRA_DOWNLOAD_TEST_CALLER", 2)
                .putExtra("KEY_EXTRA_DOWNLOAD_TEST_POPUP", true)
                .putExtra(UrlChecker.EXTRA_RESPONSE, response));
        await(() -> notification() != null);
        assertNotNull(notification());
    }

    @Test
    public void q1MessagesCheckedInOneBatchGiveCardsAndLogRows() throws Exception {
        UrlScanManager manager = new UrlScanManager(app);
        manager.getScanStatus(app);
        AASMessage bad = new AASMessage("01012345678", "Parcel held: " + BAD, "1717200000000", BAD);
        AASMessage clean = new AASMessage("0212345678", "News " + CLEAN, "1717200001000", CLEAN);

        ArrayList<AASMessage> checked = manager.scanMessages(new ArrayList<>(Arrays.asList(bad, clean)));
        assertEquals(2, checked.size());
        assertEquals(9, bad.getRank());
        assertEquals(2, clean.getRank());
        // the inbox reader (not in the tree) takes rank 9 as smishing
        for (AASMessage message : checked) {
            message.setCheckResult(message.getRank() == 9 ? 9 : 0);
        }
        ArrayList<AASMessage> found = manager.filterByType(checked);
        assertEquals(Arrays.asList(bad), found);

        ScanResultManager.getInstance(app).addMessages(found, false);
        LogRecorder.getInstance(app).logMessages(found, 52);
        ArrayList<CardItem> cards = ScanResultManager.getInstance(app).getRecordsByKind(9);
        assertEquals(1, cards.size());
        assertEquals(120, cards.get(0).getType());
        assertEquals("01012345678", cards.get(0).getPath());
        assertEquals(1, new SecurityDbManager().getMalLogs(52).size());
        assertEquals("Content: Parcel held: " + BAD, logRow(52));
    }

    @Test
    public void messageServerGivesFieldTextsNoticeBlackCountAndEngineVersion() throws Exception {
        server.putFieldTexts(app.getPackageName(), "Sender", "Link");
        UrlScanUtil.registerDevice(app, UrlScanUtil.createClient(app));
        MsgAnalyzer analyzer = new MsgAnalyzer("10001", HashUtil.sha1("5f1c0ffee0ddba11"), app.getPackageName());
        SparseArray<String> texts = analyzer.fetchFieldTexts(app.getPackageName());
        assertEquals(2, texts.size());
        assertEquals("Link", texts.get(1));
        assertNotNull(analyzer.getNoticeRevision());
        assertEquals("3", analyzer.getBlackCount());
        assertEquals("20240601000000", analyzer.getEngineVersion());
    }

    @Test
    public void refusedClientVersionIsKeptAsPermanentErrorAndNothingIsCounted() throws Exception {
        System.setProperty(MsgAnalyzer.SERVER_URL_PROPERTY, serve("0|20200"));
        UrlScanUtil.enableUrlScanActivity(app);
        prefs.putBoolean("KEY_URL_SCAN", true);
        tap(BAD);
        await(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() > 0);
        assertTrue(prefs.getBoolean("KEY_PERMANENT_ERROR", false));
        assertNull(started(USResultActivity.class, 300));
        assertEquals(0, UrlScanUtil.getUrlTotalCount(app));
    }

    @Test
    public void linkIsNotCheckedWithAnExpiredLicenceOrScanOffOrBeforeTheFirstScan() {
        UrlScanUtil.enableUrlScanActivity(app);
        UrlScanActivity activity = tap(CLEAN);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        AuthManager.getInstance(app).setAuthStatus(3);
        MenuNavigator.navigateToMenuItem(activity, null, MenuNavigator.MENU_APP_LOCK, false);
        assertEquals(PremiumDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        prefs.putBoolean("KEY_URL_SCAN", true);
        Intent next = shadowOf(tap(BAD)).getNextStartedActivity();
        assertEquals(PremiumDialog.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("premiumType", 0));
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs.putBoolean(CardRepository.PREF_INIT_SCAN_COMPLETED, false);
        Intent view = shadowOf(tap(CLEAN)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(CLEAN, view.getDataString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, UrlScanActivity.class)));
    }
}
