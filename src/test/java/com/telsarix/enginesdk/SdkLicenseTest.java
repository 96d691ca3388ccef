/*
 * Exercises SdkManager.init's licence check without any licence accepted for the test, so every
 * non-blank key is refused. Each test ends by unloading any SDK instance, so the static singleton
 * never carries over between tests.
 */
package com.telsarix.enginesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's licence check, as the app meets it at start. */
@RunWith(RobolectricTestRunner.class)
public class SdkLicenseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        EngineTestSupport.unloadSdk();
    }

    @Test
    public void blankLicenseIsRejected() throws Exception {
        try {
            // A whitespace-only key fails with its own message before any instance is made, so
            // getInstance stays null.
            SdkManager.init(context, "  ");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("License cannot be empty.", expected.getMessage());
        }
        assertNull(SdkManager.getInstance());
    }

    @Test
    public void refusedLicenseLeavesNoInstanceAndEngineFilesCanBeReset() throws Exception {
        try {
            // The key is refused because nothing was registered through acceptLicenseForTest, and
            // the message differs from the blank-key case.
            SdkManager.init(context, "SOME-LICENSE");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid license number.", expected.getMessage());
        }
        assertNull(SdkManager.getInstance());
        // the engine files were installed before the check refused the licence
        assertTrue(new java.io.File(EngineTestSupport.engineDir(context), "code.prod").isFile());

        // the app's retry path: reset the files, then init again, which is refused again
        assertEquals(0, SdkManager.getEngineStatus(context));
        // getEngineStatus returning 0 above has removed the whole engine directory, not only
        // code.prod.
        assertFalse(EngineTestSupport.engineDir(context).exists());
        try {
            // After the reset the same key is refused with the same exception type, and again no
            // instance is left behind.
            SdkManager.init(context, "SOME-LICENSE");
            fail();
        } catch (IllegalArgumentException expected) {
            assertNull(SdkManager.getInstance());
        }
    }
}
