/*
 * Holds the constants used to choose native libraries: ABI directory names, numeric architecture
 * codes, API level bounds and the relative library paths built from them.
 */
package com.telsarix.enginesdk;

import java.io.File;

/**
 * <pre>
 * Native Lib Path의 각 단말별 값들이 정의된 클래스.
 * </pre>
 */

public class NativeLibConfig {
    /**
     * SdkManager.getMinApiLevel starts its running maximum at this value, so the combined minimum
     * it reports is never below 10, even when no engine is loaded.
     */
    public static final int MIN_API_LEVEL = 10;
    public static final int MAX_API_LEVEL = 24;

    public static final String ABI_ARMEABI              = "armeabi";
    public static final String ABI_ARMEABI_V7A          = "armeabi-v7a";
    public static final String ABI_ARM64_V8A            = "arm64-v8a";
    public static final String ABI_X86                  = "x86";
    public static final String LIB_DIR_NAME             = "lib";

    public static final int ARCH_NONE                   = 0x00;
    public static final int ARCH_ARMEABI                = 0x01;
    public static final int ARCH_ARMEABI_V7A            = 0x02;
    public static final int ARCH_ARM64_V8A              = 0x03;
    public static final int ARCH_X86                    = 0x04;
    public static final int ARCH_UNSUPPORTED            = 0x05;
    public static final int ARCH_OTHER                  = 0x06;

    /**
     * Each path is lib, then the ABI name, then a trailing separator (for example lib/armeabi/
     * where File.separator is a slash), so a file name can be appended directly.
     */
    public static final String LIB_PATH_ARMEABI = LIB_DIR_NAME + File.separator
                                                    + ABI_ARMEABI + File.separator;

    public static final String LIB_PATH_ARM64_V8A = LIB_DIR_NAME + File.separator
                                                        + ABI_ARM64_V8A + File.separator;

    public static final String LIB_PATH_X86 = LIB_DIR_NAME + File.separator
                                                    + ABI_X86 + File.separator;
}
