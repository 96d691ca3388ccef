package com.telsarix.v3mobilesecurity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.telsarix.enginesdk.SdkManager;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The Application as the manifest starts it, and what it sets up for every part. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithDatabaseAnalyticsAndRefusedEngineLicence() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof V3MobileSecurityApp);
        assertSame(app, V3MobileSecurityApp.getInstance());

        // the engine SDK refused the shipped licence: no instance, and the start went on
        assertNull(SdkManager.getInstance());
        // the diagnostics a failed engine start logs: no su.down file on a new install
        assertTrue(CardRepository.dumpEngineStatus().startsWith("su.down file not exist"));

        // Sugar opened the database the manifest names
        assertEquals(0, new SecurityDbManager(app).saveByType(2, new BlockedNumber("0101234", 1)));
        assertTrue(Arrays.asList(app.databaseList()).contains("v3mobilesecurity.db"));

        assertNotNull(((V3MobileSecurityApp) app).getTracker(TrackerType.APP_TRACKER));
    }

    @Test
    public void notificationIsPosted() {
        Context context = RuntimeEnvironment.getApplication();
        new NotificationHelper(context).showPremiumNotification(7);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("7"));
    }
}
