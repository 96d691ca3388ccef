/*
 * Holds the booster's preference keys, intent extra, request codes, handler message codes and
 * fixed numbers as static constants, plus one helper that checks whether a package name is an
 * entry of the exclude list.
 */
package com.telsarix.v3mobilesecurity.boostplus;

/**
 * 부스터 상수 정의
 */
public class BoostConstants {
    //----------------------------------------------------------------------------------
    // 상수 선언
    //----------------------------------------------------------------------------------
    public static final String PACKAGE_PREFIX = "com.telsarix";
    /**
     * The value is one string of package names, each followed by ';'.
     */
    public static final String PREF_EXCE_APP_LIST = "exce_app_list";
    public static final String PREF_BOOST_LAST_TIME = "boost_last_time";
    public static final String PREF_OPTANGLE_MEMORY = "optangle_memory";
    public static final String PREF_OPT_PERCENTAGE = "opt_percentage";
    public static final String PREF_ADD_COUNT = "addcount";
    public static final String EXTRA_BOOST_AUTORUN = "boostautorun";
    public static final int REQUEST_EXCE_SETTING = 1000;
    public static final int REQUEST_CODE_ALT = 1001;
    public static final int SCAN_TIMEOUT_MS = 45000;
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int MAX_PERCENT = 100;
    public static final int BOOST_ANIM_TYPE = 101;
    public static final int MSG_ADD_APP = 0;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_ANIM_RESET = 2;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_AUTO = 1;
    public static final int MODE_EXTRA = 2;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    /**
     * True when packageName is a whole entry of a PREF_EXCE_APP_LIST value, where each entry ends
     * in ";".
     */
    public static boolean isListed(String exceList, String packageName) {
        // Prefixing ';' lets the first entry match: in "a.b;c.d;", "c.d" finds ";c.d;" and returns
        // true, while "b" searches for ";b;" and returns false, so part of a name is not a match.
        return (";" + exceList).contains(";" + packageName + ";");
    }
}
