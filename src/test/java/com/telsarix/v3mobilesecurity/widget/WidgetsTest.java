/*
 * Checks where each home-screen widget button leads, using Robolectric's shadow widget manager to
 * create the five providers and click their inflated views. Until the preference
 * "initscancompleted" is true, every button, including both torch buttons, must start DummyMain
 * with "from" 16. After the flag is set and an update broadcast has rebuilt the views, each button
 * must give the value in the third column of its row. The two torch buttons must then send the
 * flashlight broadcast to FlashLightReceiver instead of starting DummyMain.
 */
package com.telsarix.v3mobilesecurity.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.flashlight.FlashLightReceiver;
import com.telsarix.v3mobilesecurity.main.DummyMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** S1-S5: the widgets' buttons before and after the initial scan; the update broadcast refreshes them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's widget manager; createWidget returns the id that getViewFor
     * later uses to reach that widget's current views.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Taps a button; returns the "from" of the started DummyMain, or -1 for the torch broadcast
     * (the receiver then asks for the camera permission). */
    private int tap(int widget, int button) {
        // Both queues are cleared so that a broadcast or activity start left by an earlier tap
        // cannot be read as this tap's result.
        shadowOf(app).clearBroadcastIntents();
        shadowOf(app).clearNextStartedActivities();
        widgets.getViewFor(widget).findViewById(button).performClick();
        // Running the main looper's queued work lets the click's PendingIntent be delivered before
        // the queues are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A broadcast is checked before the started activity, so if one was sent, any activity
        // started by the same tap is ignored.
        if (!shadowOf(app).getBroadcastIntents().isEmpty()) {
            Intent sent = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals("vms_action_widget_flashlight", sent.getAction());
            assertEquals(FlashLightReceiver.class.getName(), sent.getComponent().getClassName());
            return -1;
        }
        // When nothing was broadcast, an activity must have started; if none did, started is null
        // and this line throws, which fails the test.
        assertEquals(DummyMain.class.getName(), started.getComponent().getClassName());
        // A missing extra gives 0, which matches no expected value in the table.
        return started.getIntExtra("from", 0);
    }

    @Test
    public void buttonsOpenMainUntilInitialScanThenTheirOwnScreens() {
        int scan = widgets.createWidget(WidgetScanSupport.class, R.layout.widget_scan_layout);
        int booster = widgets.createWidget(WidgetBoosterSupport.class, R.layout.widget_booster_layout);
        int cleaner = widgets.createWidget(WidgetCleanerSupport.class, R.layout.widget_cleaner_layout);
        int torch = widgets.createWidget(WidgetFlashLightSupport.class, R.layout.widget_flashlight_layout);
        int shortcut = widgets.createWidget(WidgetShortcutSupport.class, R.layout.widget_shortcut_layout);
        // Each row is {widget id, button id, expected "from" after the initial scan}; -1 means the
        // tap must send the torch broadcast instead.
        int[][] buttons = {{scan, R.id.scanwidgetbtn, 19}, {booster, R.id.boosterwidgetbtn, 17},
                {cleaner, R.id.cleanerwidgetbtn, 18}, {torch, R.id.flashlightwidgetbtn, -1},
                {shortcut, R.id.widgetv3mainbtn, 16}, {shortcut, R.id.shortcutscanbtn, 19},
                {shortcut, R.id.shortcutcleanerbtn, 18}, {shortcut, R.id.shortcutboosterbtn, 17},
                {shortcut, R.id.shortcutflashlightbtn, -1}};
        for (int[] b : buttons) {
            assertEquals(16, tap(b[0], b[1]));
        }

        new PreferenceStore(app).putBoolean("initscancompleted", true);
        // Setting the preference alone does not change the views already shown, so the booster
        // button still gives 16 until an update is sent.
        assertEquals(16, tap(booster, R.id.boosterwidgetbtn));
        // the providers refresh one after another, often a millisecond apart: no two buttons may
        // end up sharing one PendingIntent (and so one "from")
        for (int refresh = 0; refresh < 100; refresh++) {
            // Each of the 100 rounds rebuilds every widget, so a "from" value shared between two
            // buttons would show up as a wrong value in some round.
            WidgetUpdater.sendUpdateBroadcast(app);
            shadowOf(Looper.getMainLooper()).idle();
            for (int[] b : buttons) {
                assertEquals(b[2], tap(b[0], b[1]));
            }
        }
    }
}
