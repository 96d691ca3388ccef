/*
 * Keeps listeners in two static registries, a pending set and a map of interval sets, and delivers
 * integer states to them when request-code intents arrive. It also shows or removes the foreground
 * notification. Static helpers change a registry or a preference, then start the service with a
 * code under EXTRA_REQ_CODE. onStartCommand routes that code to dispatchState, to the tick handler
 * or to the foreground switch. Because the registries are static they outlive a service instance,
 * so onDestroy dispatches state 1 and then clears them.
 */
package com.telsarix.v3mobilesecurity.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.ScanManager;
import com.telsarix.v3mobilesecurity.applock.AppLockManager;
import com.telsarix.v3mobilesecurity.callblock.CallBlockSettings;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.main.DummyMain;
import com.telsarix.v3mobilesecurity.main.MainEventReceiver;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;

import java.util.HashMap;
import java.util.HashSet;

import junit.framework.Assert;

/**
 * 알림창 노출용 서비스
 */
@SuppressLint("UseSparseArrays")
public class StaticService extends Service {
    /**
     * Intent extra carrying one of the REQ_ codes or STATE_LIMIT; a missing extra reads as
     * NO_CODE, which no case in onStartCommand handles, so that intent does nothing.
     */
    public static final String EXTRA_REQ_CODE = "req_code";
    public static final int NO_VALUE = -1;

    public static final int REQ_DISPATCH = 0;                    // 이벤트 분배를 요청
    public static final int REQ_POST_MESSAGE = 1;                // 메시지 전송을 요청
    public static final int REQ_REFRESH = 2;
    public static final int REQ_RESUME = 3;
    public static final int REQ_NOTIFY_FOREGROUND = 4;            // 포그라운드 모드로 전환
    public static final int REQ_NOTIFY_BACKGROUND = 5;            // 백그라운드 모드로 전환
    public static final int REQ_MSG_SYNC = 6;
    public static final int REQ_NOTIFY_MAIN = 7;

    private static final int NO_CODE = -1;
    /**
     * Sent as a request code when the first timed listener is registered; it lies outside 0 to 7,
     * so it never collides with a REQ_ code.
     */
    private static final int STATE_LIMIT = 100;
    private static final String PREFS_NAME = "ss";
    private static final String KEY_ICON = "icon";
    private static final String KEY_QUICK = "quick";

    /**
     * Maps an interval in milliseconds to its listeners. removeTarget drops a key once its set is
     * empty, so an empty map means there are no timed listeners. One listener may sit under
     * several intervals.
     */
    static HashMap<Long, HashSet<ServiceEventListener>> serviceTargets = new HashMap<Long, HashSet<ServiceEventListener>>();
    /**
     * Listeners here receive every dispatched state until a state 4 dispatch notifies them and
     * then empties the set.
     */
    private static HashSet<ServiceEventListener> pendingTargets = new HashSet<ServiceEventListener>();
    /**
     * Overwritten by every add or move, so it holds the last interval requested, not the smallest.
     */
    static long intervalMillis = 400;    // 이벤트 갱신 주기
    /**
     * Reset only when a timed listener is added to an empty map.
     */
    static long startTimeMillis = 0;
    /**
     * NO_VALUE means no progress is shown; larger values are shown as a percentage out of 100 in
     * the notifications.
     */
    private static int scanProgress = NO_VALUE;            // 포그라운드 상태 수신값
    private final TickHandler messageHandler;

    public StaticService() {
        messageHandler = new TickHandler(this);
    }

    /**
     * The explicit component sends the broadcast to MainEventReceiver only; a distinct request
     * code keeps this PendingIntent from replacing others.
     */
    public static PendingIntent createBroadcastIntent(Context context, int targetRequestCode, int flags) {
        Intent intent = new Intent("ACTION_START_DUMMYMAIN");
        intent.setComponent(new ComponentName(context, MainEventReceiver.class));
        return PendingIntent.getBroadcast(context, targetRequestCode, intent, flags);
    }

