/*
 * Singleton front end to a native scan engine. initialize builds the one instance, which passes
 * asset paths to initFiles, creates the shared EngineManagerWrapper and starts a background
 * HandlerThread. Public calls first check that the instance exists and is active, and scan calls
 * also check that it is not suspended. Single-file scans are posted to the HandlerThread, while
 * directory and observer scans go through the shared ListScanTask. releaseResources tears down the
 * thread, the instance and the wrapper together, so initialize must run again afterwards.
 */
package com.telsarix.enginesdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.telsarix.enginesdk.av.EngineManagerWrapper;
import com.telsarix.enginesdk.av.ListScanCallback;
import com.telsarix.enginesdk.av.ListScanElement;
import com.telsarix.enginesdk.av.ListScanTask;
import com.telsarix.enginesdk.av.SingleScanCallback;
import com.telsarix.enginesdk.av.SingleScanElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

public class AntiVirusEngine extends EngineBase {

    /**
     * libraryPath expects the library in engineDir under LIBRARY_FILE_NAME, the same name given
     * for the library asset; LIBRARY_BASE_NAME ends that ABI-specific asset path.
     */
    static final String LIBRARY_FILE_NAME = "libavengine.so";
    static final String LIBRARY_BASE_NAME = "libavengine";
    static final String ENGINE_DATA_FILE = "v3mobiled.v3d";
    static final String ENGINE_NAMED_DATA_FILE = "v3mobilen.v3d";
    static final String TAG2 = AntiVirusEngine.class.getSimpleName();

