/*
 * Stand-in for the native engine updater libupdater (not available): a small Java updater behind
 * the JNI facade's members. The "library" asset it loads is a properties file (engine, version,
 * minapi, maxapi). The update server is read from the setting file <telsarix>/engine/SUarez/conf/
 * update.cfg ("server=<url>"; UpdateServer in this folder stands in for that server). An update
 * fetches update.lst ("file version" lines), downloads every signature file whose version is newer
 * than the installed one, then copies the downloads over the installed files.
 * The licence check accepts no licence: only a test's own call to acceptLicenseForTest may make it
 * accept one.
 */
package com.telsarix.enginesdk.up;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public class EngineManagerWrapper {
    private static volatile String acceptedLicense;
    private static volatile boolean updating;

    private final Properties library = new Properties();
    private File telsarixDir;
    private volatile boolean stopped;
    private volatile int downCount, totalDownCount, copyCount, totalCopyCount;
    private String lastResult = "";

    public EngineManagerWrapper(Object owner) {
    }

    /** Test hook: the only way to make the stand-in accept a licence. */
    public static void acceptLicenseForTest(String license) {
        acceptedLicense = license;
    }

    public int loadEngine(String libraryPath) {
        try (InputStream in = new FileInputStream(libraryPath)) {
            library.load(in);
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    public int initEngine(String telsarixPath, int sdkVersion) {
        return initialize(telsarixPath, sdkVersion);
    }

    public int initialize(String telsarixPath, int sdkVersion) {
        telsarixDir = new File(telsarixPath);
        return new File(telsarixDir, "engine").isDirectory() ? 0 : -1;
    }

    public int closeEngine() {
        return 0;
    }

    public int checkLicenseValidity(String license, String packageName) {
        return checkLicense(license, packageName);
    }

    /** -1012 without a product code file, -1011 for any licence a test did not accept. */
    public int checkLicense(String license, String packageName) {
        if (new File(telsarixDir, "engine/code.prod").length() == 0) {
            return -1012;
        }
        return license != null && license.equals(acceptedLicense) ? 0 : -1011;
    }

    /** 1 when files were updated, 2 when everything is current, negative on failure. */
    public int update(UpdateElement element, UpdateResult result) {
        updating = true;
        try {
            return runUpdate(new File(element.getTelsarixPath(), "engine"), result);
        } finally {
            updating = false;
        }
    }

    private int runUpdate(File engineDir, UpdateResult result) {
        String server = readSetting(new File(engineDir, "SUarez/conf/update.cfg"), "server");
        if (server == null) {
            return -1033;
        }
        List<String> names = new ArrayList<>();
        try {
            for (String line : fetchLines(server + "update.lst")) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 2 && Long.parseLong(f[1]) > installedVersion(new File(engineDir, f[0]))) {
                    names.add(f[0]);
                }
            }
            totalDownCount = totalCopyCount = names.size();
            for (String name : names) {
                if (stopped) {
                    return finish(result, -1031);
                }
                download(server + name, new File(engineDir, name + ".new"));
                downCount++;
            }
        } catch (IOException | RuntimeException e) {
            lastResult = "update failed: " + e;
            return finish(result, stopped ? -1031 : -1032);
        }
        for (String name : names) {
            if (!new File(engineDir, name + ".new").renameTo(new File(engineDir, name))) {
                return finish(result, -1034);
            }
            copyCount++;
        }
        lastResult = names.isEmpty() ? "up to date" : "updated " + names;
        return finish(result, names.isEmpty() ? 2 : 1);
    }

    private int finish(UpdateResult result, int code) {
        set(result, "downCount", downCount);
        set(result, "totalDownCount", totalDownCount);
        set(result, "copyCount", copyCount);
        set(result, "totalCopyCount", totalCopyCount);
        return code;
    }

    public void stopUpdate() {
        stopped = true;
    }

    /** -1051 while an update runs, 0 otherwise. */
    public int getEngineState() {
        return updating ? -1051 : 0;
    }

    public void getCallbackInfo(CallbackInfo info) {
        set(info, "currentDownCount", downCount);
        set(info, "totalDownCount", totalDownCount);
        set(info, "currentCopyCount", copyCount);
        set(info, "totalCopyCount", totalCopyCount);
    }

    public int getInfo(TreeMap<String, String> info) {
        info.put("updater.version", library.getProperty("version", ""));
        return 0;
    }

    public int getMinApiLevel() {
        return Integer.parseInt(library.getProperty("minapi", "0"));
    }

    public int getMaxApiLevel() {
        return Integer.parseInt(library.getProperty("maxapi", "0"));
    }

    public void getSummary(StringBuffer buffer) {
        buffer.append(lastResult);
    }

    public void getDetails(StringBuffer buffer) {
        buffer.append(lastResult);
    }

    /** The native side fills these result objects' private fields; so does the stand-in. */
    private static void set(Object target, String field, int value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.setInt(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String readSetting(File file, String key) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        return p.getProperty(key);
    }

    /** The "version=N" line of a signature file; 0 when it is missing. */
    static long installedVersion(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("version=")) {
                    return Long.parseLong(line.substring(8).trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    private static List<String> fetchLines(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(conn), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static void download(String url, File dest) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = open(conn); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static InputStream open(HttpURLConnection conn) throws IOException {
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (conn.getResponseCode() != 200) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + conn.getURL());
        }
        return conn.getInputStream();
    }
}
