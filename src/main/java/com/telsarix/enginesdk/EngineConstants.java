package com.telsarix.enginesdk;

/**
 * Entry-name prefixes of the native libraries inside an APK, one per ABI the SDK ships.
 */
class EngineConstants {
    static final String LIB_PREFIX_ARMEABI = NativeLibConfig.LIB_PATH_ARMEABI;
    static final String LIB_PREFIX_ARM64_V8A = NativeLibConfig.LIB_PATH_ARM64_V8A;
    static final String LIB_PREFIX_X86 = NativeLibConfig.LIB_PATH_X86;
}
