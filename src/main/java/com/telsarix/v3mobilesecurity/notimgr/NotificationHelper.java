/*
 * Posts and cancels the app's status-bar notices from one application context. Scan progress goes
 * to the ScanProgressNotifier singleton, call-block and guide notices go to their own singletons,
 * and short messages go to BaseNotification. The remaining notices are built here with
 * NotificationCompat and posted under a NotificationTags tag plus the shared
 * NotificationRequestTags.NOTIFICATION_ID, so that the same tag and ID pair cancels them later.
 * Scan calls run in order: startScanProgress, then showScanProgress, then showScanCompleted or
 * cancelScanProgress. This order matters because the notifier keeps the request id and maximum
 * between calls.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.antivirus.PreInstallScanSettingActivity;
import com.telsarix.v3mobilesecurity.main.CardRepository;

import java.util.Locale;

import junit.framework.Assert;

public class NotificationHelper {
    /**
     * Set once in the constructor. Every method reads resources, the NotificationManager and its
     * PendingIntents through this context.
     */
    private Context context = null;

    public NotificationHelper(Context context) {
        // A null context fails here with a junit AssertionFailedError before anything is stored.
        Assert.assertNotNull(context);
        // The application context lives as long as the process, unlike an Activity the caller may
        // pass, so the helper can outlive that caller.
        this.context = context.getApplicationContext();
    }

    public void showThreatsDetected() {
        String msgString = context.getString(R.string.SCAN_NOTI_TXT041);
        BaseNotification baseNotification = new BaseNotification();
        // Uses the same SCAN_NOTI_TXT041 text as a normal scan completion, under the
        // threatsDetected tag and with auto-cancel on.
        baseNotification.showNotification(context, NotificationTags.threatsDetected, msgString, true);
    }

    /**
     * Show scan progress if it was started with {@link #startScanProgress(int, int)}.
     */
    public void showScanProgress(int currentProgress) {
        // currentProgress is measured against the maximum given to startScanProgress. It must lie
        // between 0 and that maximum, or the notifier's assertion throws.
        ScanProgressNotifier.getInstance().updateProgress(context, currentProgress);
    }

    public void startScanProgress(int requestId, int progressMax) {
        // updateProgress divides by this maximum to get a percentage, so zero is rejected before
        // it can be stored.
        Assert.assertTrue(progressMax > 0);

        // Only request ids 0, 4 and 11 have a progress display. Any other id throws in the default
        // branch, so startProgress is never reached with it.
        switch (requestId) {
            case 0:
            case 4:
            case 11:
                break;
            default:
                Assert.assertTrue(String.format(Locale.getDefault(), "invalid request id : %d", requestId), false);
                break;
        }

        ScanProgressNotifier.getInstance().startProgress(context, requestId, progressMax);
    }

    public void showScanCompleted(int requestId, boolean normal) {
        boolean auototCancel = false;
        String msgString = null;

        // In StaticService mode this clears the progress there. In notification mode it does
        // nothing, and the completion message below is posted under the same tag the progress
        // notification used.
        ScanProgressNotifier.getInstance().hideProgress(context);

        switch (requestId) {
            case 0:
            case 4:
            case 11:
                // Auto-cancel stays true only for a normal end; the abnormal branch below switches
                // it back to false.
                auototCancel = true;
                if (normal)
                    msgString = context.getString(R.string.SCAN_NOTI_TXT041);
                else {
                    msgString = context.getString(R.string.SCAN_NOTI_TXT031);
                    auototCancel = false;
                }
                break;
            // An unknown id throws here, so a null msgString never reaches BaseNotification.
            default:
                Assert.assertTrue(String.format(Locale.getDefault(),"invalid request id : %d", requestId), false);
                break;
        }

        BaseNotification baseNotification = new BaseNotification();
        // tagForRequest maps 0, 4 and 11 to scanAll, scanning and rtsOn. For example, requestId 4
        // gives "scanning", the tag startProgress posted under.
        baseNotification.showNotification(context, NotificationRequestTags.tagForRequest(requestId), msgString, auototCancel);
    }

    /**
     * Shows call block notification.
     */
    public void showCallBlock(String tel, String name, String msg) {
        // Display and grouping of call-block notices are left to the CallBlockNotification
        // singleton, which cancelAll clears through clear().
        CallBlockNotification notiCallBlock = CallBlockNotification.getInstance();
        notiCallBlock.show(context, tel, name, msg);
    }

    public void showThreat(String content, boolean isPromotionMsg) {
        // content is needed on both branches, because it is always passed as the tag argument.
        Assert.assertNotNull(content);

        // A promotion shows the fixed SCAN_NOTI_TXT041 text and auto-cancels. Other threats format
        // content into SCAN_NOTI_TXT032 and do not auto-cancel. Because content is the tag, each
        // distinct content string gets its own tag value.
        if (isPromotionMsg) {
            String msg = context.getString(R.string.SCAN_NOTI_TXT041);
            BaseNotification baseNotification = new BaseNotification();
            baseNotification.showNotification(context, content, msg, true);
        } else {
            String msg = String.format(context.getString(R.string.SCAN_NOTI_TXT032), content);
            BaseNotification baseNotification = new BaseNotification();
            baseNotification.showNotification(context, content, msg, false);
        }
    }

    public void showSafeMessage(boolean isSetGroup, boolean isFirstGroup) {
        // The first group goes through a named setter that takes the context. Other groups set
        // flag index 0 directly, without a context. showRealtimeNotice and showGuideNotification
        // use indices 1 and 2 the same way.
        if (isFirstGroup) {
            GuardGuideNotification.getInstance().setFirstFlag(context, isSetGroup);
        } else {
            GuardGuideNotification.getInstance().setFlag(0, isSetGroup);
        }
    }

    public void showUrlScanNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        final String title = context.getString(R.string.COM_PRODUCT_SHORT_NAME);
        final String ticker = context.getString(R.string.LINK_NOTI_BLAC_MSG01);
        // Ticker and body text are the same LINK_NOTI_BLAC_MSG01 string.
        final String secondary = context.getString(R.string.LINK_NOTI_BLAC_MSG01);

        PendingIntent intent = CardRepository.createDummyMainPendingIntent(context, "from", -1, -1, 0);
        // Tapping the body fires this PendingIntent, and auto-cancel then removes the notice.
        notificationBuilder.setContentIntent(intent).setAutoCancel(true);

        notificationBuilder.setContentTitle(title).setContentText(secondary)
                .setSmallIcon(R.drawable.icon_v3_24)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(secondary));
        // Before Lollipop the ticker text scrolls in the status bar. From Lollipop on, a vibration
        // pattern together with PRIORITY_HIGH lets the system show a heads-up notice. The pattern
        // {0, 0} waits 0 ms and vibrates 0 ms, so nothing is felt. The same split recurs in the
        // builders below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            notificationBuilder.setTicker(ticker);
        } else {
            notificationBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under urlScan with the shared ID, so it replaces a notice from
        // showUrlScanActions, and cancelUrlScanNotification removes either one.
        notificationManager.notify(NotificationTags.urlScan, NotificationRequestTags.NOTIFICATION_ID, notificationBuilder.build());
    }

    public void showRealtimeNotice(boolean bSet, boolean bFirstGroup) {
        if (bFirstGroup) {
            GuardGuideNotification.getInstance().setSecondFlag(context, bSet);
        } else {
            GuardGuideNotification.getInstance().setFlag(1, bSet);
        }
    }

    public void cancelScanProgress(int requestId) {
        ScanProgressNotifier.getInstance().stopProgress(context, requestId);
    }

    public void showUrlScanActions() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        PendingIntent intent;

        final String title = context.getString(R.string.COM_PRODUCT_SHORT_NAME);
        final String ticker = context.getString(R.string.URL_NOTI_DES01);
        // The body appends URL_NOTI_DES02 to the ticker string, so the ticker shows only the first
        // part.
        final String secondary = ticker + context.getString(R.string.URL_NOTI_DES02);

        // Notification action buttons exist from Jelly Bean on. Older versions get only a content
        // intent with auto-cancel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent = CardRepository.createDummyMainPendingIntent(context, "from", 7, 10, 0);
            notificationBuilder.setContentIntent(intent).setAutoCancel(true);
        } else {
            // 나중에
            Intent later = new Intent(context, NotificationIgnoreReceiver.class);
            // The broadcast carries this notice's tag under NOTI_ID_KEY. Extras do not make two
            // PendingIntents differ, so the request code -10 is what keeps this one apart from the
            // -5 and -12 broadcasts used by the other "later" buttons.
            later.putExtra(NotificationRequestTags.NOTI_ID_KEY, NotificationTags.urlScan);
            PendingIntent laterPendingIntent = PendingIntent.getBroadcast(context, -10, later, 0);

            // 설정
            PendingIntent setPendingIntent = CardRepository.createDummyMainPendingIntent(context, "from", 7, 10, 0);

            // The body tap and the second button share one PendingIntent. Auto-cancel is not set
            // on this branch, so a body tap leaves the notice in place.
            notificationBuilder
                    .addAction(R.drawable.btn_noti_cancel, context.getString(R.string.COM_BTN_LATER), laterPendingIntent)
                    .addAction(R.drawable.btn_noti_set, context.getString(R.string.COM_BTN_SETTING), setPendingIntent)
                    .setContentIntent(setPendingIntent);
        }

        notificationBuilder.setContentTitle(title).setContentText(secondary)
                .setSmallIcon(R.drawable.icon_v3_24)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(secondary));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setTicker(ticker);
        } else {
            notificationBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NotificationTags.urlScan, NotificationRequestTags.NOTIFICATION_ID, notificationBuilder.build());
    }

    public void showGuideNotification(boolean isCategory0, boolean bFirstGroup) {
        if (bFirstGroup) {
            // In the first group the inverting setter receives isCategory0 unchanged. In other
            // groups flag index 2 gets its negation instead.
            GuardGuideNotification.getInstance().setThirdFlagInverted(context, isCategory0);
        } else {
            GuardGuideNotification.getInstance().setFlag(2, !isCategory0);
        }
    }

    public void showPremiumNotification(int expireDDay) {
        // A negative day count fails the assertion before anything is built or posted.
        Assert.assertTrue(expireDDay >= 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        PendingIntent contentIntent = CardRepository.createDummyMainPendingIntent(context, "from", 0,
                9, Intent.FLAG_ACTIVITY_NEW_TASK);

        String title = context.getString(R.string.COM_PRODUCT_SHORT_NAME);

        // expireDDay is formatted into PREM_NOTI_DES01. The notice goes under the validate tag,
        // which cancelAll clears.
        String secondary = String.format(context.getString(R.string.PREM_NOTI_DES01), expireDDay);
        notificationBuilder.setContentTitle(title).setContentText(secondary).setContentIntent(contentIntent)
                .setAutoCancel(true).setSmallIcon(R.drawable.icon_v3_24);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setTicker(secondary);
        } else {
            notificationBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);

        }
        notificationManager.notify(NotificationTags.validate, NotificationRequestTags.NOTIFICATION_ID,
                notificationBuilder.build());
    }

    public void showUpdateAvailable() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store URL is built from this app's package name, so the tap opens the listing for
        // the installed package.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String title = context.getString(R.string.COM_PRODUCT_SHORT_NAME);
        String secondary = context.getString(R.string.URL_POP_DES02);
        notificationBuilder.setContentTitle(title).setContentText(secondary).setContentIntent(contentIntent)
                .setAutoCancel(true).setSmallIcon(R.drawable.icon_v3_24).setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(secondary));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setTicker(secondary);
        } else {
            notificationBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
        }

        // urlScanUpdate is a separate tag from urlScan, so this neither replaces the URL-scan
        // notices nor is cleared by cancelUrlScanNotification or cancelAll.
        notificationManager.notify(NotificationTags.urlScanUpdate, NotificationRequestTags.NOTIFICATION_ID, notificationBuilder.build());
    }

    public void showUpdateDetail(int updateCategory) {
        String updateMsg = context.getString(R.string.UPDATE_NOTI_DES022);
        BaseNotification base = new BaseNotification();
        // UPDATE_NOTI_DES022 serves as both the tag and the text, so repeated calls pass one tag
        // value.
        base.showNotification(context, updateMsg, updateMsg, false);
    }

    public void showFreeVersionNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        String secondary = context.getString(R.string.PREM_NOTI_DES02);
        notificationBuilder
                .setContentTitle(context.getString(R.string.COM_PRODUCT_SHORT_NAME))
                .setContentText(secondary)
                .setSmallIcon(R.drawable.icon_v3_24)
                .setContentIntent(CardRepository.createMainPendingIntent(context, 0, Intent.FLAG_ACTIVITY_NEW_TASK))
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setTicker(secondary);
        } else {
            notificationBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
        }

        // Cleared later by cancelFreeVersionNotification or cancelAll, which use the same tag and
        // ID.
        notificationManager.notify(NotificationTags.freeVersionNow, NotificationRequestTags.NOTIFICATION_ID, notificationBuilder.build());
    }

    public void showSafeMessageForRequest(int requestId) {
        // Only clears the GuardGuideNotification flag for requestId; nothing is posted from here.
        GuardGuideNotification.getInstance().clearFlag(context, requestId);

    }

    public void showUpdateOn() {
        String title = context.getString(R.string.SET_UPDATEON_NOTI_DES02);
        BaseNotification base = new BaseNotification();
        // Both this and showUpdateToast post under the update tag, which cancelUpdateNotification
        // cancels with the shared ID.
        base.showNotification(context, NotificationTags.update, title, false);
    }

    public void showUpdateToast() {
        String title = context.getString(R.string.UPDATE_TOST_TOAST01);
        BaseNotification notify = new BaseNotification();
        notify.showNotification(context, NotificationTags.update, title, false);
    }

    public void cancelUpdateNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationTags.update, NotificationRequestTags.NOTIFICATION_ID);
    }

    public void showUpdateNotice() {
        String msg = context.getString(R.string.UPDATE_NOTI_DES021);
        BaseNotification base = new BaseNotification();
        // As in showUpdateDetail, the message text also serves as the tag.
        base.showNotification(context, msg, msg, false);
    }

    public void showApkInstallNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        final String title = context.getString(R.string.COM_PRODUCT_SHORT_NAME);
        final String ticker = context.getString(R.string.SCAN_APK_NOTI_DES01);
        // The body appends SCAN_APK_NOTI_DES02; the ticker keeps only the first sentence.
        final String secondary = ticker + context.getString(R.string.SCAN_APK_NOTI_DES02);
        PendingIntent intent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent = CardRepository.createDummyMainPendingIntent(context, "from", 4,
                    5, 0);
            notificationBuilder.setContentIntent(intent).setAutoCancel(true);
        } else {
            // 나중에
            Intent later = new Intent(context, NotificationIgnoreReceiver.class);
            later.putExtra(NotificationRequestTags.NOTI_ID_KEY, NotificationTags.apkInstaller);
            // Request code -5 keeps this broadcast distinct from the other "later" PendingIntents,
            // which differ only in extras and codes.
            PendingIntent laterPendingIntent = PendingIntent.getBroadcast(context, -5, later, 0);

            // 설정
            Intent set = new Intent(context, PreInstallScanSettingActivity.class);
            // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no calling task to join.
            set.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent setPendingIntent = PendingIntent.getActivity(context, 0, set, 0);

            notificationBuilder
                    .addAction(R.drawable.btn_noti_cancel, context.getString(R.string.COM_BTN_LATER), laterPendingIntent)
                    .addAction(R.drawable.btn_noti_set, context.getString(R.string.COM_BTN_SETTING), setPendingIntent)
                    .setContentIntent(setPendingIntent);
        }

        notificationBuilder.setContentTitle(title).setContentText(secondary)
                .setSmallIcon(R.drawable.icon_v3_24)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(secondary));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setTicker(ticker);
        } else {
            notificationBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared by cancelApkInstallNotification or cancelAll under the same tag and ID.
        notificationManager.notify(NotificationTags.apkInstaller, NotificationRequestTags.NOTIFICATION_ID, notificationBuilder.build());
    }

    public void showRecommendUpdateNotification() {
        PreferenceStore prefs = new PreferenceStore(context);
        // A missing "lastupdate" reads as 0, so the elapsed time becomes the whole current epoch
        // time, and the day count easily passes the 7-day check.
        long lastUpdate = prefs.getLong("lastupdate", 0);
        long updateInterval = System.currentTimeMillis() - lastUpdate;
        int intervalDays = 0;
        // Counts whole days by repeated subtraction, the same as integer division for a
        // non-negative interval. For example, 8.5 days elapsed gives 8. A lastupdate in the future
        // leaves a negative interval and 0 days.
        while (updateInterval >= CardRepository.ONE_DAY_MS) {
            updateInterval -= CardRepository.ONE_DAY_MS;
            ++intervalDays;
        }
        // 6 days 23 hours counts as 6, so nothing is posted until the seventh full day.
        if (intervalDays >= 7) { // 7일 이상
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

            String title = context.getString(R.string.COM_PRODUCT_SHORT_NAME);
            String secondary = String.format(context.getString(R.string.UPDATE_NOTI_DES011), intervalDays);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                PendingIntent intent = CardRepository.createDummyMainPendingIntent(context, "from", 9,
                        12, 0);

                // Without action buttons, the pre-Jelly Bean body also carries UPDATE_NOTI_DES012.
                // The ticker below still uses only the first part.
                String fullText = secondary + context.getString(R.string.UPDATE_NOTI_DES012);
                notificationBuilder.setContentIntent(intent).setAutoCancel(true).setContentText(fullText).setStyle(
                        new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(fullText));
            } else {
                // 나중에
                Intent later = new Intent(context, NotificationIgnoreReceiver.class);
                later.putExtra(NotificationRequestTags.NOTI_ID_KEY, NotificationTags.recommendUpdate);
                // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its
                // extras with this recommendUpdate tag.
                PendingIntent laterPendingIntent = PendingIntent.getBroadcast(context, -12, later, PendingIntent.FLAG_UPDATE_CURRENT);

                // 업데이트
                PendingIntent update = CardRepository.createDummyMainPendingIntent(context, "from", 9,
                        12, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder
                        .addAction(R.drawable.btn_noti_cancel, context.getString(R.string.COM_BTN_LATER), laterPendingIntent)
                        .addAction(R.drawable.btn_noti_up, context.getString(R.string.COM_BTN_UPDATE), update)
                        .setContentIntent(update)
                        .setAutoCancel(true);

                notificationBuilder.setContentText(secondary).setStyle(
                        new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(secondary));
            }

            // Title and icon are set after the branch because both versions share them.
            notificationBuilder.setContentTitle(title).setSmallIcon(R.drawable.icon_v3_24);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setTicker(secondary);
            } else {
                notificationBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NotificationTags.recommendUpdate, NotificationRequestTags.NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * cancel all of previous notifications on NotificationHelper's context.
     */
    public void cancelAll() {
        NotificationManager notificationManager;

        // cancel all guard guide noti
        GuardGuideNotification notificationGuide = GuardGuideNotification.getInstance();
        notificationGuide.cancelNotification(context);

        //cancel all call block noti
        CallBlockNotification notificationCallBlock = CallBlockNotification.getInstance();
        notificationCallBlock.clear(context);

        // cancel all etcs
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the tags listed here are cancelled with the shared ID. update, urlScanUpdate and
        // the scan-progress tags are left in place.
        notificationManager.cancel(NotificationTags.validate,
                NotificationRequestTags.NOTIFICATION_ID);
        notificationManager.cancel(NotificationTags.apkInstaller,
                NotificationRequestTags.NOTIFICATION_ID);
        notificationManager.cancel(NotificationTags.urlScan,
                NotificationRequestTags.NOTIFICATION_ID);
        notificationManager.cancel(NotificationTags.recommendUpdate,
                NotificationRequestTags.NOTIFICATION_ID);
        notificationManager.cancel(NotificationTags.notice,
                NotificationRequestTags.NOTIFICATION_ID);

        notificationManager.cancel(NotificationTags.urlScan,
                NotificationRequestTags.NOTIFICATION_ID);

        notificationManager.cancel(NotificationTags.freeVersionNow,
                NotificationRequestTags.NOTIFICATION_ID);
    }

    public void cancelApkInstallNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationTags.apkInstaller, NotificationRequestTags.NOTIFICATION_ID);
    }

    public void cancelUrlScanNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationTags.urlScan, NotificationRequestTags.NOTIFICATION_ID);
    }

    public void cancelFreeVersionNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationTags.freeVersionNow, NotificationRequestTags.NOTIFICATION_ID);
    }
}
