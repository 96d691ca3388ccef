package com.telsarix.enginesdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * Engine Wrapper가 공통으로 가지고 있어야 하는 특징을 정의한 Abstract class.
 */

public abstract class EngineBase {
    /**
     * ENGINE_DIR is relative to the assets root and ENGINE_PATH_PREFIX to filesDir, giving e.g.
     * <filesDir>/telsarix/engine/.
     */
    static final String ENGINE_DIR = "telsarix/engine/";
    static final String ENGINE_PATH_PREFIX = File.separator + ENGINE_DIR;
    private static final String TAG = EngineBase.class.getSimpleName();

    private final Context context;
    private int state = EngineState2.STATE_UNINITIALIZED;

    final String filesDir;
    final String engineDir;

    /**
     * 생성자. 엔진이 파일에 접근하기 위해 필요한 Application Context 값을 저장합니다.
     * @param context 엔진을 실행하는 Application의 context객체.
     */
    protected EngineBase(@android.support.annotation.NonNull Context context) throws IOException, JSONException {
        // Keeps the application context so the engine does not hold on to an Activity.
        this.context = context.getApplicationContext();
        filesDir    = this.context.getFilesDir().getAbsolutePath();
        engineDir   = filesDir + ENGINE_PATH_PREFIX;

        // Loaded before subclasses call initFiles(), which reads asset modification times from
        // this metadata.
        MetaDataReader.loadMetaData(context);
    }

    private int copyAsset(String src, String dest, long lastModifiedTime) {
        if (src == null || dest == null) {
            throw new IllegalArgumentException("Invalid internal initializing engine path.");
        }

        int result = 0;
        File file = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            file = new File(dest);

            // Create Directory
            file.getParentFile().mkdirs();
            // mkdirs() returns false when the directory already exists, so the result is checked
            // with isDirectory() instead.
            if (!file.getParentFile().isDirectory()) {
                return -11;
            }

            is = context.getAssets().open(new File(src).getPath());
            os = new FileOutputStream(file);

            if (!EngineUtils.copyStream(is, os)) {
                throw new IOException("File Copy failed");
            }

            // Stamped with the metadata time so the next initFiles() finds the file current and
            // skips the copy.
            file.setLastModified(lastModifiedTime);
        }
        catch (Exception e) {
            if (file != null) {
                // The partial file is removed. File.lastModified() of a missing file is 0, so the
                // next run copies it again.
                file.delete();
                Log.e(TAG, "Initializing failed: [" + dest + "]");
            }
            e.printStackTrace();

            result = -252;
        }
        finally {
            if (is != null) {
                try { is.close(); } catch (Exception ignore) { /* ignore */ }
            }
            if (os != null) {
                try { os.close(); } catch (Exception ignore) { /* ignore */ }
            }
        }

