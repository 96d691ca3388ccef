/*
 * Checks the engine SDK's building blocks directly: the file and stream helpers, the metadata
 * lookup, TaskStarter's one-task-per-engine rule, the state bitmask with its suspended flag, and
 * the antivirus engine's refusal of bad or overlapping list scans. TestEngine is a do-nothing
 * EngineBase used to drive states and tasks. Only the scan test goes through SdkManager, with a
 * licence accepted for the test. tearDown undoes both the SDK instance and that acceptance, so
 * neither leaks into other tests.
 */
package com.telsarix.enginesdk;

import static com.telsarix.enginesdk.EngineTestSupport.await;
import static com.telsarix.enginesdk.EngineTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.telsarix.enginesdk.av.ListScanBuilder;
import com.telsarix.enginesdk.av.ListScanCallback;
import com.telsarix.enginesdk.av.ListScanElement;
import com.telsarix.enginesdk.av.ListScanResult;
import com.telsarix.enginesdk.av.ListScanTask;
import com.telsarix.enginesdk.up.EngineManagerWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;

/** Rules the SDK's jobs rest on: utilities, engine metadata, task serialisation and states. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        EngineTestSupport.unloadSdk();
        // Passing null withdraws the licence accepted in the scan test, so other test classes meet
        // the normal refusal again.
        EngineManagerWrapper.acceptLicenseForTest(null);
    }

    /** A bare engine to drive states and tasks with. */
    static class TestEngine extends EngineBase {
        TestEngine(Context context) throws Exception {
            super(context);
        }
        /**
         * Both lifecycle hooks return 0 without doing any work, so only EngineBase's own state and
         * flag bookkeeping is under test.
         */
        protected int load() { return 0; }
        protected int unload() { return 0; }
        public int getMinApiLevel() { return 0; }
        public int getMaxApiLevel() { return 0; }
        public Map<String, String> getInfo() { return null; }
    }

    @Test
    public void utilitiesAndEngineMetadata() throws Exception {
        assertTrue(EngineUtils.isBlank(" \t"));
        assertFalse(EngineUtils.isBlank("x"));

        File dir = new File(context.getCacheDir(), "tree");
        write(new File(dir, "a/b/c.txt"), "c");
        // The nested a/b/c.txt tree must be gone along with dir itself for true to be returned;
        // null gives false rather than an exception.
        assertTrue(EngineUtils.deleteRecursively(dir));
        assertFalse(dir.exists());
        assertFalse(EngineUtils.deleteRecursively(null));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All 3000 zero bytes must arrive in the output and copyStream must report true.
        assertTrue(EngineUtils.copyStream(new ByteArrayInputStream(new byte[3000]), out));
        assertEquals(3000, out.size());

        // the APK carries no native libraries, so the device's first ABI is used
        assertEquals("armeabi-v7a", EngineUtils.findMatchingAbi(context, context.getPackageName()));

        MetaDataReader.loadMetaData(context);
        // The key is looked up exactly as written, double slash included. An unknown key throws
        // NoSuchElementException instead of returning a default.
        assertEquals(1765843200000L, MetaDataReader.getModifiedTime("telsarix/engine//v3mobiled.v3d"));
        try {
            MetaDataReader.getModifiedTime("telsarix/engine/missing");
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void taskStarterRunsOneTaskPerEngineAndWaitsForItsLatch() throws Exception {
        TestEngine engine = new TestEngine(context);
        CountDownLatch release = new CountDownLatch(1);
        final int[] completed = {0};
        final Thread[] completedOn = new Thread[1];
        Task task = new Task() {
            public int compute() { return 5; }
            public void onComplete(int result) {
                completed[0] = result;
                completedOn[0] = Thread.currentThread();
            }
        };

        // The third argument supplies the latch the task waits on. startTask returns 1 when it
        // starts the task, and the engine is then marked suspended.
        assertEquals(1, new TaskStarter().startTask(engine, task, () -> release));
        // the engine stays suspended until the latch opens, so a second task is refused
        assertEquals(-3, new TaskStarter().startTask(engine, task, null));
        assertTrue(engine.isSuspended());
        // Opening the latch lets the task finish: compute returns 5, onComplete receives that 5,
        // and the suspended flag is cleared.
        release.countDown();
        // await idles the main looper because onComplete is posted there rather than called on the
        // worker thread, as the thread check below confirms.
        await(() -> completed[0] == 5);
        assertFalse(engine.isSuspended());
        assertEquals(Looper.getMainLooper().getThread(), completedOn[0]);
    }

    @Test
    public void suspendedFlagSurvivesStateChanges() throws Exception {
        TestEngine engine = new TestEngine(context);
        // STATE_LOADED alone is enough for isReady.
        engine.setState(EngineState2.STATE_LOADED);
        assertTrue(engine.isReady());
        engine.setSuspended(true);
        engine.setState(EngineState2.STATE_UNLOADED);
        // setState replaced only the state bits, so FLAG_SUSPENDED, set earlier, stays ORed into
        // the value.
        assertEquals(EngineState2.STATE_UNLOADED | EngineState2.FLAG_SUSPENDED, engine.getState());
        assertFalse(engine.isIdle());
        // While suspended, the engine is neither idle nor loadable even though its state is
        // unloaded; clearing the flag alone restores both.
        assertFalse(engine.canLoad());
        engine.setSuspended(false);
        assertTrue(engine.isIdle());
        assertTrue(engine.canLoad());
    }

    @Test
    public void scanRequestsAreRefusedWhenInvalidOrBusy() throws Exception {
        EngineManagerWrapper.acceptLicenseForTest(EngineTestSupport.LICENSE);
        // The test licence is accepted first, so init succeeds and getInstance returns a manager.
        SdkManager.init(context, EngineTestSupport.LICENSE);
        try {
            // Engine id 4 is refused with IllegalArgumentException, while id 1 below gives an
            // AntiVirusEngine.
            SdkManager.getInstance().getEngine(4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        AntiVirusEngine engine = (AntiVirusEngine) SdkManager.getInstance().getEngine(1);
        final ListScanResult[] done = new ListScanResult[1];
        ListScanCallback callback = new ListScanCallback() {
            public void onScanProgress(int complete, int completed, int total) { }
            public void onScanFailed(int error, ListScanElement e) { }
            public void onScanCompleted(int complete, ListScanElement e, ListScanResult r) { done[0] = r; }
            public void onScanIncomplete(int complete, ListScanElement e, ListScanResult r) { }
        };
        try {
            // A directory that does not exist is reported by throwing FileNotFoundException, not
            // by returning an error code.
            engine.scanDirectory(new ListScanBuilder(context).withTargetDirectory("/no/such/dir")
                    .buildListScanElement(), callback);
            fail();
        } catch (FileNotFoundException expected) {
        }

        // a second list scan while one is pending is refused, and the first still completes
        ListScanElement element = new ListScanBuilder(context).withTargetDirectory(context.getCacheDir().getPath())
                .buildListScanElement();
        // ListScanTask.start registers the element as pending without running it. The engine then
        // sees a scan in progress and returns ERROR_CODE_NEG_3.
        assertTrue(ListScanTask.start(element, callback));
        assertEquals(ErrorCodes.ERROR_CODE_NEG_3, engine.scanDirectory(element, callback));
        // execute runs the pending scan, and its completion reaches the callback through the main
        // looper, which await drives.
        ListScanTask.getInstance().execute();
        await(() -> done[0] != null);
        // Clearing the slot makes the next await wait for the new scan rather than see the old
        // result. With nothing pending, scanDirectory now returns 0.
        done[0] = null;
        assertEquals(0, engine.scanDirectory(element, callback));
        await(() -> done[0] != null);
    }
}