    static AntiVirusEngine getInstance() {
        return instance;
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock, and the second
     * check inside it stops two racing threads from both constructing an engine. Constructor
     * exceptions propagate and leave instance null.
     */
    static void initialize(@android.support.annotation.NonNull Context context) throws IOException, JSONException {
        if (instance == null) {
            synchronized (AntiVirusEngine.class) {
                if (instance == null) {
                    instance = new AntiVirusEngine(context);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException rather than returning a code, with the current state printed in
     * hex.
     */
    private void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException("AntiVirus was not initialized.");
        }

        if (!isActive()) {
            throw new IllegalStateException("AntiVirus Context is not runnable. state: " + Integer.toHexString(getState()));
        }
    }

    /**
     * Kept apart from checkInitialized because startScan reports suspension as ERROR_CODE_NEG_3
     * instead of throwing; refreshEngine sets suspension while it runs.
     */
    private void checkScannable() {
        if (isSuspended()) {
            throw new IllegalStateException("AntiVirus Context is not scannable. state: " + Integer.toHexString(getState()));
        }
    }


    /**
     * Cleared by releaseResources and by the idle branch of unload, after which getInstance
     * returns null until initialize runs again.
     */
    private static volatile AntiVirusEngine instance = null;

    /**
     * A suspended engine yields ERROR_CODE_NEG_3 here instead of an exception; otherwise the
     * result is whatever TaskStarter returns for the shared ListScanTask, with the observer
     * wrapped in a CallbackAdapter.
     */
    public int startScan(@android.support.annotation.NonNull ScanObserver observer) {
        if (observer == null) throw new IllegalArgumentException("Invalid TaskObserver");
        checkInitialized();

        return isSuspended() ? ErrorCodes.ERROR_CODE_NEG_3 :
                new TaskStarter().startTask(this, new CallbackAdapter(this, observer), ListScanTask.getInstance());
    }

    /**
     * Returns ERROR_CODE_ZERO once the task has started and ERROR_CODE_NEG_3 when
     * ListScanTask.start refuses it; results arrive through cb. State checks run before argument
     * checks, so a bad state is reported before a null argument.
     */
    public int scanDirectory(@android.support.annotation.NonNull ListScanElement scanElement, @android.support.annotation.NonNull ListScanCallback cb) throws FileNotFoundException {
        checkInitialized();
        checkScannable();
        checkApiLevel();

        int err = ErrorCodes.ERROR_CODE_ZERO;
        if (scanElement == null) throw new IllegalArgumentException("Invalid SingleScanElement");
        if (cb == null) throw new IllegalArgumentException("Invalid SingleScanCallback");

        String targetDir = scanElement.getTargetDirectory();
        // A blank target directory skips the existence check and is passed on as is.
        if (!EngineUtils.isBlank(targetDir) && !new File(targetDir).exists()) {
            throw new FileNotFoundException("Cannot found [" + targetDir + "]");
        }

        if (!ListScanTask.start(scanElement, cb)) {
            err = ErrorCodes.ERROR_CODE_NEG_3;
        } else {
            // From API 11, AsyncTask.execute runs tasks one after another on a serial executor, so
            // the thread pool is named explicitly to let the directory scan run alongside other
            // tasks.
            if (Build.VERSION.SDK_INT < 11) {
                ListScanTask.getInstance().execute();
            } else {
                ListScanTask.getInstance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        return err;
    }

    /**
     * Queues the scan and returns at once; the HandlerThread has one looper, so posted single-file
     * scans run one at a time in posting order.
     */
    public int scanFile(@android.support.annotation.NonNull SingleScanElement scanElement, @android.support.annotation.NonNull SingleScanCallback cb) throws FileNotFoundException {
        checkInitialized();
        checkScannable();
        checkApiLevel();

        int ret = ErrorCodes.ERROR_CODE_ZERO;
        if (scanElement == null) throw new IllegalArgumentException("Invalid SingleScanElement");
        if (cb == null) throw new IllegalArgumentException("Invalid SingleScanCallback");

        String targetPath = scanElement.getTargetPath();
        if (!new File(targetPath).exists()) {
            throw new FileNotFoundException("Cannot found [" + targetPath + "]");
        }

        // Any exception from posting, including a NullPointerException once handler has been
        // cleared, becomes ERROR_CODE_NEG_1.
        try {
            handler.post(new SingleScanTask(scanElement, cb));
        } catch (Exception e) {
            e.printStackTrace();
            ret = ErrorCodes.ERROR_CODE_NEG_1;
        }

        return ret;
    }

    /**
     * Static and volatile so every thread sees the wrapper set by the constructor and cleared by
     * releaseResources.
     */
    static volatile EngineManagerWrapper engineManager = null;

    private final String libraryPath;
    private Handler handler;

    /**
     * Returns ERROR_CODE_ZERO without doing anything when already ready. On a negative native
     * result it releases the thread, instance and wrapper, restores the prior state and returns
     * ERROR_CODE_NEG_300, so initialize is needed before another load.
     */
    @Override
    protected int load() {
        int result = ErrorCodes.ERROR_CODE_ZERO;
        int curState = getState();

        if (!isReady()) {
            if (!canLoad()) {
                throw new IllegalStateException("AntiVirus is not loadable.");
            }

            setState(EngineState2.STATE_LOADING);
            if (engineManager.loadEngine(libraryPath) < 0) {
                releaseResources();
                setState(curState);
                result = ErrorCodes.ERROR_CODE_NEG_300;
            } else {
                setState(EngineState2.STATE_LOADED);
            }
        }

        return result;
    }

    @Override
    protected int unload() {
        int result = ErrorCodes.ERROR_CODE_ZERO;

        // Nothing native is loaded yet, so the scan thread is stopped, the state changes and the
        // singleton is cleared. A suspended engine is left untouched.
        if (isIdle()) {
            setState(EngineState2.STATE_UNLOADED);
            // The guard is needed because releaseResources dereferences handler without checking
            // it.
            if (handler != null) releaseResources();
            instance = null;
        } else if (isSuspended()) {
            result = ErrorCodes.ERROR_CODE_NEG_3;
        } else {
            // The prior state is saved so that a failed native unload can restore it; resources
            // are released only after success.
            int curState = getState();
            setState(EngineState2.STATE_UNLOADING);
            if (engineManager.unloadEngine() < 0) {
                setState(curState);
                result = ErrorCodes.ERROR_CODE_NEG_301;
            } else {
                releaseResources();
                setState(EngineState2.STATE_UNLOADED);
            }
        }

        return result;
    }

    /**
     * Drops queued single-file scans, quits the looper so the HandlerThread ends, and clears the
     * singleton and the wrapper; it needs a non-null handler.
     */
    private void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        handler = null;

        instance = null;
        engineManager = null;
    }

    @Override
    public int getMinApiLevel() {
        checkInitialized();
        return engineManager.queryMinApiLevel();
    }

    @Override
    public int getMaxApiLevel() {
        checkInitialized();
        return engineManager.queryMaxApiLevel();
    }

    @Override
    public Map<String, String> getInfo() {
        checkInitialized();
        // A TreeMap keeps the keys sorted; a negative queryInfo result gives null rather than a
        // partly filled map.
        TreeMap<String, String> buffer = new TreeMap<>();
        int err = engineManager.queryInfo(buffer);
        return err < 0 ? null : buffer;
    }

    /**
     * Stops the scan thread if it is still running but, unlike releaseResources, leaves instance
     * and engineManager alone; throwables are swallowed so super.finalize still runs.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
                handler = null;
            }
        } catch (Throwable ignored) {
        } finally {
            super.finalize();
        }
    }

    /**
     * Order matters: the state stays STATE_INIT while files are prepared, the wrapper and
     * libraryPath come after initFiles, and STATE_INITIALIZED is set only once the scan thread
     * runs.
     */
    private AntiVirusEngine(@android.support.annotation.NonNull Context context) throws IOException, JSONException {
        super(context);

        setState(EngineState2.STATE_INIT);

        // filesDir holds the package name, which findMatchingAbi uses to open the installed APK.
        String filesDir = context.getPackageName();
        String matchEngine = EngineUtils.findMatchingAbi(context, filesDir);
        HashMap<String, String> initFiles = new HashMap<String, String>();
        initFiles.put("telsarix/engine/" + ENGINE_DATA_FILE, null);
        initFiles.put("telsarix/engine/" + ENGINE_NAMED_DATA_FILE, null);
        // For example, with arm64-v8a chosen the asset becomes
        // telsarix/engine/arm64-v8a/libavengine, since File.separator is a slash on Android.
        initFiles.put("telsarix/engine/" + matchEngine+ File.separator + LIBRARY_BASE_NAME, LIBRARY_FILE_NAME);

        initFiles(initFiles);

        engineManager = new EngineManagerWrapper(this);
        libraryPath = engineDir + File.separator + LIBRARY_FILE_NAME;

        HandlerThread thread = new HandlerThread("SingleScanRunnable Thread");
        thread.start();
        handler = new Handler(thread.getLooper());

        setState(EngineState2.STATE_INITIALIZED);
    }

    /**
     * Returns whatever text the wrapper appended; the query's own status is not used, and
     * getEngineVersion works the same way.
     */
    public String getEngineInfo() {
        checkInitialized();
        StringBuffer buffer = new StringBuffer();
        engineManager.queryEngineInfo(buffer);
        return buffer.toString();
    }

    public String getEngineVersion() {
        checkInitialized();
        StringBuffer buffer = new StringBuffer();
        engineManager.queryEngineVersion(buffer);
        return buffer.toString();
    }

    /**
     * The suspended flag is tested and set under the lock so only one refresh runs at a time; a
     * concurrent caller gets ERROR_CODE_NEG_3. While the flag is set, scans throw or return
     * ERROR_CODE_NEG_3 and unload refuses. The flag is cleared once refresh returns its result.
     */
    protected int refreshEngine() {
        int err = ErrorCodes.ERROR_CODE_ZERO;
        checkInitialized();

        boolean busy;
        synchronized (this) {
            busy = isSuspended();
            if (!busy) setSuspended(true);
        }
        if (busy) err = ErrorCodes.ERROR_CODE_NEG_3;
        else {
            err = engineManager.refresh();
            setSuspended(false);
        }
        return err;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
