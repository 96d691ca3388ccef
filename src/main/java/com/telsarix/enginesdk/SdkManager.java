package com.telsarix.enginesdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * SDK 개별 엔진들을 관리하는 Wrapper.
 * <ul>
 * <li>엔진 인스턴스 저장 및 관리.</li>
 * <li>각 엔진 Wrapper의 Interface에 정의 된 API를 호출합니다.</li>
 * </ul>
 * <ol>
 * <li>{@link SdkManager#init(Context, String)} 를 호출합니다.</li>
 * <ul>
 * <li>License 문자열을 전달합니다.</li>
 * <li>Application 객체의 {@code Context}를 전달합니다.</li>
 * </ul>
 * <li>{@link SdkManager#getInstance()} 를 통해 엔진 Wrapper 를 가져옵니다. 초기화되지 않은 경우 null 을 반환합니다.</li>
 * <li>{@link SdkManager#getEngine(int)} 를 통해 SDK에서 지원하는 엔진을 사용할 수 있습니다.</li>
 * <ul>
 * <li>실패할 경우 null을 반환합니다.</li>
 * </ul>
 * <li>{@link SdkManager#unload()}를 통해 사용한 엔진을 해제합니다.</li>
 * <li>{@link SdkManager#executeTask(ScanObserver)}를 호출하여 작업을 수행 할 수 있습니다.</li>
 * <ul>
 * <li>Asynchronous 형태로 호출되며 결과는 {@link ScanObserver} 를 통해 전달됩니다.</li>
 * </ul>
 * </ol>
 *
 * @see EngineUpdater
 * @see AntiVirusEngine
 * @see RootCheckEngine
 */
public class SdkManager extends EngineBase {
    /**
     * Created by init() and cleared only by a complete unload().
     */
    private static volatile SdkManager instance = null;
    // Engine ID: 1 AntiVirus, 2 RootCheck, 3 EngineUpdater
    private static HashMap<Integer, EngineBase> engines;
    private final String license;


    private SdkManager(@android.support.annotation.NonNull Context context, String licenseKey) throws IOException, JSONException {
        super(context);

        setState(EngineState2.STATE_INIT);
        EngineUpdater.init(context, licenseKey);
        license = licenseKey;

        // Ids 1 and 2 start as null placeholders so getEngine() accepts them and creates each
        // engine on first request. Id 3 is created up front.
        engines = new HashMap<Integer, EngineBase>();
        engines.put(3, EngineUpdater.getInstance());
        engines.put(1, null);
        engines.put(2, null);

        // load() does nothing for the manager, so the state goes straight from INIT to LOADED.
        setState(EngineState2.STATE_LOADED);
    }

    /**
     * 엔진 파일들을 초기화합니다.
     * SDK가 초기화되지 않은 경우 엔진 디렉터리를 삭제합니다.
     *
     * @param context 엔진을 실행하는 Application의 context객체.
     * @return 성공 시 0, 실패 시 음수
     * @throws IllegalArgumentException 파라미터 값이 NULL일 때
     */
    public static synchronized int getEngineStatus(@android.support.annotation.NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application cannot be null.");
        }

        int result;
        // With an instance the reset may unload every engine first. Without one the engine
        // directory is simply deleted. Being static synchronized, this shares the class lock with
        // unload().
        if (instance != null) {
            result = instance.resetEngineFiles();
        } else {
            String engineDirPath = context.getFilesDir().getAbsolutePath() + ENGINE_PATH_PREFIX;
            File engineDir = new File(engineDirPath);
            result = EngineUtils.deleteRecursively(engineDir) ? 0 : -1;
        }

        return result;
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * SDK를 초기화합니다.
     *
     * @param context 엔진을 실행하는 Application의 context객체.
     * @param license 라이선스 문자열.
     * @throws IOException              엔진 업데이트 파일 입력 중 문제 발생 혹은 엔진 초기화 도중 에러
     * @throws JSONException            엔진 업데이트 파일 정보 파싱 중 문제 발생
     * @throws IllegalArgumentException 라이선스가 비어있을 때
     */
    public static void init(@android.support.annotation.NonNull Context context, @android.support.annotation.NonNull String license)
            throws IOException, JSONException {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    try {
                        // Initializes AsyncTask on the calling thread, since on older platforms
                        // its internal handler binds to the looper of the thread that loads the
                        // class. A failure is only logged.
                        Class.forName("android.os.AsyncTask");
                    }
                    catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }

                    // Checked inside the lock, so a blank license leaves instance null and a later
                    // call can retry.
                    if (EngineUtils.isBlank(license)) {
                        throw new IllegalArgumentException("License cannot be empty.");
                    }

                    instance = new SdkManager(context, license);
                    // Registered only when the instance is created. unload() unregisters it.
                    ConnectivityReceiver.register(instance.getContext());
                }
            }
        }
    }

    /**
     * Settles the manager before a file reset: idle gives 0, suspended gives -3, and loaded
     * unloads every engine. Any other state throws.
     */
    private int ensureLoaded() {
        int result = 0;

        if (instance == null) {
            throw new IllegalStateException("SDKManager was not initialized.");
        }

        if (isIdle()) {
            result = 0;
        }
        else if (isSuspended()) {
            return -3;
        }
        else if (!isReady()) {
            throw new IllegalStateException("SDKManager Context is not runnable. state: "
                    + Integer.toHexString(getState()));
        }
        else {
            result = unload();
        }

        return result;
    }

    /**
     * Looser than isReady(): any state sharing a bit with STATE_LOADED passes.
     */
    private void assertOperational() {
        if (instance == null) {
            throw new IllegalStateException("SDKManager was not initialized.");
        }
        if (!isActive()) {
            throw new IllegalStateException("SDKManager Context is not runnable. state: "
                    + Integer.toHexString(getState()));
        }
    }

    /**
     * 작업을 Asynchronous 형태로 수행 합니다. 결과는 observer를 통해 전달 됩니다.
     *
     * @param observer 작업 결과를 전달받는 observer.
     * @return 호출 결과. 서스펜드 상태인 경우 -3.
     */
    public int executeTask(@android.support.annotation.NonNull ScanObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("Invalid TaskObserver");
        }
        if (instance == null) {
            throw new IllegalStateException("SDKManager was not initialized.");
        }

        int result;
        // An idle manager is marked UNLOADED and 0 is returned without starting a task or calling
        // the observer.
        if (isIdle()) {
            setState(EngineState2.STATE_UNLOADED);
            result = 0;
        }
        else if (isSuspended()) {
            // When suspended, -3 is returned before any state change and the observer is not
            // called.
            return -3;
        }
        else if (!isReady()) {
            throw new IllegalStateException("SDKManager Context is not runnable. state: "
                    + Integer.toHexString(getState()));
        }
        else {
            result = new TaskStarter()
                    .startTask(this, new ProgressObserverAdapter(this, observer), null);
        }

        return result;
    }

    @Override
    protected int load() {
        return 0;
    }

    /**
     * 요청한 엔진의 Wrapper를 받아옵니다.
     *
     * @param id 원하는 엔진에 대한 ID값. (1 AntiVirus, 2 RootCheck, 3 EngineUpdater)
     * @return 요청한 엔진 객체. 해당 엔진의 초기화에 실패할 경우 null을 반환.
     * @throws IOException              엔진 업데이트 파일 혹은 엔진 초기화 도중 에러
     * @throws JSONException            엔진 업데이트 파일 정보 파싱 중 문제 발생
     * @throws IllegalArgumentException 지원하지 않는 엔진인 경우
     * @throws IllegalStateException    SDK Context가 정상적이지 않은 경우
     */
    public synchronized EngineBase getEngine(@android.support.annotation.IntRange(from = 1L, to = 3L) int id) throws IOException, JSONException {
        if (instance == null) {
            throw new IllegalStateException("SDKManager was not initialized.");
        }

        assertOperational();

        // The class lock is taken besides the method lock so that unload(), getMinApiLevel() and
        // getInfo(), which use only the class lock, cannot run at the same time.
        synchronized (SdkManager.class) {
            // Only ids present as keys (1, 2, 3) are accepted.
            if (!engines.keySet().contains(id)) {
                throw new IllegalArgumentException("Invalid Engine ID is requested.");
            }

            EngineBase engine = engines.get(id);
            if (engine == null) {
                switch (id) {
                    case 1:
                        AntiVirusEngine.initialize(getContext());
                        engine = AntiVirusEngine.getInstance();
                        break;
                    case 2:
                        RootCheckEngine.init(getContext());
                        engine = RootCheckEngine.getInstance();
                        break;
                    case 3:
                        EngineUpdater.init(getContext(), license);
                        engine = EngineUpdater.getInstance();
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid Engine ID is requested.");
                }

                // A failed load leaves the slot null, so the next request initializes and loads
                // again.
                if (engine.load() < 0) {
                    engine = null;
                }
                else {
                    engines.put(id, engine);
                }
            }

            return engine;
        }
    }

    /**
     * 모든 엔진의 사용을 종료합니다.
     * <br> 엔진 사용 종료후 재 사용을 위해서는 초기화 과정을 다시 거쳐야 합니다.
     *
     * @return 호출 결과.
     * @throws IllegalStateException SDK 초기화 실패
     */
    @Override
    protected int unload() {
        int result = 0;
        boolean isEnginesUnloaded = true;
        synchronized (SdkManager.class) {
            if (engines == null) {
                throw new IllegalStateException("SDKManager was not initialized.");
            }

            final int previousState = getState();
            setState(EngineState2.STATE_UNLOADING);
            try {
                // Slots are cast by id: 1 must hold AntiVirusEngine, 2 RootCheckEngine and 3
                // EngineUpdater. Any other type ends in the catch below.
                AntiVirusEngine engine = (AntiVirusEngine) engines.get(1);

                if (engine != null && !engine.isIdle()) {
                    engine.refreshEngine();
                    if (engine.unload() < 0) {
                        isEnginesUnloaded = false;
                    }
                    else {
                        engines.put(1, null);
                    }
                }

                RootCheckEngine rootCheckEngine = (RootCheckEngine) engines.get(2);
                if (rootCheckEngine != null && !rootCheckEngine.isIdle()) {
                    // Stops the repeat first so the listener gets onCheckComplete() and no queued
                    // check runs after the native unload. stopRepeat() throws unless the engine is
                    // exactly LOADED, which ends in -301.
                    rootCheckEngine.stopRepeat();
                    if (rootCheckEngine.unload() < 0) {
                        isEnginesUnloaded = false;
                    }
                    else {
                        engines.put(2, null);
                    }
                }

                EngineUpdater engineUpdater = (EngineUpdater) engines.get(3);
                if (engineUpdater != null && !engineUpdater.isIdle()) {
                    // An updater reporting -1051 is left loaded, and the whole unload counts as
                    // failed.
                    if (engineUpdater.getEngineState() != -1051) {
                        if (engineUpdater.unload() < 0) {
                            isEnginesUnloaded = false;
                        }
                        else {
                            engines.put(3, null);
                        }
                    }
                    else {
                        isEnginesUnloaded = false;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Engines unloaded before the exception stay unloaded. Only the manager state is
                // restored.
                setState(previousState);
                return -301;
            }

            // Only a complete unload drops the singleton. After it, init() must be called again.
            if (isEnginesUnloaded) {
                ConnectivityReceiver.unregister(getContext());
                setState(EngineState2.STATE_UNLOADED);
                engines = null;
                instance = null;
            }
            else {
                // On partial failure the unloaded engines stay null in the map while the manager
                // keeps its previous state, so a later unload() retries the rest.
                setState(previousState);
                result = -301;
            }

            return result;
        }
    }

    @Override
    public int getMinApiLevel() {
        assertOperational();

        // Highest minimum across created engines, never below MIN_API_LEVEL. For example, engines
        // needing 14 and 16 give 16.
        int maxApiVersion = NativeLibConfig.MIN_API_LEVEL;

        synchronized (SdkManager.class) {
            if (engines == null) {
                throw new IllegalStateException("SDKManager was not initialized.");
            }

            Iterator<Integer> iter = engines.keySet().iterator();
            while (iter.hasNext()) {
                EngineBase engine = engines.get(iter.next());
                if (engine != null) {
                    // Each engine's getter asserts its own state and can throw.
                    final int version = engine.getMinApiLevel();
                    maxApiVersion = (version > maxApiVersion ? version : maxApiVersion);
                }
            }
        }

        return maxApiVersion;
    }

    @Override
    public int getMaxApiLevel() {
        assertOperational();

        // Lowest maximum across engines. It stays Integer.MAX_VALUE when no engine is created.
        int minApiVersion = Integer.MAX_VALUE;

        synchronized (SdkManager.class) {
            if (engines == null) {
                throw new IllegalStateException("SDKManager was not initialized.");
            }

            Iterator<Integer> iter = engines.keySet().iterator();
            while (iter.hasNext()) {
                EngineBase engine = engines.get(iter.next());
                if (engine != null) {
                    final int version = engine.getMaxApiLevel();
                    minApiVersion = (version < minApiVersion ? version : minApiVersion);
                }
            }
        }

        return minApiVersion;
    }

    @Override
    public Map<String, String> getInfo() {
        TreeMap<String, String> info = new TreeMap<String, String>();

        assertOperational();

        synchronized (SdkManager.class) {
            if (engines == null) {
                throw new IllegalStateException("SDKManager was not initialized.");
            }

            Iterator<Integer> iter = engines.keySet().iterator();
            while (iter.hasNext()) {
                EngineBase engine = engines.get(iter.next());
                if (engine != null) {
                    Map<String, String> moduleInfo = engine.getInfo();
                    if (moduleInfo != null) {
                        // On duplicate keys the engine iterated later wins, and HashMap iteration
                        // order is not specified.
                        info.putAll(moduleInfo);
                    }
                }
            }
        }

        return info;
    }

    /**
     * 현재 디바이스의 engine files 들을 초기화 합니다.
     * 초기화 성공 시 caller쪽에서 후속조치가 필요합니다.
     *
     * @return 성공 시 0, 실패 시 음수
     */
    public int resetEngineFiles() {
        final int previousState = getState();
        // A second reset without re-initialization does nothing and returns 0.
        if (previousState == EngineState2.STATE_RESTORED) {
            return 0;
        }
        else if (!isIdle() && ensureLoaded() < 0) {
            return -301;
        }
        else if (!canLoad()) {
            throw new IllegalStateException("Cannot restore. SDKManager loadable state: " + canLoad());
        }

        setState(EngineState2.STATE_RESTORING);
        // On failure the previous state is restored.
        if (!EngineUtils.deleteRecursively(new File(engineDir))) {
            setState(previousState);
            return -1;
        }

        // RESTORED counts as idle and makes repeat calls return 0 at once.
        setState(EngineState2.STATE_RESTORED);
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
