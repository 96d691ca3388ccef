/*
 * Stand-in for the native scan engine libavengine (not available): a small Java engine behind the
 * JNI facade's members. The "library" asset it loads is a properties file (engine, version, minapi,
 * maxapi); the signature sets v3mobiled.v3d and v3mobilen.v3d beside it are plain text:
 * "version=N", then one rule a line, "name;malware type;class (1 malware, 2 PUA);hex bytes".
 * A file matches a rule when it contains the rule's bytes. As the native engine does, it uses the
 * sets that are installed: a set file changed since it was read (an update) is read again before a
 * scan or a version report. A scanned file that is an installed package's APK is reported as that app.
 */
package com.telsarix.enginesdk.av;

import android.content.pm.ApplicationInfo;

import com.telsarix.enginesdk.AntiVirusEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public class EngineManagerWrapper {
    private static final String[] DATA_FILES = {"v3mobiled.v3d", "v3mobilen.v3d"};
    private static volatile EngineManagerWrapper loadedEngine;

    private final Properties library = new Properties();
    private File engineDir;
    private volatile List<Rule> rules = new ArrayList<>();
    private long signatureVersion;
    private String readStamp;

    private static class Rule {
        String name;
        int malwareType;
        int scanClass;
        byte[] pattern;
    }

    public EngineManagerWrapper(AntiVirusEngine owner) {
    }

    /** The engine that the last successful loadEngine made current, for list scans. */
    static EngineManagerWrapper getLoadedEngine() {
        return loadedEngine;
    }

    public int loadEngine(String libraryPath) {
        File lib = new File(libraryPath);
        try (InputStream in = new FileInputStream(lib)) {
            library.load(in);
        } catch (IOException e) {
            return -1;
        }
        engineDir = lib.getParentFile();
        if (refresh() < 0) {
            return -1;
        }
        loadedEngine = this;
        return 0;
    }

    public int unloadEngine() {
        if (loadedEngine == this) {
            loadedEngine = null;
        }
        return 0;
    }

    /** Reads the signature sets again, e.g. after an update replaced them. */
    public synchronized int refresh() {
        String stamp = stamp();
        List<Rule> loaded = new ArrayList<>();
        long version = 0;
        for (String name : DATA_FILES) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(engineDir, name)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("version=")) {
                        version = Math.max(version, Long.parseLong(line.substring(8)));
                    } else if (!line.isEmpty() && !line.startsWith("#")) {
                        String[] f = line.split(";");
                        Rule rule = new Rule();
                        rule.name = f[0];
                        rule.malwareType = Integer.parseInt(f[1]);
                        rule.scanClass = Integer.parseInt(f[2]);
                        rule.pattern = hexToBytes(f[3]);
                        loaded.add(rule);
                    }
                }
            } catch (IOException | RuntimeException e) {
                return -1;
            }
        }
        rules = loaded;
        signatureVersion = version;
        readStamp = stamp;
        return 0;
    }

    /** The set files' modification times and sizes. */
    private String stamp() {
        StringBuilder stamp = new StringBuilder();
        for (String name : DATA_FILES) {
            File file = new File(engineDir, name);
            stamp.append(file.lastModified()).append(':').append(file.length()).append(';');
        }
        return stamp.toString();
    }

    /** Reads the sets again when a set file changed since they were read. */
    private synchronized void reloadIfChanged() {
        if (!stamp().equals(readStamp)) {
            refresh();
        }
    }

    public int getMinApiLevel() {
        return queryMinApiLevel();
    }

    public int queryMinApiLevel() {
        return Integer.parseInt(library.getProperty("minapi", "0"));
    }

    public int queryMaxApiLevel() {
        return Integer.parseInt(library.getProperty("maxapi", "0"));
    }

    public int queryInfo(TreeMap<String, String> info) {
        reloadIfChanged();
        info.put("avengine.version", library.getProperty("version", ""));
        info.put("avengine.signature.version", Long.toString(signatureVersion));
        info.put("avengine.signature.count", Integer.toString(rules.size()));
        return 0;
    }

    public void queryEngineInfo(StringBuffer buffer) {
        reloadIfChanged();
        buffer.append(library.getProperty("engine", "")).append(' ')
                .append(library.getProperty("version", "")).append(" / ").append(signatureVersion);
    }

    public void queryEngineVersion(StringBuffer buffer) {
        reloadIfChanged();
        buffer.append(signatureVersion);
    }

    /** Returns 1 when a rule matched (info filled in), 0 when clean, -1 when unreadable. */
    public int scanFile(SingleScanElement element, MalwareInfo info) {
        String path = element.getTargetPath();
        String pkgName = null;
        for (ApplicationInfo app : element.getContext().getPackageManager().getInstalledApplications(0)) {
            if (path.equals(app.sourceDir)) {
                pkgName = app.packageName;
            }
        }
        return scanPath(path, pkgName, element.getScanScope(), info);
    }

    int scanPath(String path, String pkgName, int scanScope, MalwareInfo info) {
        reloadIfChanged();
        byte[] data;
        try {
            data = readAll(new File(path));
        } catch (IOException e) {
            return -1;
        }
        for (Rule rule : rules) {
            if ((rule.scanClass & scanScope) != 0 && indexOf(data, rule.pattern) >= 0) {
                info.filePath = path;
                info.pkgName = pkgName;
                info.fileType = pkgName != null ? 1 : 0;
                info.malwareType = rule.malwareType;
                info.signatureName = rule.name;
                return 1;
            }
        }
        return 0;
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        return data;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
