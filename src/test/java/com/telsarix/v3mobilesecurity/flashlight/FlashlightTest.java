/*
 * Drives the torch end to end under Robolectric. A broadcast to FlashLightReceiver, or a click on
 * the flashlight widget's button, toggles the shadow camera's torch. The on/off state is stored
 * under pref_flashlight_state, and the widget label's colour follows it. Without the camera
 * permission the receiver starts FLPermissionActivity instead. Once the grant arrives, the retry
 * finds no camera and starts FLErrorActivity. FlashlightHelper.cameraAvailable is static, so it is
 * reset after every test so that one test's camera lookup does not carry into the next.
 */
package com.telsarix.v3mobilesecurity.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.widget.WidgetFlashLightSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

/** R1/R2: the torch toggled from the quick panel and the widget, its permission and error screens. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);

    @After
    public void resetCameraFlag() {
        FlashlightHelper.cameraAvailable = false;
    }

    /**
     * Sends the action explicitly to FlashLightReceiver and drains the main looper so that
     * onReceive and anything it posts run. It then returns the first activity started, or null
     * when none was.
     */
    private Intent toggle(String action) {
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, FlashLightReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void quickPanelAndWidgetToggleTorchKeepStateAndRefreshWidget() {
        // The torch can only switch here because the permission is granted and camera "0" exists;
        // the other test has neither.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        new PreferenceStore(app).putBoolean("initscancompleted", true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(WidgetFlashLightSupport.class, R.layout.widget_flashlight_layout);
        TextView label = widgets.getViewFor(widget).findViewById(R.id.flashlightwidgettxt);
        // With the torch off the label starts in D9, turns B after the first toggle and returns to
        // D9 after the second.
        assertEquals(app.getColor(R.color.D9), label.getCurrentTextColor());

        toggle("vms_action_quick_flashlight");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(new PreferenceStore(app).getBoolean("pref_flashlight_state", false));
        assertEquals(app.getColor(R.color.B), label.getCurrentTextColor());

        // The second toggle goes through the widget's own button rather than a broadcast, so both
        // entry points must flip the same stored state.
        widgets.getViewFor(widget).findViewById(R.id.flashlightwidgetbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(new PreferenceStore(app).getBoolean("pref_flashlight_state", true));
        assertEquals(app.getColor(R.color.D9), label.getCurrentTextColor());
    }

    @Test
    public void withoutPermissionAskForItThenWithoutTorchShowError() {
        // Without the camera permission, the toggle opens the permission screen instead of
        // touching the torch.
        Intent ask = toggle("vms_action_widget_flashlight");
        assertEquals(FLPermissionActivity.class.getName(), ask.getComponent().getClassName());
        FLPermissionActivity asking = Robolectric.buildActivity(FLPermissionActivity.class, ask).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is applied in the shadow before the callback is delivered, so the retry inside
        // it sees the permission. 5009 must match the request code FLPermissionActivity asks with.
        asking.onRequestPermissionsResult(5009, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asking.isFinishing());

        // granting retries the torch; there is no camera, so the error screen follows
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(FLErrorActivity.class.getName(), error.getComponent().getClassName());
        FLErrorActivity activity = Robolectric.buildActivity(FLErrorActivity.class, error).setup().get();
        // Confirming the error dialog must finish the screen and leave the stored torch state off.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(new PreferenceStore(app).getBoolean("pref_flashlight_state", false));
    }
}
