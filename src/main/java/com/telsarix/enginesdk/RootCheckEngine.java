package com.telsarix.enginesdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.telsarix.enginesdk.rootcheck.EngineManagerWrapper;
import com.telsarix.enginesdk.rootcheck.RootCheckElement;
import com.telsarix.enginesdk.rootcheck.RootCheckListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * RootCheck 엔진 Wrapper.
 * <ol>
 * <li>{@link RootCheckEngine#getInstance()} 를 통해 엔진을 가져옵니다.</li>
 * <li>{@link RootCheckEngine#startCheck(RootCheckElement, RootCheckListener)} 로 검사를 수행합니다.</li>
 * <ul>
 * <li>Asynchronous 형태로 호출되며 결과는 Listener를 통해 전달됩니다.</li>
 * <li>1회 검사와 Time Interval에 의해 반복적으로 수행되는 검사 두 가지로 나뉩니다.</li>
 * <li>반복 검사는 {@link RootCheckEngine#stopRepeat()} 로 중지할 수 있습니다.</li>
 * </ul>
 * </ol>
 * @see RootCheckElement
 * @see RootCheckListener
 *
 */

public class RootCheckEngine extends EngineBase {
    final static String LOG_TAG = RootCheckEngine.class.getSimpleName();

    public final static int STATE_NONE       = 0;
    public final static int RESULT_WARNING   = 1;
    public final static int RESULT_ALERT     = 2;
    public static final int FLAG_RETRY       = 4;
    public static final int FLAG_FORCE       = 8;

    /**
     * Singleton set by init() and cleared by release() or an idle unload(). getInstance() returns
     * null until init() succeeds.
     */
    private static volatile RootCheckEngine instance;
    /**
     * Shared with RootCheckRunnable, which calls check() on it from the handler thread. release()
     * sets it to null.
     */
    static volatile EngineManagerWrapper engineManager = null;

    static final String LIB_FILE_NAME        = "librcengine.so";
    static final String LIB_BASE_NAME        = "librcengine";
    static final String ROOT_DB_FILE_NAME    = "rootchecker.rcd";

    public static final int MAX_FAILURES     = 5;
    public static final int TIMEOUT_SECONDS  = 600;
    private Handler handler;
    private final String libraryPath;


    private RootCheckEngine(@android.support.annotation.NonNull Context context) throws IOException, JSONException {
        super(context);

        // STATE_INIT carries FLAG_UNLOADABLE, so canLoad() is false until the files are in place
        // and the handler thread runs.
        setState(EngineState2.STATE_INIT);
        final String abi = EngineUtils.findMatchingAbi(context, context.getPackageName());

        final String al = ENGINE_DIR + File.separator;
        HashMap<String, String> map = new HashMap<String, String>();
        // The asset is stored per ABI without an extension and copied as librcengine.so, e.g.
        // telsarix/engine/arm64-v8a/librcengine becomes <engineDir>/librcengine.so.
        map.put(al + abi + File.separator + LIB_BASE_NAME, LIB_FILE_NAME);
        // A null target keeps the asset's own file name, rootchecker.rcd.
        map.put(al + ROOT_DB_FILE_NAME, null);
        initFiles(map);

        engineManager = new EngineManagerWrapper(this);
        libraryPath = engineDir + File.separator + LIB_FILE_NAME;

        // Every check, single or repeated, runs on this one thread, so checks never overlap.
        // release() and finalize() quit its looper.
        final HandlerThread thread = new HandlerThread("RootChecker Repeat Handler Thread");
        thread.start();
        handler = new Handler(thread.getLooper());

        setState(EngineState2.STATE_INITIALIZED);
    }

    static RootCheckEngine getInstance() {
        return instance;
    }

    /**
     * Double-checked locking on the class. The volatile field makes the constructed engine visible
     * to other threads, and a constructor exception leaves instance null.
     */
    static void init(@android.support.annotation.NonNull Context context) throws IOException, JSONException {
        if (instance == null) {
            synchronized (RootCheckEngine.class) {
                if (instance == null) {
                    instance = new RootCheckEngine(context);
                }
            }
        }
    }

    /**
     * Requires the state to equal STATE_LOADED exactly, so a suspended or still-loading engine
     * fails here.
     */
    private void assertReady() {
        if (instance == null) {
            throw new IllegalStateException("RootChecker was not initialized.");
        }
        if (!isReady()) {
            throw new IllegalStateException("RootChecker Context is not runnable.");
        }
    }

    /**
     * Pending checks are dropped and the thread ends. Afterwards the engine must be created again
     * through init().
     */
    private void release() {
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        handler = null;
        instance = null;
        engineManager = null;
    }

    /**
     * Root 권한 탐지를 수행하고 결과를 전달합니다.
     * <br><b>Asynchronous method.</b>
     *
     * @param element Root 권한 탐지 정보
     * @param callback 탐지 결과를 받을 Listener
     * @return 수행 결과 (성공 시 0, 실패 시 -1)
     * @see RootCheckListener
     * @throws IllegalArgumentException 파라미터 값이 비정상인 경우
     * @throws IllegalStateException    RootChecker Context가 정상적이지 않은 경우
     * @throws UnsupportedOperationException
     *         엔진이 지원되지 않는 Api Level인 경우
     */
    public int startCheck(@android.support.annotation.NonNull RootCheckElement element,
            @android.support.annotation.NonNull RootCheckListener callback) {
        assertReady();
        checkApiLevel();

        if (element == null) {
            throw new IllegalArgumentException("Invalid RootCheckElement");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Invalid RootCheckCallback");
        }

        try {
            // Interval 0 means one check. Any other value replaces the running repeat:
            // stopRepeat() calls onCheckComplete() on the old listener and removes its posts
            // before the new runnable is posted.
            if (element.getInterval() == 0) {
                handler.post(new RootCheckRunnable(element, callback));
            } else {
                stopRepeat();
                RepeatCheckRunnable.start(handler, element, callback);
                handler.post(RepeatCheckRunnable.getInstance());
            }
        } catch (Exception e) {
            // Posting failures are reported as -1 rather than thrown.
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    @Override
    protected int load() {
        final int previousState = getState();
        // Loading an already loaded engine does nothing.
        if (isReady()) {
            return 0;
        }
        else if (!canLoad()) {
            throw new IllegalStateException("AntiVirus is not loadable.");
        }

        setState(EngineState2.STATE_LOADING);
        // On native load failure the engine is released first. The caller gets -300, and the next
        // getEngine(2) builds a fresh instance.
        if (engineManager.load(libraryPath) < 0) {
            release();
            setState(previousState);

            return ErrorCodes.ERROR_CODE_NEG_300;
        }
        setState(EngineState2.STATE_LOADED);

        return 0;
    }

    @Override
    protected int unload() {
        final int previousState = getState();
        // Nothing was loaded natively, so only the handler thread and the singleton are dropped.
        if (isIdle()) {
            setState(EngineState2.STATE_UNLOADED);
            if (handler != null) {
                release();
            }
            instance = null;
        }
        else {
            setState(EngineState2.STATE_UNLOADING);
            // On native unload failure the previous state is restored, the engine stays usable and
            // -301 is returned.
            if (engineManager.unload() < 0) {
                setState(previousState);
                return ErrorCodes.ERROR_CODE_NEG_301;
            }
            release();
            setState(EngineState2.STATE_UNLOADED);
        }

        return 0;
    }

    @Override
    public int getMinApiLevel() {
        assertReady();

        return engineManager.getMinApiLevel();
    }

    @Override
    public int getMaxApiLevel() {
        assertReady();

        return engineManager.getMaxApiLevel();
    }

    @Override
    public Map<String, String> getInfo() {
        assertReady();

        final TreeMap<String, String> info = new TreeMap<String, String>();
        // Null means the native call failed. An empty map means it succeeded with no entries.
        if (engineManager.getInfo(info) < 0) {
            return null;
        }

        return info;
    }

    @Override
    protected void finalize() throws Throwable {
        // Quits the handler thread if release() never ran.
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
                handler = null;
            }
        } catch (Exception ignore) { /* ignore */ }
        finally {
            super.finalize();
        }

    }

    /**
     * Root 탐지 결과의 상세 정보를 전달합니다.
     *
     * @return Root 탐지 결과
     */
    public String getDetails() {
        assertReady();

        // Returns an empty string when the native side appends nothing.
        final StringBuffer buffer = new StringBuffer();
        engineManager.getDetails(buffer);

        return buffer.toString();
    }

    /**
     * Root 탐지 결과의 요약 정보를 전달합니다.
     *
     * @return Root 탐지 결과
     */
    public String getSummary() {
        assertReady();

        final StringBuffer buffer = new StringBuffer();
        engineManager.getSummary(buffer);

        return buffer.toString();
    }

    /**
     * 진행 중인 반복 검사 작업을 중지합니다. 수행 중인 1회 검사는 중지되지 않습니다.
     *
     * @see RootCheckEngine#startCheck(RootCheckElement, RootCheckListener)
     * @throws IllegalStateException    RootChecker Context가 정상적이지 않은 경우
     */
    public void stopRepeat() {
        assertReady();

        final RepeatCheckRunnable runnable = RepeatCheckRunnable.getInstance();
        if (runnable != null) {
            runnable.stop();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
