/*
 * Checks the licence gate that AuthManager applies. Each stored status from 0 to 3 is written with
 * setAuthStatus and read back through isAuthValid. Then five features are probed one at a time for
 * whether they count as protected.
 */
package com.telsarix.v3mobilesecurity.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The premium gate: which stored licence states unlock the protected features. */
@RunWith(RobolectricTestRunner.class)
public class PremiumGateTest {

    @Test
    public void onlyExpiredStatesLockProtectedFeatures() {
        // The manager is fetched once and reused for every status below, so each isAuthValid call
        // sees the status set just before it.
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        // 0 is also what nothing stored reads as
        int[] states = {0, 1, 2, 3};
        // Parallel to states: statuses 0 and 1 must read as valid, and 2 and 3 as invalid.
        boolean[] valid = {true, true, false, false};
        for (int i = 0; i < states.length; i++) {
            auth.setAuthStatus(states[i]);
            assertEquals(valid[i], auth.isAuthValid());
        }
        // Three features must be gated and two must stay free, with status 3 the last one set.
        assertTrue(auth.isProtectedFeature(Feature.URL_SCANNER));
        assertTrue(auth.isProtectedFeature(Feature.PRIVATE_GALLERY));
        assertTrue(auth.isProtectedFeature(Feature.APP_LOCK));
        assertFalse(auth.isProtectedFeature(Feature.ANTI_VIRUS));
        assertFalse(auth.isProtectedFeature(Feature.ANTI_THEFT));
    }
}
