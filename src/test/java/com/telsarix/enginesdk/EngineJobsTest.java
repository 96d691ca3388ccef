/*
 * Runs the SDK's antivirus, root check and update engines end to end under Robolectric, against
 * files each test writes into a scratch folder in the app cache. setUp accepts the licence and
 * initialises SdkManager. Each test then fetches its engine from SdkManager by number, starts a
 * job with a callback and waits for the callback's result before asserting. tearDown unloads the
 * SDK, so the next test starts from a fresh init. Results cross from the callbacks through
 * one-element arrays or blocking queues.
 */
package com.telsarix.enginesdk;

import static com.telsarix.enginesdk.EngineTestSupport.await;
import static com.telsarix.enginesdk.EngineTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.telsarix.enginesdk.av.ListScanBuilder;
import com.telsarix.enginesdk.av.ListScanCallback;
import com.telsarix.enginesdk.av.ListScanElement;
import com.telsarix.enginesdk.av.ListScanResult;
import com.telsarix.enginesdk.av.ListScanTask;
import com.telsarix.enginesdk.av.MalwareInfo;
import com.telsarix.enginesdk.av.SingleScanBuilder;
import com.telsarix.enginesdk.av.SingleScanCallback;
import com.telsarix.enginesdk.av.SingleScanElement;
import com.telsarix.enginesdk.rootcheck.RootCheckBuilder;
import com.telsarix.enginesdk.rootcheck.RootCheckElement;
import com.telsarix.enginesdk.rootcheck.RootCheckInfo;
import com.telsarix.enginesdk.rootcheck.RootCheckListener;
import com.telsarix.enginesdk.up.EngineManagerWrapper;
import com.telsarix.enginesdk.up.UpdateElementBuilder;
import com.telsarix.enginesdk.up.UpdateListener;
import com.telsarix.enginesdk.up.UpdateResult;
import com.telsarix.enginesdk.up.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK's jobs, begun behind its licence check: a test's own call makes the stand-in accept. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    /**
     * The Robolectric application context, shared by the SDK, the builders and the cache folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private File work;

    @Before
    public void setUp() throws Exception {
        // The licence is accepted before init is handed the same licence, so the acceptance is in
        // place for the check.
        EngineManagerWrapper.acceptLicenseForTest(EngineTestSupport.LICENSE);
        SdkManager.init(context, EngineTestSupport.LICENSE);
        // Scratch folder for planted samples and served files; mkdirs leaves an existing folder as
        // it is.
        work = new File(context.getCacheDir(), "scan");
        work.mkdirs();
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order: the SDK is unloaded first, then the licence hook is reset
        // with null.
        EngineTestSupport.unloadSdk();
        EngineManagerWrapper.acceptLicenseForTest(null);
    }

    @Test
    public void directoryScanFindsPlantedSampleAndPassesCleanFile() throws Exception {
        // Three files, one of them in a subfolder; the marker sits between other bytes, so a match
        // is not tied to the start of the file.
        File sample = write(new File(work, "sub/sample.apk"), "xx TELSARIX-AV-TEST-SAMPLE-A xx");
        write(new File(work, "clean.txt"), "nothing here");
        write(new File(work, "pua.bin"), "TELSARIX-PUA-TEST-SAMPLE-A");
        // Engine 1 is cast to AntiVirusEngine here and in the other tests; 2 is the root checker
        // and 3 the updater.
        AntiVirusEngine engine = (AntiVirusEngine) SdkManager.getInstance().getEngine(1);

        // A one-element array lets the anonymous callback hand back the result, since it may only
        // capture effectively final locals.
        final ListScanResult[] done = new ListScanResult[1];
        ListScanElement element = new ListScanBuilder(context).withTargetDirectory(work.getPath())
                .withTargetAppScope(0).withScanScope(1).withRecursiveScanOn(true).buildListScanElement();
        // scanDirectory must return 0 here, and a failure callback throws AssertionError carrying
        // the error code.
        assertEquals(0, engine.scanDirectory(element, new ListScanCallback() {
            public void onScanProgress(int complete, int completed, int total) { }
            public void onScanFailed(int error, ListScanElement e) { throw new AssertionError(error); }
            public void onScanCompleted(int complete, ListScanElement e, ListScanResult result) {
                done[0] = result;
            }
            public void onScanIncomplete(int complete, ListScanElement e, ListScanResult r) { }
        }));
        await(() -> done[0] != null);

        // With recursion on, sub/sample.apk is counted with the two top-level files: 3 in total,
        // all 3 completed.
        assertEquals(3, done[0].getTotalCount());
        assertEquals(3, done[0].getCompletedCount());
        // scope 1 (malware) leaves the PUA sample alone
        assertEquals(1, done[0].getDetectedCount());
        MalwareInfo found = done[0].getDetectedList().get(0);
        assertEquals(sample.getAbsolutePath(), found.getFilePath());
        assertEquals("Android-Trojan/Telsarix.TestSample.A", found.getSignatureName());
        assertEquals(1, found.getMalwareType());
        // Once the scan has completed, no list scan task instance is left.
        assertNull(ListScanTask.getInstance());
    }

    @Test
    public void singleFileScanReportsMalwareAndClean() throws Exception {
        AntiVirusEngine engine = (AntiVirusEngine) SdkManager.getInstance().getEngine(1);
        // Capacity 2. poll with a timeout returns null when no callback arrives, so a missing
        // result fails on the next line instead of hanging.
        BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(2);
        SingleScanCallback callback = new SingleScanCallback() {
            public void onScanFinished(int taskId, SingleScanElement e) { results.add(new Object[]{taskId}); }
            public void onMalwareDetected(int taskId, SingleScanElement e, MalwareInfo info) {
                results.add(new Object[]{taskId, info});
            }
        };
        // Both files use scope 3. A detection is queued as taskId plus MalwareInfo, and a finish
        // as taskId alone.
        File spy = write(new File(work, "spy.dex"), "TELSARIX-SPY-TEST-SAMPLE-A");
        engine.scanFile(new SingleScanBuilder(context).withTargetPath(spy.getPath()).withScanScope(3)
                .buildSingleScanElement(), callback);
        Object[] hit = results.poll(10, TimeUnit.SECONDS);
        assertEquals("Android-Spyware/Telsarix.TestSpy.A", ((MalwareInfo) hit[1]).getSignatureName());

        File clean = write(new File(work, "clean.dex"), "clean");
        engine.scanFile(new SingleScanBuilder(context).withTargetPath(clean.getPath()).withScanScope(3)
                .buildSingleScanElement(), callback);
        Object[] miss = results.poll(10, TimeUnit.SECONDS);
        assertEquals(0, miss[0]);
        assertNull(miss[1]);
    }

    @Test
    public void rootCheckFindsPlantedSuPathOnly() throws Exception {
        // The su path lies inside the scratch folder, so the test decides whether it exists.
        File su = new File(work, "xbin/su");
        // the checker's rules, with a path this test can plant, written before the engine loads
        write(new File(EngineTestSupport.engineDir(context), "rootchecker.rcd"), "7;" + su.getPath() + ";su binary\n");
        // A rule line reads id;path;description, as the asserts below confirm: id 7 and the text
        // su binary come back once the path exists.
        RootCheckEngine engine = (RootCheckEngine) SdkManager.getInstance().getEngine(2);
        BlockingQueue<RootCheckInfo> results = new ArrayBlockingQueue<>(2);
        RootCheckListener listener = new RootCheckListener() {
            public void onRootDetected(int i, RootCheckElement element, RootCheckInfo info) { results.add(info); }
            public void onCheckComplete() { }
        };
        RootCheckElement element = new RootCheckBuilder(context).addOptions(9).build();

        assertEquals(0, engine.startCheck(element, listener));
        assertEquals(0, results.poll(10, TimeUnit.SECONDS).getRuleID());

        // An empty file at the path is enough for the rule to match on the second run.
        write(su, "");
        engine.startCheck(element, listener);
        RootCheckInfo rooted = results.poll(10, TimeUnit.SECONDS);
        assertEquals(7, rooted.getRuleID());
        assertEquals("su binary", rooted.getDescription());
    }

    @Test
    public void updateInstallsNewerSignatureSet() throws Exception {
        // Folder the local UpdateServer serves from; it holds the signature set and a second file.
        File served = new File(work, "server");
        write(new File(served, "v3mobiled.v3d"), "version=20261215\nAndroid-Trojan/Telsarix.TestSample.B;1;1;"
                + "54454c534152495f42\n");
        write(new File(served, "v3mobilen.v3d"), "version=20261201\n");
        UpdateServer server = new UpdateServer(served, 0);
        try {
            // update.cfg under the engine folder points the updater at the local server's URL.
            write(new File(EngineTestSupport.engineDir(context), "SUarez/conf/update.cfg"),
                    "server=" + server.getUrl() + "\n");
            AntiVirusEngine av = (AntiVirusEngine) SdkManager.getInstance().getEngine(1);
            EngineUpdater updater = (EngineUpdater) SdkManager.getInstance().getEngine(3);

            // progress starts at -1, so an update that never reports progress fails the check for
            // 100.
            final int[] progress = {-1};
            final Object[] done = new Object[2];
            // Each outcome writes its code to done[0], which ends the wait; only onSuccess also
            // stores the UpdateResult.
            assertEquals(0, updater.startUpdate(new UpdateElementBuilder(context).setNetworkOpt(0).build(),
                    new UpdateListener() {
                        public void onProgress(int percent, int stage, int d, int td, int c, int tc) {
                            progress[0] = percent;
                        }
                        public void onSuccess(int code, UpdateResult result) { done[0] = code; done[1] = result; }
                        public void onWarning(int code, UpdateResult result) { done[0] = code; }
                        public void onError(int code, UpdateResult result) { done[0] = code; }
                    }));
            await(() -> done[0] != null);

            // Success comes back as code 1, with one file downloaded and one copied.
            assertEquals(1, done[0]);
            assertEquals(1, ((UpdateResult) done[1]).getDownCount());
            assertEquals(1, ((UpdateResult) done[1]).getCopyCount());
            assertEquals(100, progress[0]);

            // the engine picks up the new set on refresh and finds the new sample
            assertEquals(0, av.refreshEngine());
            // After refresh, the engine version equals the version line of the served
            // v3mobiled.v3d.
            assertEquals("20261215", av.getEngineVersion());
            File sampleB = write(new File(work, "b.bin"), "..TELSARI_B..");
            BlockingQueue<MalwareInfo> hits = new ArrayBlockingQueue<>(1);
            av.scanFile(new SingleScanBuilder(context).withTargetPath(sampleB.getPath()).withScanScope(1)
                    .buildSingleScanElement(), new SingleScanCallback() {
                public void onScanFinished(int taskId, SingleScanElement e) { }
                public void onMalwareDetected(int taskId, SingleScanElement e, MalwareInfo info) { hits.add(info); }
            });
            assertEquals("Android-Trojan/Telsarix.TestSample.B", hits.poll(10, TimeUnit.SECONDS).getSignatureName());
        } finally {
            // Stopped in finally, so a failed assert still shuts the server down.
            server.stop();
        }
    }
}
