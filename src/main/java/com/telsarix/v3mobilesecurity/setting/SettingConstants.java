package com.telsarix.v3mobilesecurity.setting;

public class SettingConstants {
    public static final String RATE_DATE_KEY = "pref_rate_date";
    public static final String RATE_DONE_KEY = "pref_rate_done";
    public static final String DATE_FORMAT = "yyyyMMdd";
  
    public static final int RATE_STATE_SHOWN = 1;  // Dialog 가 1회 이상 노출 된 상태
    /**
     * Equals SHOWN + 1, the value shouldShowRate writes after the first prompt.
     */
    public static final int RATE_STATE_LATER = 2;
    public static final int RATE_STATE_DONE = 3; // "확인" 또는 "다시는 보지 않기" 를 누른 상태

    public static String EXTRA_PAGE = "license";
    /**
     * LicenseActivity modes passed under EXTRA_PAGE. CLOSABLE shows the EULA with a close button.
     */
    public static int PAGE_OPEN_SOURCE = 0;
    public static int PAGE_APP_LICENSE = 1;
    public static int PAGE_CLOSABLE = 2;

    public static String ICON_KEY = "icon";

}
