/*
 * Integer result codes shared across the SDK. Zero means success, and the positive and negative
 * values are status codes grouped by magnitude. Callers in this code treat a negative native
 * result as failure and map it onto one of these values.
 */
package com.telsarix.enginesdk;

public class ErrorCodes {
    /**
     * Returned by load, unload, the scan entry points and loadMetaData when they succeed or have
     * nothing to do.
     */
    public static final int ERROR_CODE_ZERO=0;

    public static final int ERROR_CODE_POS_1=1;
    public static final int ERROR_CODE_POS_2=2;

    /**
     * scanFile returns this when posting the single-file scan throws.
     */
    public static final int ERROR_CODE_NEG_1 = -1;
    public static final int ERROR_CODE_NEG_2 = -2;
    /**
     * Returned when the engine is suspended (startScan, unload, refreshEngine) or when
     * ListScanTask.start refuses a directory scan.
     */
    public static final int ERROR_CODE_NEG_3 = -3;

    public static final int ERROR_CODE_NEG_10 = -10;
    public static final int ERROR_CODE_NEG_11 = -11;
    public static final int ERROR_CODE_NEG_12 = -12;
    public static final int ERROR_CODE_NEG_13 = -13;
    public static final int ERROR_CODE_NEG_14 = -14;
    public static final int ERROR_CODE_NEG_15 = -15;
    public static final int ERROR_CODE_NEG_16 = -16;
    public static final int ERROR_CODE_NEG_17 = -17;
    public static final int ERROR_CODE_NEG_18 = -18;
    public static final int ERROR_CODE_NEG_19 = -19;
    public static final int ERROR_CODE_NEG_100 = -100;

    public static final int ERROR_CODE_NEG_1001 = -1001;
    public static final int ERROR_CODE_NEG_1011 = -1011;
    public static final int ERROR_CODE_NEG_1012 = -1012;
    public static final int ERROR_CODE_NEG_1031 = -1031;
    public static final int ERROR_CODE_NEG_1032 = -1032;
    public static final int ERROR_CODE_NEG_1033 = -1033;
    public static final int ERROR_CODE_NEG_1034 = -1034;
    public static final int ERROR_CODE_NEG_1035 = -1035;
    public static final int ERROR_CODE_NEG_1036 = -1036;
    public static final int ERROR_CODE_NEG_1042 = -1042;
    public static final int ERROR_CODE_NEG_1051 = -1051;

    public static final int ERROR_CODE_NEG_1101 = -1101;
    public static final int ERROR_CODE_NEG_1102 = -1102;
    public static final int ERROR_CODE_NEG_1103 = -1103;
    public static final int ERROR_CODE_NEG_1104 = -1104;
    public static final int ERROR_CODE_NEG_1105 = -1105;
    public static final int ERROR_CODE_NEG_1106 = -1106;
    public static final int ERROR_CODE_NEG_1107 = -1107;
    public static final int ERROR_CODE_NEG_1108 = -1108;
    public static final int ERROR_CODE_NEG_1109 = -1109;
    public static final int ERROR_CODE_NEG_1110 = -1110;
    public static final int ERROR_CODE_NEG_1111 = -1111;

    public static final int ERROR_CODE_NEG_2001 = -2001;
    public static final int ERROR_CODE_NEG_230 = -230;
    public static final int ERROR_CODE_NEG_231 = -231;
    public static final int ERROR_CODE_NEG_232 = -232;
    public static final int ERROR_CODE_NEG_250 = -250;
    public static final int ERROR_CODE_NEG_251 = -251;
    public static final int ERROR_CODE_NEG_252 = -252;
    public static final int ERROR_CODE_NEG_253 = -253;
    public static final int ERROR_CODE_NEG_270 = -270;
    public static final int ERROR_CODE_NEG_271 = -271;
    public static final int ERROR_CODE_NEG_272 = -272;
    public static final int ERROR_CODE_NEG_273 = -273;
    public static final int ERROR_CODE_NEG_274 = -274;
    /**
     * load returns this when the native load fails, after releasing resources and restoring the
     * previous state.
     */
    public static final int ERROR_CODE_NEG_300 = -300;
    /**
     * unload returns this when the native unload fails; the previous state is restored and
     * resources are kept.
     */
    public static final int ERROR_CODE_NEG_301 = -301;
    public static final int ERROR_CODE_NEG_3000 = -3000;
    public static final int ERROR_CODE_NEG_3001 = -3001;
    public static final int ERROR_CODE_NEG_3002 = -3002;
    public static final int ERROR_CODE_NEG_3003 = -3003;
    public static final int ERROR_CODE_NEG_3004 = -3004;
    public static final int ERROR_CODE_NEG_3005 = -3005;
    public static final int ERROR_CODE_NEG_3006 = -3006;
    public static final int ERROR_CODE_NEG_3007 = -3007;
    public static final int ERROR_CODE_NEG_3008 = -3008;
    public static final int ERROR_CODE_NEG_3009 = -3009;
    public static final int ERROR_CODE_NEG_3010 = -3010;
    public static final int ERROR_CODE_NEG_3011 = -3011;
    public static final int ERROR_CODE_NEG_3013 = -3013;
    public static final int ERROR_CODE_NEG_3014 = -3014;
    public static final int ERROR_CODE_NEG_3015 = -3015;
    public static final int ERROR_CODE_NEG_3016 = -3016;
    public static final int ERROR_CODE_NEG_3017 = -3017;
}
