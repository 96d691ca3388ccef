/*
 * Static Android helpers. The main one picks the native ABI folder by intersecting the device's
 * ABIs with the library folders found in the app's own APK; the rest delete recursively, copy
 * streams, test for blank strings and read the active network type. The ABI and network helpers
 * catch exceptions, print them and return null or -1 instead of throwing; invalid arguments throw
 * IllegalArgumentException.
 */
package com.telsarix.enginesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EngineUtils {

    /**
     * Walks the device ABIs in preference order and returns the first one the APK also ships, so
     * the unordered result of getApkAbis does not matter. Example: device {arm64-v8a, armeabi-v7a,
     * armeabi} and APK {armeabi, x86} give armeabi. Returns null if either list is null, nothing
     * matches or an exception occurs, and the device's first ABI when the APK has no recognised
     * library entries.
     */
    public static String findMatchingAbi(Context context, String packageName) {
        if (context == null || isBlank(packageName)) {
            throw new IllegalArgumentException("Invalid application context.");
        }
        String found = null;

        try {
            String[] systemAbis = getSupportedAbis(context);
            String[] apkAbis = null;
            if (systemAbis == null ||
                    (apkAbis = getApkAbis(context, packageName)) == null) {
                return found;
            }

            int length = apkAbis.length;
            if (length == 0) {
                return systemAbis[0];
            }

            Loop1:
            for (String sAbi : systemAbis) {
                int len2 = apkAbis.length;
                for (int i = 0; i < len2; i++) {
                    if (sAbi.equals(apkAbis[i])) {
                        found = apkAbis[i];
                        if (found.equals("armeabi-v7a")) {
                            found = "armeabi";
                        }
                        break Loop1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    /**
     * Deletes children depth first, before the directory itself, and stops at the first failure,
     * leaving anything already removed gone; a null file, an unlistable directory or a failed
     * delete gives false.
     */
    public static boolean deleteRecursively(File file) {
        boolean result = false;

        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                if (children == null) {
                    return false;
                }
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            result = file.delete();
        }

        return result;
    }

    /**
     * Copies in 1024-byte chunks until the end of the stream. The result compares the bytes read
     * with what available() reported beforehand: available 2048 followed by reads of 1024 and 1024
     * leaves 0 and gives true, while any other total gives false. Neither stream is closed.
     */
    public static boolean copyStream(@android.support.annotation.NonNull InputStream in, @android.support.annotation.NonNull OutputStream out) throws IOException {
        boolean result = false;

        if (in != null && out != null) {
            byte[] buffer = new byte[1024];
            int count = 0, totalSize = 0;

            totalSize = in.available();
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                totalSize -= count;
            }

            result = (totalSize == 0);
        }

        return result;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    @SuppressLint("InlinedApi")
    public static String[] getSupportedAbis(Context context) {
        if (context == null) throw new IllegalArgumentException("Invalid application context.");

        String[] abis = null;
        try {
            abis = Build.VERSION.SDK_INT < 21 ?
                    (new String[]{Build.CPU_ABI, Build.CPU_ABI2}) : Build.SUPPORTED_ABIS;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return abis;
    }

    /**
     * Returns the ConnectivityManager type of a connected active network, or -1 when none is
     * connected or the lookup throws.
     */
    public static int getNetworkType(Context context) {
        if (context == null) throw new IllegalArgumentException("Invalid application context.");

        int networkType = -1;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                networkType = info.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkType;
    }

    /**
     * Opens the installed APK as a zip and maps each entry name by prefix to armeabi, arm64-v8a or
     * x86; the HashSet drops duplicates and leaves the order undefined. Returns an empty array
     * when no entry matches and null on any exception, such as an unknown package; the zip is
     * closed in every case.
     */
    public static String[] getApkAbis(Context context, String packageName) {
        if (context == null || isBlank(packageName)) {
            throw new IllegalArgumentException("Invalid application context.");
        }

        ZipFile zf = null;
        String[] result = null;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                zf = new ZipFile(info.sourceDir);

                Enumeration<? extends ZipEntry> enums = zf.entries();
                if (enums == null) {
                    return result;
                }

                HashSet<String> set = new HashSet<>();
                while (enums.hasMoreElements()) {
                    ZipEntry entry = enums.nextElement();

                    String name = entry.getName();
                    if (name.startsWith(EngineConstants.LIB_PREFIX_ARMEABI)) {
                        set.add("armeabi");
                    } else if (name.startsWith(EngineConstants.LIB_PREFIX_ARM64_V8A)) {
                        set.add("arm64-v8a");
                    } else if (name.startsWith(EngineConstants.LIB_PREFIX_X86)) {
                        set.add("x86");
                    }
                }

                result = set.toArray(new String[set.size()]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