        return result;
    }

    /**
     * 엔진 사용에 필요한 파일을 초기화합니다.
     * Assets의 파일이 기존 파일보다 최신인 경우 엔진 디렉터리로 복사합니다.
     *
     * @param fileSet 각 엔진 파일 및 라이브러리 별로 초기화가 필요한 목록. (Asset 경로, 파일명)
     * @throws IOException 원본 파일이 변경되었으나 초기화에 실패하는 경우
     */
    protected int initFiles(final HashMap<String, String> fileSet) throws IOException {
        if (fileSet == null || fileSet.isEmpty()) {
            throw new IllegalArgumentException("File Set is empty.");
        }

        int result = 0;

        //Copy files from Assets.
        Iterator<String> fileIterator = fileSet.keySet().iterator();
        while (fileIterator.hasNext()) {
            final String assetPath = fileIterator.next();
            File assetFile = new File(assetPath);
            String destPath = fileSet.get(assetPath);

            // A null value keeps the asset's own file name.
            if (destPath == null) {
                destPath = assetPath;
            }

            final long lastModifiedTime = MetaDataReader.getModifiedTime(assetFile.getPath());
            // Only the file name is kept, so every file lands flat in engineDir and two entries
            // with the same name overwrite each other.
            destPath = engineDir + File.separator + new File(destPath).getName();

            // Copies only when the metadata time is newer than the local file. A missing file
            // counts as 0.
            if (lastModifiedTime > (new File(destPath)).lastModified()) {
                if ((result = copyAsset(assetFile.getPath(), destPath, lastModifiedTime)) < 0) {
                    // Stops at the first failed copy. Files copied before it stay in place.
                    throw new IOException("Initialize failed - " + toString());
                }
            }
        }

        return result;
    }

    /**
     * 엔진 상태 설정하는 함수. 서스펜드 상태는 유지됩니다.
     *
     * @param state 엔진 상태
     */
    protected synchronized void setState(@android.support.annotation.IntRange(from = 0L) int state) {
        final int beforeState = this.state;
        this.state = state;
        // The suspended bit survives every state change. For example, suspended 0x020201 set to
        // STATE_UNLOADING gives 0x030400.
        if ((beforeState & EngineState2.FLAG_SUSPENDED) != 0) {
            this.state |= EngineState2.FLAG_SUSPENDED;
        }
    }

    /**
     * 엔진 상태의 서스펜드 플래그를 설정하는 함수.
     *
     * @param suspended 엔진 서스펜드 유무
     */
    protected synchronized void setSuspended(boolean suspended) {
        if (suspended) {
            state = state | EngineState2.FLAG_SUSPENDED;
        }
        else {
            state = state & ~EngineState2.FLAG_SUSPENDED;
        }
    }

    /**
     * 엔진을 활성화 하기위한 함수
     *
     * @return 로딩 결과 값
     */
    protected abstract int load();

    /**
     * 엔진 사용을 종료하기 위한 함수.
     *
     * @return UnLoading 결과 값
     */
    protected abstract int unload();
    public abstract int getMinApiLevel();
    public abstract int getMaxApiLevel();
    public abstract Map<String, String> getInfo();

    /**
     * 현재 엔진의 활성화 상태 값을 가져오는 함수.
     *
     * @return 엔진 활성화 상태 값
     */
    protected synchronized int getState() {
        return state;
    }

    /**
     * Application Context 값을 가져오는 함수.
     *
     * @return context Application Context 값
     */
    public Context getContext() {
        return context;
    }

    /**
     * Exact comparison, so a suspended loaded state (0x020201) is not ready.
     */
    protected boolean isReady() {
        return (getState() == EngineState2.STATE_LOADED);
    }

    protected boolean isActive() {
        // Bitwise test against 0x000201. INITIALIZED (0x000101) and LOADING (0x010200) also pass,
        // INIT (0x010100) does not.
        return (getState() & EngineState2.STATE_LOADED) != 0;
    }

    protected boolean isSuspended() {
        return (getState() & EngineState2.FLAG_SUSPENDED) != 0;
    }

    protected boolean canLoad() {
        // False when uninitialized, in any transitional state (all carry FLAG_UNLOADABLE) and
        // while suspended.
        int state = getState();
        return ((state != EngineState2.STATE_UNINITIALIZED)
                && ((state & EngineState2.FLAG_UNLOADABLE) == 0)
                && ((state & EngineState2.FLAG_SUSPENDED) == 0));
    }

    protected boolean isIdle() {
        int state = getState();
        // Exact comparisons, so a suspended idle state does not count as idle.
        return (state == EngineState2.STATE_UNINITIALIZED)
                || (state == EngineState2.STATE_INITIALIZED)
                || (state == EngineState2.STATE_UNLOADED)
                || (state == EngineState2.STATE_RESTORED);
    }

    protected void checkApiLevel() {
        // Inclusive range: both limits are supported levels.
        if (getMinApiLevel() > Build.VERSION.SDK_INT
                || getMaxApiLevel() < Build.VERSION.SDK_INT) {
            throw new UnsupportedOperationException(toString()
                    + " cannot support api level " + Build.VERSION.SDK_INT  + ".");
        }
    }
}
