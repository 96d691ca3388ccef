/*
 * Builds an activity through Robolectric and constructs FingerprintAndroid on it. It then checks
 * that the helper's keyguard and fingerprint manager fields came out non-null, which means the
 * graph filled them in.
 */
package com.telsarix.v3mobilesecurity.fingerprint;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Application's Dagger graph injects the fingerprint helper's system services. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintInjectionTest {

    @Test
    public void graphInjectsSystemServices() {
        // setup runs create, start and resume, so the activity is fully attached before the helper
        // uses it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FingerprintAndroid fingerprint = new FingerprintAndroid(activity);
        assertNotNull(fingerprint.mKeyguardManager);
        assertNotNull(fingerprint.mFingerprintManager);
    }
}
