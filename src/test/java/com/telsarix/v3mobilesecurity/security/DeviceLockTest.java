package com.telsarix.v3mobilesecurity.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "no screen lock" device check, with and without a lock, and its on/off setting. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockTest {

    @Test
    public void screenLockCheckFollowsTheDeviceWhenEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        SecurityStateManager state = new SecurityStateManager(context);

        shadowOf(keyguard).setIsDeviceSecure(false);
        assertFalse(LockScreenUtil.isDeviceSecure2(context));
        // with the check switched off the device counts as secure
        state.setSystemLock(false, false);
        assertTrue(state.isDeviceSecure());
        state.setSystemLock(true, false);
        assertFalse(state.isDeviceSecure());

        shadowOf(keyguard).setIsDeviceSecure(true);
        assertTrue(state.isDeviceSecure());
    }
}
