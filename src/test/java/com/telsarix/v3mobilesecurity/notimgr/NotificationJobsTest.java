/*
 * Runs StaticService and NotificationHelper under Robolectric and inspects what they post through
 * the NotificationManager shadow. posted finds an active notification by its tag under id 1105,
 * the same id the foreground notification uses, and returns null once that notification has been
 * cancelled. Pending intents are sent directly, and the main looper is idled so their handlers run
 * before the checks.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.main.DummyMain;
import com.telsarix.v3mobilesecurity.service.StaticService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The persistent notification with its quick panel, event notifications and their dismissal. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns null when no active notification has both the tag and id 1105, which lets the tests
     * check a dismissal with assertEquals(null, ...).
     */
    private Notification posted(String tag) {
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            if (tag.equals(shown.getTag()) && shown.getId() == 1105) {
                return shown.getNotification();
            }
        }
        return null;
    }

    @Test
    public void persistentNotificationShowsTheQuickPanelWhoseButtonsLaunchByCode() {
        Intent foreground = new Intent(app, StaticService.class).putExtra(StaticService.EXTRA_REQ_CODE, StaticService.REQ_NOTIFY_FOREGROUND);
        // create, then startCommand with flags 0 and start id 1; the second request below uses
        // start id 2.
        ServiceController<StaticService> controller = Robolectric.buildService(StaticService.class, foreground).create().startCommand(0, 1);
        Notification quick = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(1105, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(R.layout.layout_notification_quick, quick.contentView.getLayoutId());

        // the quick panel's booster button goes through DummyMain with from 13
        FrameLayout panel = new FrameLayout(app);
        // apply inflates the RemoteViews into real views, so the button click can fire its pending
        // intent.
        panel.addView(quick.contentView.apply(app, panel));
        panel.findViewById(R.id.btn_notification_quick_booster).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyMain.class.getName(), launched.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a wrong value.
        assertEquals(13, launched.getIntExtra("from", -1));

        // without the quick panel: the plain status text
        StaticService.setQuickEnabled(app, false);
        // After the switch, the same foreground request is sent again, and the last foreground
        // notification is replaced.
        controller.withIntent(foreground).startCommand(0, 2);
        Notification plain = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.SET_ICON_NOTI_DES01), shadowOf(plain).getContentText().toString());
    }

    @Test
    public void recommendUpdateIsPostedAndItsLaterActionDismissesAndPostpones() throws Exception {
        PreferenceStore prefs = new PreferenceStore(app);
        // The last update was eight days ago, so the text is expected to contain the day count 8.
        prefs.putLong("lastupdate", System.currentTimeMillis() - 8 * CardRepository.ONE_DAY_MS);
        new NotificationHelper(app).showRecommendUpdateNotification();
        Notification update = posted("recommend.update");
        assertTrue(shadowOf(update).getContentText().toString().contains("8"));

        // Taken before sending, so any nextupdate set by the action is at least this value plus
        // the delay.
        long before = System.currentTimeMillis();
        update.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, posted("recommend.update"));
        assertTrue(prefs.getLong("nextupdate", 0) >= before + CardRepository.NEXT_UPDATE_DELAY_MS);
    }

    @Test
    public void blockedCallsAddUpUntilTheNotificationIsDismissed() throws Exception {
        NotificationHelper helper = new NotificationHelper(app);
        // Two blocks in a row update one notification, whose text is BLOCK_NOTI_DES03 formatted
        // with the count 2.
        helper.showCallBlock("Kim", "01012345678", "01012345678");
        helper.showCallBlock("Lee", "01087654321", "01087654321");
        Notification blocked = posted("call.block");
        assertEquals(String.format(app.getString(R.string.BLOCK_NOTI_DES03), 2), shadowOf(blocked).getContentText().toString());

        // After the delete intent the count starts over: the next block shows its caller's name
        // rather than a total.
        blocked.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, posted("call.block"));
        helper.showCallBlock("Park", "01055556666", "01055556666");
        assertTrue(shadowOf(posted("call.block")).getContentText().toString().contains("Park"));
    }
}
