/*
 * Sets up and drives the native updater engine as one process-wide instance. init builds the
 * instance, and its constructor prepares the engine files in the app files directory: initFiles
 * runs first, then copyIfNewer puts the library and run_pie files in place, then code.prod is
 * copied and the SUarez zip asset is unpacked. init then loads the library through the engine
 * manager wrapper and checks the license, and it discards the instance if either step fails.
 * ensureReady gates startUpdate and the info methods. startUpdate checks the network and hands the
 * stored license to UpdateAsyncTask. unload waits on that task's latch before closing the engine.
 */
package com.telsarix.enginesdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;

import com.telsarix.enginesdk.up.EngineManagerWrapper;
import com.telsarix.enginesdk.up.UpdateAsyncTask;
import com.telsarix.enginesdk.up.UpdateElement;
import com.telsarix.enginesdk.up.UpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;

public class EngineUpdater extends EngineBase {

    /**
     * Set by init. Cleared by unload, or when load or the license check fails during init.
     */
    private static EngineUpdater instance;
    private Context context2;
    /**
     * Static wrapper around the native calls. Each constructor run creates a new one; a successful
     * engine close in unload sets it to null.
     */
    private static EngineManagerWrapper engineManager;
    /**
     * Stored before init checks for an existing instance, so a repeated init call replaces the
     * license even when no new instance is built. startUpdate passes it to the update task.
     */
    private static String license;
    /**
     * A network type equal to this makes startUpdate return -19.
     */
    static int unsetNetworkState = -1;

    static final String updaterLibName = "libupdater.so";
    static final String underscoreLibName = "libupdater_.so";
    static final String codeProdName = "code.prod";
    static final String underscoreLibPrefix = "libupdater_";
    static final String telsarixDirName = "telsarix"+File.separator;
    static final String suarezRelativePath = telsarixDirName + "engine" + File.separator + "SUarez";
    static final String codeProdRelativePath = telsarixDirName + "engine" + File.separator + codeProdName;
    static final String runPiePrefix = "run_pie_";
    static final String runPieName = "run_pie";

    /**
     * Absolute paths built in the constructor from the files directory. They are static, so each
     * construction overwrites them and they outlive the instance.
     */
    private static String updaterLibPath;
    private static String underscoreLibPath;
    private static String telsarixDirPath;
    private static String suarezPath;
    private static String runPiePath;
    private static String runPiePrefixPath;

    private EngineUpdater(@NonNull Context context) throws IOException, JSONException {
        super(context);

        this.context2 = context;
        engineManager = new EngineManagerWrapper(this);

        // Selects which ABI directory under telsarix/engine supplies the library asset.
        String abi = EngineUtils.findMatchingAbi(context, context.getPackageName());

        updaterLibPath  = this.context2.getFilesDir() + ENGINE_PATH_PREFIX + updaterLibName;
        underscoreLibPath  = this.context2.getFilesDir() + ENGINE_PATH_PREFIX + underscoreLibName;
        runPiePath  = this.context2.getFilesDir() + ENGINE_PATH_PREFIX + runPieName;
        runPiePrefixPath  = this.context2.getFilesDir() + ENGINE_PATH_PREFIX + runPiePrefix;
        telsarixDirPath = this.context2.getFilesDir() + File.separator + telsarixDirName;
        suarezPath = this.context2.getFilesDir() + File.separator + suarezRelativePath;

        File underscoreSrc  = new File(underscoreLibPath);
        File underscoreDst = new File(updaterLibPath);
        File runPieSrc = new File(runPiePrefixPath);
        File runPieDst = new File(runPiePath);

        HashMap<String, String> params = new HashMap<>();
        // Keys are asset paths under telsarix/engine. The library key includes the ABI matched
        // above; the run_pie key does not.
        params.put("telsarix/engine/"+abi+File.separator+ underscoreLibPrefix, "libupdater_.so");
        params.put("telsarix/engine/"+runPiePrefix, null);
        initFiles(params);

        // copyIfNewer throws when its source file is absent, so initFiles must have produced
        // libupdater_.so and run_pie_ first. load later opens updaterLibPath, which is the target
        // of this copy.
        copyIfNewer(underscoreSrc, underscoreDst);

        copyIfNewer(runPieSrc, runPieDst);
        copyCodeProd();

        extractAssets(suarezPath);

        // Reached only when every file step succeeded; any IOException above leaves the
        // constructor before the state is set.
        setState(EngineState2.STATE_INITIALIZED);


    }

    /**
     * A numeric comparison. For example, networkType 2 against checkType 1 passes, and 0 against 1
     * fails.
     */
    private boolean isAtLeast(int networkType, int checkType) {
        return (networkType >= checkType);
    }

    /**
     * Throws when init has produced no instance, or when the inherited isReady check fails.
     */
    private void ensureReady() {
        if (instance != null) {
            if (!isReady()) {
                throw new IllegalStateException("Updater Context is not runnable.");
            }
        } else {
            throw new IllegalStateException("Updater was not initialized.");
        }
    }