    /**
     * The key and value extra tells DummyMain where the launch came from; PendingIntent matching
     * ignores extras, so only a different request code keeps two launches with different values
     * apart.
     */
    public static PendingIntent createLaunchIntent(Context context, String key, int value, int targetRequestCode, int flags) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, DummyMain.class));
        intent.putExtra(key, value);
        return PendingIntent.getActivity(context, targetRequestCode, intent, flags);
    }

    /**
     * Pending listeners are notified before timed ones. The sets are iterated directly, so a
     * listener must not add or remove targets from inside onServiceEvent.
     */
    private void dispatchState(int state) {
        if (!pendingTargets.isEmpty()) {
            for (ServiceEventListener listener : pendingTargets) {
                listener.onServiceEvent(this, state);
            }

            // Clearing after the loop means pending listeners still receive state 4 once before
            // they are dropped.
            if (state == 4) {
                pendingTargets.clear();
            }
        }

        if (!serviceTargets.isEmpty()) {
            for (Long dueTime : serviceTargets.keySet()) {
                for (ServiceEventListener listener : serviceTargets.get(dueTime)) {
                    listener.onServiceEvent(this, state);
                }
            }
        }
    }

    /**
     * 요청 주기를 지정한다.
     *
     * @param interval 요청 주기.
     */
    public static void setInterval(long interval) {
        intervalMillis = interval;
    }

    /**
     * The foreground or background code is chosen from the icon preference and the initial scan
     * flag; onStartCommand then starts or stops foreground mode.
     */
    public static void requestUpdate(Context context) {
        boolean showIcon = isIconShown(context);
        Intent intent = new Intent(context, StaticService.class);

        if (showIcon) {
            intent.putExtra(EXTRA_REQ_CODE, REQ_NOTIFY_FOREGROUND);
        } else {
            intent.putExtra(EXTRA_REQ_CODE, REQ_NOTIFY_BACKGROUND);
        }

        context.startService(intent);
    }

    public static void setScanProgress(Context context, int progress) {
        // Repeating a value sends nothing: after setScanProgress(ctx, 40), a second call with 40
        // returns here, and only a new value such as 41 refreshes the notification.
        if (scanProgress == progress)
            return;

        scanProgress = progress;
        requestUpdate(context);
    }

    public static void setIconEnabled(Context context, boolean show) {
        // apply updates the in-memory preferences at once, so the isIconShown call in
        // requestUpdate already sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ICON, show).apply();
        requestUpdate(context);
    }

    private static boolean removeTarget(long dueTime, ServiceEventListener target) {
        boolean result;

        // Returns false when nothing is registered under dueTime or when the target is absent from
        // that set.
        if (serviceTargets.get(dueTime) == null) {
            result = false;
        } else {
            result = serviceTargets.get(dueTime).remove(target);

            if (serviceTargets.get(dueTime).isEmpty()) {
                serviceTargets.remove(dueTime);
            }
        }

        return result;
    }

    /**
     * 지정된 대리자에 백그라운드 작업을 연결한다.
     *
     * @param context Context.
     * @param target  ServiceListener.
     * @return true이면 연결 성공, false는 이미 연결되어 있는 경우.
     */
    public static boolean addTarget(Context context, ServiceEventListener target) {
        boolean result;

        // Both assertions throw AssertionFailedError on null before any registry changes.
        Assert.assertNotNull(context);
        Assert.assertNotNull(target);

        // A duplicate returns false and starts nothing; a new pending listener triggers
        // REQ_REFRESH, which dispatches state 0 to every listener.
        if (pendingTargets.contains(target)) {
            result = false;
        } else {
            pendingTargets.add(target);
            startRequest(context, REQ_REFRESH);
            result = true;
        }

        return result;
    }

    /**
     * 지정된 대리자에 백그라운드 작업을 연결한다.
     *
     * @param context  Context.
     * @param target   ServiceListener.
     * @param interval 요청 주기.
     * @return 연결 성공이면 true. 연결이 이미 연결되어 있을 경우 false.
     */
    public static boolean addTimedTarget(Context context, ServiceEventListener target, long interval) {
        boolean result;

        Assert.assertNotNull(context);
        Assert.assertNotNull(target);
        Assert.assertTrue(interval > 0);

        int code = REQ_RESUME;
        // Example: the first listener, at 1000 ms, finds the map empty, so the code becomes
        // STATE_LIMIT and the start time resets; a second listener at 500 ms keeps REQ_RESUME and
        // only causes a state 0 dispatch.
        if (serviceTargets.values().isEmpty()) {
            code = STATE_LIMIT;
            startTimeMillis = System.currentTimeMillis();
        }

        // The interval is recorded even when the target turns out below to be a duplicate.
        setInterval(interval);

        if (serviceTargets.get(interval) == null) {
            serviceTargets.put(interval, new HashSet<ServiceEventListener>());
        }

        HashSet<ServiceEventListener> set = serviceTargets.get(interval);

        if (set.contains(target)) {
            result = false;
        } else {
            set.add(target);

            startRequest(context, code);
            result = true;
        }

        return result;
    }

    /**
     * 지정된 대리자를 다른 주기로 재연결한다.
     *
     * @param context Context.
     * @param target  ServiceListener.
     * @param dueTime 기존의 요청 주기.
     * @param newTime 새로 지정할 요청 주기.
     * @return 요청 주기를 성공적으로 변경하면 true.
     */
    public static boolean moveTimedTarget(Context context, ServiceEventListener target, long dueTime, long newTime) {
        Assert.assertNotNull(context);
        Assert.assertNotNull(target);
        Assert.assertTrue(dueTime > 0);
        Assert.assertTrue(newTime > 0);

        setInterval(newTime);
        // Short-circuit: if the target was not under dueTime, nothing is added under newTime, yet
        // intervalMillis already holds newTime. If removing the target empties the map,
        // addTimedTarget sees an empty map and sends STATE_LIMIT.
        return removeTarget(dueTime, target) && addTimedTarget(context, target, newTime);
    }

    private static boolean removeFromAll(ServiceEventListener target) {
        boolean retval = false;

        if (!serviceTargets.isEmpty()) {
            // removeTarget이 키를 지울 수 있으므로 복사본을 순회한다
            for (Long dueTime : new HashSet<Long>(serviceTargets.keySet())) {
                // removeTarget stays on the left so it runs for every interval even after an
                // earlier match has set retval.
                retval = removeTarget(dueTime, target) || retval;
            }
        }

        return retval;
    }

    public static void sendRequest(Context context, int requestCode) {
        startRequest(context, requestCode);
    }

    public static void setQuickEnabled(Context context, boolean quick) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_QUICK, quick).apply();
        requestUpdate(context);
    }

    /**
     * Both conditions must hold: the icon preference defaults to shown, but the initial scan flag
     * defaults to false, so no icon appears until that flag is stored.
     */
    public static boolean isIconShown(Context context) {
        boolean showNotification = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ICON, true);
        boolean initCompleted = new PreferenceStore(context.getApplicationContext()).getBoolean("initscancompleted", false);
        return showNotification && initCompleted;
    }

    public static boolean removeTargetNow(Context context, ServiceEventListener obj) {
        Assert.assertNotNull(context);
        Assert.assertNotNull(obj);

        // Both removals run before the check, so the target leaves the timed map and the pending
        // set together.
        boolean retval = removeFromAll(obj);
        boolean retval2 = pendingTargets.remove(obj);
        if (retval || retval2) {
            boolean targetsEmpty = serviceTargets.isEmpty();
            boolean pendingEmpty = pendingTargets.isEmpty();

            // With no timed listeners left, REQ_POST_MESSAGE goes to the tick handler; when the
            // pending set is also empty the service is stopped too.
            if (targetsEmpty) {
                startRequest(context, REQ_POST_MESSAGE);
            }

            if (targetsEmpty && pendingEmpty) {
                stopAll(context);
            }

            retval = true;
        }

        return retval;
    }

    /**
     * 지정된 대리자에 할당된 백그라운드 작업을 해제한다.
     *
     * @param context Context.
     * @param target  ServiceListener.
     * @return true면 연결 해제 성공. false는 이미 해제된 경우.
     */
    public static boolean removeTimedTarget(Context context, ServiceEventListener target, long dueTime) {
        boolean retval = false;

        Assert.assertNotNull(context);
        Assert.assertNotNull(target);
        Assert.assertTrue(dueTime > 0);

        // Unlike removeTargetNow, this leaves the pending set alone and never stops the service.
        if (removeTarget(dueTime, target)) {
            if (serviceTargets.isEmpty()) {
                startRequest(context, REQ_POST_MESSAGE);
            }

            retval = true;
        }

        return retval;
    }

    /**
     * startService creates the service first if it is not running, so onCreate runs before this
     * request reaches onStartCommand.
     */
    private static void startRequest(Context context, int requestCode) {
        Intent intent = new Intent(context, StaticService.class);
        intent.putExtra(EXTRA_REQ_CODE, requestCode);
        context.startService(intent);
    }

    public static boolean isQuickEnabled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_QUICK, true);
    }

    private void clearTargets() {
        pendingTargets.clear();
        serviceTargets.clear();
    }

    private static void stopAll(Context context) {
        context.stopService(new Intent(context, StaticService.class));
    }

    private long notificationWhen() {
        // API levels 16 through 20 get 0; every other level gets the current time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return System.currentTimeMillis();
        } else {
            return 0;
        }
    }

    private Notification buildNotification(Context context) {
        // The cast keeps only the low 32 bits of the time, so the request code changes with each
        // build and may be negative; FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with
        // the same code.
        int notificationOffset = (int) System.currentTimeMillis() - 15;
        PendingIntent contentIntent = createLaunchIntent(context, "from", 15, notificationOffset, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The progress layout needs both a foreground scan and a known value; at 40 it shows 40
        // followed by the COM_TXT14 text and a bar at 40 of 100.
        if (ScanManager.getInstance(context).isForeground() && scanProgress > NO_VALUE) {
            builder
                    .setSmallIcon(R.drawable.icon_v3_24)
                    .setContentTitle(context.getString(R.string.COM_PRODUCT_SHORT_NAME))
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(notificationWhen()).setShowWhen(false)
                    .setContentText(getString(R.string.SCAN_NOTI_TXT021))
                    .setContentInfo(scanProgress + getString(R.string.COM_TXT14))
                    .setProgress(100, scanProgress, false);
        } else {
            builder
                    .setSmallIcon(R.drawable.icon_v3_24)
                    .setContentTitle(context.getString(R.string.COM_PRODUCT_SHORT_NAME))
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(notificationWhen()).setShowWhen(false)
                    .setContentText(getString(R.string.SET_ICON_NOTI_DES01))
            ;
        }

        return builder.build();
    }

    private Notification buildQuickNotification(Context context) {
        // Subtracting 1, 13, 14 and 15 from this base gives each button its own request code; the
        // flashlight uses the base itself.
        int notificationOffset = (int) System.currentTimeMillis();

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_quick);
        PendingIntent contentIntent = null;

        // Before Jelly Bean the main area sends a broadcast to MainEventReceiver; from Jelly Bean
        // on it launches DummyMain directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentIntent = createBroadcastIntent(context, notificationOffset - 15, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            contentIntent = createLaunchIntent(context, "from", 15, notificationOffset - 15, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        PendingIntent pendingIntentScan = CardRepository.createDummyMainPendingIntent(context, "from", 1, notificationOffset - 1, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentManager = CardRepository.createDummyMainPendingIntent(context, "from", 13, notificationOffset - 13, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentDeleteTrace = CardRepository.createDummyMainPendingIntent(context, "from", 14, notificationOffset - 14, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentFlashlight = CardRepository.createFlashLightPendingIntent(context, "vms_action_quick_flashlight", notificationOffset, PendingIntent.FLAG_CANCEL_CURRENT);

        contentView.setOnClickPendingIntent(R.id.btn_notification_quick_main, contentIntent);

        // During a foreground scan the scan button opens the main screen, and the percentage
        // replaces the scan icon only once a progress value exists.
        if (ScanManager.getInstance(context).isForeground()) {
            contentView.setOnClickPendingIntent(R.id.btn_notification_quick_scan, contentIntent);

            if (scanProgress > NO_VALUE) {
                contentView.setTextViewText(R.id.text_notification_quick_scan_percent, scanProgress + "");
                contentView.setTextViewText(R.id.text_notification_quick_scan, getString(R.string.SCAN_NOTI_TXT021));
                contentView.setViewVisibility(R.id.image_notification_quick_scan, View.INVISIBLE);
                contentView.setViewVisibility(R.id.text_notification_quick_scan_percent, View.VISIBLE);
                contentView.setViewVisibility(R.id.text_notification_quick_scan_percent_mark, View.VISIBLE);
            }
        } else {
            contentView.setOnClickPendingIntent(R.id.btn_notification_quick_scan, pendingIntentScan);
            // Building this notification resets the progress, so the next setScanProgress with any
            // value of 0 or more is not skipped as a repeat.
            scanProgress = NO_VALUE;
            contentView.setTextViewText(R.id.text_notification_quick_scan, getString(R.string.QUIC_ACTI_BTN01));
            contentView.setViewVisibility(R.id.image_notification_quick_scan, View.VISIBLE);
            contentView.setViewVisibility(R.id.text_notification_quick_scan_percent, View.INVISIBLE);
            contentView.setViewVisibility(R.id.text_notification_quick_scan_percent_mark, View.INVISIBLE);
        }
        contentView.setOnClickPendingIntent(R.id.btn_notification_quick_clear, pendingIntentDeleteTrace);
        contentView.setOnClickPendingIntent(R.id.btn_notification_quick_booster, pendingIntentManager);
        contentView.setOnClickPendingIntent(R.id.btn_notification_quick_light, pendingIntentFlashlight);

        PreferenceStore pf = new PreferenceStore(context);

        // The stored flashlight state picks the on or off icon and the text color.
        if (pf.getBoolean("pref_flashlight_state", false)) {
            contentView.setImageViewResource(R.id.image_notification_quick_light, R.drawable.quick_btn_torch_on);
            contentView.setTextColor(R.id.text_notification_quick_light, ContextCompat.getColor(context, R.color.B));
        } else {
            contentView.setImageViewResource(R.id.image_notification_quick_light, R.drawable.quick_btn_torch_off);
            contentView.setTextColor(R.id.text_notification_quick_light, ContextCompat.getColor(context, R.color.G));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder
                .setSmallIcon(R.drawable.icon_v3_24)
                .setContent(contentView)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(notificationWhen());

        return builder.build();
    }

    private void startForegroundMode() {
        if (isQuickEnabled(this)) {
            // Both layouts post under the same id, so switching between them replaces the
            // notification rather than adding a second one.
            startForeground(1105, buildQuickNotification(this));
        } else {
            startForeground(1105, buildNotification(this));
        }
    }

    private void stopForegroundMode() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; every interaction goes through intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The mode is chosen once at creation; later changes arrive as REQ_NOTIFY_FOREGROUND or
        // REQ_NOTIFY_BACKGROUND.
        if (isIconShown(this))
            startForegroundMode();
        else
            stopForegroundMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners get state 1 while still registered; clearing afterwards keeps them from
        // reaching the next instance, since the registries are static.
        dispatchState(1);
        clearTargets();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when START_STICKY recreates the service. The event reports the
        // number of interval keys, the app lock service restarts if enabled, call blocking is
        // registered again and state 2 is dispatched.
        if (intent == null) {
            AnalyticsReporter.sendEvent(null, "오류", "서비스 재시작", serviceTargets.size() + "");
            if (AppLockManager.getInstance(this).isPowerDownEnabled())
                AppLockManager.getInstance(this).startService();
            CallBlockSettings.register(this);
            dispatchState(2);

        } else {
            // REQ_RESUME and REQ_REFRESH dispatch state 0, REQ_DISPATCH dispatches state 4, and
            // REQ_POST_MESSAGE and STATE_LIMIT become handler messages 1 and 3; any other code
            // does nothing.
            switch (intent.getIntExtra(EXTRA_REQ_CODE, NO_CODE)) {
                case REQ_RESUME:
                case REQ_REFRESH:
                    dispatchState(0);
                    break;
                case REQ_POST_MESSAGE:
                    messageHandler.sendEmptyMessage(REQ_POST_MESSAGE);
                    break;
                case STATE_LIMIT:
                    messageHandler.sendEmptyMessage(3);
                    break;
                case REQ_NOTIFY_FOREGROUND:
                    startForegroundMode();
                    // Entering foreground mode also cancels the free version notification through
                    // NotificationHelper.
                    new NotificationHelper(this).cancelFreeVersionNotification();
                    break;
                case REQ_NOTIFY_BACKGROUND:
                    stopForegroundMode();
                    break;
                case REQ_NOTIFY_MAIN:
                    new NotificationHelper(this).showFreeVersionNotification();
                    break;
                case REQ_DISPATCH:
                    dispatchState(4);
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service after a kill, which is when the
        // null-intent branch above runs.
        return START_STICKY;
    }
}