    static EngineUpdater getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("Updater Context was not initialized.");
        }
    }

    /**
     * A blank license is rejected before any work. Creation uses double-checked locking on the
     * class. After load, a negative checkLicense result unloads and drops the instance, then maps
     * the code: -1011 means an invalid license, -1012 means a bad code.prod file, and any other
     * negative value gives a generic error that carries the code. A constructor exception leaves
     * the instance null.
     */
    protected static void init(@NonNull Context context, @NonNull String licenseNum) throws IOException, JSONException {
        int ret;

        if (EngineUtils.isBlank(licenseNum)) {
            throw new IllegalArgumentException("License cannot be empty.");
        }

        license = licenseNum;

        if (instance == null) {
            synchronized (EngineUpdater.class) {
                if (instance == null) {
                        // The instance must be assigned before load and checkLicense run, because
                        // both throw while it is null.
                        instance = new EngineUpdater(context);
                        if (instance.load() < 0) {
                            instance = null;

                            throw new IOException("Failed to load Updater.");
                        } else {
                            ret = instance.checkLicense(licenseNum, context.getPackageName());
                            if (ret < 0) {
                                instance.unload();
                                instance = null;
                                if (ret == -1011) {
                                    throw new IllegalArgumentException("Invalid license number.");
                                } else if (ret == -1012) {
                                    throw new IOException("Invalid code.prod file.");
                                } else {
                                    throw new IllegalArgumentException("Failed checkLicenseValidity(error: " + ret + ").");
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Copies src over dst when dst is missing or its modification time differs from src's. It then
     * stamps dst with src's time, so an unchanged source is skipped on the next call. A missing
     * source throws. On any IOException, the streams are closed and a partly written dst is
     * deleted before the exception propagates.
     */
    private void copyIfNewer(File src, File dst) throws IOException {

        FileInputStream fis = null;
        FileOutputStream fos = null;

        boolean isFailed = false;

        try {

            if (src.exists()) {

                long srcLastModifiedTime = src.lastModified();

                if (!dst.exists() || dst.lastModified() != srcLastModifiedTime) {
                    fis = new FileInputStream(src);
                    fos = new FileOutputStream(dst);

                    if (!EngineUtils.copyStream(fis, fos)) {
                        throw new IOException("Failed to copy file");
                    }

                    if (!dst.setLastModified(srcLastModifiedTime)) {
                        throw new IOException("Failed to set modified time");
                    }
                }
            } else {
                throw new IOException("Underscore file is not exists");
            }
        } catch (IOException e) {
            isFailed = true;
            throw e;
        } finally {

            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (isFailed && dst.exists()) {
                EngineUtils.deleteRecursively(dst);
            }
        }
    }

    /**
     * Unpacks the SUarez zip asset under path one entry at a time. Directory entries are created;
     * a file is rewritten only when it is absent or older than the entry's time. For example, a
     * file stamped earlier than its entry is replaced, and one stamped at or after it is kept.
     * Each written file must match the entry's declared size and is then given the entry's time.
     */
    private void extractAssets(String path) throws IOException {

        InputStream is = this.context2.getAssets().open(suarezRelativePath);
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry entry = null;
        boolean isFailed = false;

        FileOutputStream fos = null;

        File dst = new File(path);
        byte[] buf = new byte[1024];

        try {
            while ((entry = zis.getNextEntry()) != null) {
                // Reset for each entry, so the finally block closes only a stream that is still
                // open for the current entry.
                fos = null;
                String fileName = path + File.separator + entry.getName();
                File file = new File(fileName);

                if (entry.isDirectory()) {
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            throw new IOException("Failed mkdirs("+fileName+")");
                        }
                    }
                    continue;
                } else {

                    long entryLastModifiedTime = entry.getTime();

                    if (!file.exists() || file.lastModified() < entryLastModifiedTime) {
                        fos = new FileOutputStream(file);
                        int readSize = 0;

                        long copySize = 0;
                        long entrySize = entry.getSize();

                        while ((readSize = zis.read(buf, 0, buf.length)) != -1) {
                            fos.write(buf, 0, readSize);
                            copySize += readSize;
                        }

                        if (entrySize != copySize) {
                            throw new IOException("Failed to copy file("+fileName+")");
                        }

                        if (!file.setLastModified(entryLastModifiedTime)) {
                            throw new IOException("Failed to set modified time("+fileName+")");
                        }

                        // closeEntry skips any unread data of this entry before getNextEntry reads
                        // the next one.
                        zis.closeEntry();
                        fos.close();
                        fos = null;
                    } else {
                        zis.closeEntry();
                        continue;
                    }
                }
            }
        } catch (IOException e) {
            isFailed = true;
            throw e;
        } finally {
            is.close();
            zis.close();
            if (fos != null) {
                fos.close();
            }
            // dst is the whole extraction root, so a failure discards every file unpacked so far,
            // not just the current one.
            if (isFailed && dst.exists()) {
                EngineUtils.deleteRecursively(dst);
            }
        }
    }

    /**
     * Unlike copyIfNewer, this overwrites code.prod on every call and keeps no timestamp. Failures
     * to open or copy the asset are rethrown as IOExceptions with short messages.
     */
    private void copyCodeProd() throws IOException {

        AssetFileDescriptor afd = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File codeProd;

        try {
            afd = this.context2.getAssets().openFd(codeProdRelativePath);
        } catch (IOException ioe) {
            throw new IOException("code.prod file not exist");
        }

        try {
            codeProd = new File(this.context2.getFilesDir() + ENGINE_PATH_PREFIX + codeProdName);
            fis = afd.createInputStream();
            fos = new FileOutputStream(codeProd);

            EngineUtils.copyStream(fis, fos);
        } catch (IOException ioe) {
            throw new IOException("code.prod copy failed");
        } finally {
            afd.close();
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }



    /**
     * Returns the native validity code; init treats any negative value as a failure.
     */
    private int checkLicense(@NonNull String license, @NonNull String name) {
        ensureReady();
        int ret = engineManager.checkLicenseValidity(license, name);
        return ret;
    }


    /**
     * Returns 0 when the update task was started, and -19 when the network type equals
     * unsetNetworkState. It returns -1001 when the network type is below the element's network
     * option, and -3 when UpdateAsyncTask.init refuses. Readiness is checked before the argument
     * null checks.
     */
    public int startUpdate(@NonNull UpdateElement updateElement, @NonNull UpdateListener updateListener) {
        ensureReady();
        int ret = 0;


        if (updateElement == null) {
            throw new IllegalArgumentException("Invalid UpdateElement");
        } else if (updateListener == null) {
            throw new IllegalArgumentException("Invalid UpdateCallback");
        }
        int networkType = EngineUtils.getNetworkType(updateElement.getContext());

        if (networkType == unsetNetworkState) {
            return -19;
        } else if (!isAtLeast(networkType, updateElement.getNetworkOpt())) {
            return -1001;
        }


        if (!UpdateAsyncTask.init(this, updateElement, updateListener)) {
            ret = -3;
        } else {
            // From API 11 on, executeOnExecutor with the thread pool keeps the update from queuing
            // behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT < 11) {
                UpdateAsyncTask.getInstance(this).execute(new String[]{license});
            } else {
                UpdateAsyncTask.getInstance(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{license});
            }
        }
        return ret;
    }

    /**
     * Blocks until the latch reaches zero. Returns at once for a null task, a null latch or a zero
     * count. Interruption does not end the wait; the interrupt flag is set again afterwards.
     */
    private <T extends LatchProvider> void awaitLatch(T task) {

        if (task != null) {
            CountDownLatch latch = task.getLatch();
            if (latch != null && latch.getCount() != 0) {
                boolean interrupted = false;
                while (true) {
                    try {
                        latch.await();
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        break;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        return;
    }


    @Override
    protected int load() {
        int ret = -300;

        if (instance != null) {

            int curState = getState();

            if ((curState == EngineState2.STATE_INIT) || canLoad()) {
                setState(EngineState2.STATE_LOADING);

                ret = engineManager.loadEngine(updaterLibPath);
                if (ret < 0) {
                    setState(curState);
                    return -300;
                }

                ret = engineManager.initEngine(telsarixDirPath, Build.VERSION.SDK_INT);
                if (ret < 0) {
                    setState(curState);
                    return -300;
                }

                setState(EngineState2.STATE_LOADED);

                return 0;
            } else {
                throw new IllegalStateException("Updater is not loadable.");
            }
        } else {
            throw new IllegalStateException("Updater Context was not initialized.");
        }
    }

    @Override
    protected int unload() {
        int ret = 0;

        if (instance != null) {

            int curState = getState();

            if (isIdle()) {
                setState(EngineState2.STATE_UNLOADED);
                instance = null;
            } else {
                setState(EngineState2.STATE_UNLOADING);
                awaitLatch(UpdateAsyncTask.getInstance(this));

                ret = engineManager.closeEngine();
                if (ret < 0) {
                    setState(curState);
                    return ErrorCodes.ERROR_CODE_NEG_301;
                }
                setState(EngineState2.STATE_UNLOADED);
                instance = null;
                engineManager = null;
            }
        } else {
            throw new IllegalStateException("Updater Context was not initialized.");
        }

        return 0;
    }


    @Override
    public int getMinApiLevel() {
        ensureReady();

        return engineManager.getMinApiLevel();
    }


    @Override
    public int getMaxApiLevel() {
        ensureReady();

        return engineManager.getMaxApiLevel();
    }



    @Override
    public Map<String, String> getInfo() {
        ensureReady();
        TreeMap<String, String> resultMap;

        resultMap = new TreeMap<String, String>();
        int ret = engineManager.getInfo(resultMap);
        if (ret < 0) {
            return null;
        }
        return resultMap;
    }

    public int getEngineState() {
        ensureReady();

        int state = engineManager.getEngineState();

        return state;
    }

    /**
     * The engine writes into the buffer; if it writes nothing, an empty string is returned.
     */
    public String getSummary() {
        ensureReady();

        StringBuffer buf = new StringBuffer();
        engineManager.getSummary(buf);

        return String.valueOf(buf);
    }

    public String getDetails() {
        ensureReady();

        StringBuffer buf = new StringBuffer();
        engineManager.getDetails(buf);

        return String.valueOf(buf);
    }

}
