/*
 * Sends usage events and timing measurements to a Google Analytics tracker, and switches
 * collection on or off for the whole app. The many string constants are ready-made category,
 * action, label and screen texts that callers pass into the two send methods. Both send methods
 * get the same tracker from the application object and return silently when a required field or
 * the tracker is missing. An optional screen name is set on that shared tracker before the hit is
 * built. Event hits may also carry two custom dimensions, whose values come from two boolean
 * preferences.
 */
package com.telsarix.v3mobilesecurity.google.analytics;

import android.content.Context;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.main.TrackerType;
import com.telsarix.v3mobilesecurity.main.V3MobileSecurityApp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds only static members, so callers use it without an instance and any state lives in the
 * shared tracker and the preferences.
 */
public class AnalyticsReporter {
    /**
     * Several constants hold the same text, such as MAIN, MAIN_TAB, MAIN_ID and MAIN_KEY. A hit
     * built from any of them is the same on the analytics side, so the constant chosen does not
     * change the report.
     */
    public static final String CODE_SETTINGS = "핀코드설정";
    public static final String APP_LOCK_FEATURE = "앱 잠금";
    public static final String CAMERA = "카메라";
    public static final String GALLERY_LOCK = "갤러리 잠금";
    public static final String MAIN = "메인";
    public static final String PERMISSION_SETTINGS = "퍼미션설정";
    public static final String ERROR = "오류";
    public static final String INIT_WIZARD = "초기설정 위자드";
    public static final String BOOT = "부스터";
    public static final String LOST_DEVICE_CONTROL = "분실기기제어";
    public static final String FAST_RUN = "빠른실행";
    public static final String INTRUSION_POPUP = "침입탐지 팝업";
    public static final String WIDGET_RUN = "위젯실행";
    public static final String SCAN_RUN = "보안점검 실행";
    public static final String SCAN_RESULT = "보안점검 결과";
    public static final String MANUAL_UPDATE_RUN = "수동 업데이트 실행";
    public static final String MANUAL_SCAN_RUN = "수동 검사 실행";
    public static final String LOG_ENTRY = "로그 진입";
    public static final String INSTALL_SCAN_RUN = "설치전 검사 실행";
    public static final String INSTALLED_MALWARE_CODE = "설치된 악성코드";
    public static final String NOT_INSTALLED_MALWARE = "설치되지 않은 악성코드";
    public static final String SETTING_STATE = "설정 값 상태";
    public static final String ADMIN_SETTING_STATE = "설정 값 상태(기기관리자 활성화 여부)";
    public static final String PRODUCT_INFO_ENTRY = "제품 정보 진입";
    public static final String RATING_RUN = "별점주기 실행";
    public static final String NOTIFY_RUN = "알리기 실행";
    public static final String MAIN_TAB = "메인";
    public static final String BOOT_EXCEPTION_SETTING = "부스터 예외 설정";
    public static final String CODE_FINGERPRINT_CHOICE = "핀코드 지문인식 선택";
    public static final String LOST_DEVICE_CONTROL_COMMAND = "분실기기 제어 명령어";
    public static final String MAIN_SCREEN_ENTRY = "메인 화면 진입";
    public static final String MAIN_ID = "메인";
    public static final String SCAN_ID = "검사";
    public static final String BOOT_ID = "부스터";
    public static final String CLEANER_ID = "클리너";
    public static final String FLASHLIGHT_ID = "손전등";
    public static final String POPUP_SHOWN = "팝업 발생";
    public static final String MAIN_KEY = "메인";
    public static final String SCAN_KEY = "검사";
    public static final String BOOT_KEY = "부스터";
    public static final String CLEANER_KEY = "클리너";
    public static final String FLASHLIGHT_KEY = "손전등";
    /**
     * These constants read as descriptions of elapsed times. They fit the variable argument of
     * sendTiming, but any String can be passed there.
     */
    public static final String RESCAN_INTERVAL_MSG = "보안점검을 다시 실행하는데 걸리는 기간";
    public static final String UPDATE_TIME_MSG = "업데이트에 걸리는 시간";
    public static final String MAIN_REENTRY_INTERVAL = "메인 화면에 다시 진입하는데 걸리는 기간";
    public static final String SCAN_TIME_MSG = "검사하는데 걸리는 시간";
    public static final String MANUAL_SCAN_INTERVAL = "수동검사를 다시 실행하는데 걸리는 기간";
    public static final String CLEANER_RERUN_INTERVAL = "클리너를 다시 실행하는데 걸리는 기간";
    public static final String GALLERY_ENCRYPT_TIME = "갤러리 잠금에서 1개 암호화하는데 걸리는 시간";
    public static final String GALLERY_DECRYPT_TIME = "갤러리 잠금에서 1개 복호화하는데 걸리는 시간";

    public static final String FILE_PATH_COLLECT_FAIL = "설치 시 검사에서 file path 수집 실패";
    public static final String UPDATE_FAIL = "업데이트 실패";
    public static final String PG_FILE_PATH_NULL = "pgfile path is null";
    public static final String DELETE_RUN = "삭제 실행";
    public static final String USER_OPINION_RUN = "사용자 의견 실행";
    public static final String HELP_ENTRY = "도움말 진입";
    public static final String ITEM_SHOWN = "나타나는 항목";
    public static final String CLEANER_RUN_ITEM = "클리너를 실행한 항목";
    public static final String PRIVACY_HELPER_ENTRY = "개인정보 도우미 진입";
    public static final String EAVESDROP_ITEM = "도청 가능 항목";
    public static final String ACCESSIBILITY_ITEM = "접근성 항목";
    public static final String CODE_COUNT = "핀코드 자리 수";
    public static final String CODE_EMAIL_BACKUP = "핀코드 이메일 백업";
    public static final String APP_LOCK_COUNT = "앱 잠금 수";
    public static final String APP_LOCK_APPLICATION = "앱 잠금 어플리케이션";
    public static final String APP_LOCK_ACTION = "앱 잠금 동작";
    public static final String CAMERA_ACTION = "카메라 동작";
    public static final String GALLERY_LOCK_ENTRY = "갤러리 잠금 진입";
    public static final String GALLERY_IMAGE_COUNT = "갤러리 잠금의 이미지 수";
    public static final String GALLERY_VIDEO_COUNT = "갤러리 잠금의 동영상 수";
    public static final String GALLERY_LOCK_ADD_RUN = "갤러리 잠금에 추가 실행";
    public static final String GALLERY_VIDEO_PLAYER_RUN = "갤러리 잠금에서 비디오 플레이어 실행";

    public static final String PERMISSION_DENIED = "사용자가 거절한 퍼미션";

    public static final String ADMIN_SKIP = "기기관리자 건너뛰기";
    public static final String ADMIN_SETTING_ENTRY = "기기관리자 설정진입";
    public static final String ADMIN_SETTING_DONE = "기기관리자 설정완료";

    public static final String BOOT_MAIN_SCREEN = "부스터 메인 화면";
    public static final String BOOT_RUN = "부스터 실행";
    public static final String BOOT_EXCEPTION_CHOICE = "부스터 예외 선택";

    public static final String SCAN_TAG = "검사";
    public static final String SAFE_STATE = "안전한 상태";
    public static final String RISK_STATE = "위험요소가 있는 상태";

    public static final String IMAGE_FILE = "이미지파일";
    public static final String VIDEO_FILE = "비디오파일";

    /**
     * These two values match the literal texts that sendEvent writes into custom dimensions 1 and
     * 2. Changing them here does not change those hits, because sendEvent repeats the literals
     * instead of using these constants.
     */
    public static final String IN_USE = "사용 중";
    public static final String NOT_IN_USE = "사용 안함";

    /**
     * Each of these keys has its own name as its value, so the text stored or looked up is exactly
     * the identifier shown.
     */
    public static final String PREF_KEY_MANUALSCAN_TERM = "PREF_KEY_MANUALSCAN_TERM";
    public static final String PREF_KEY_GUARDGUIDE_TERM = "PREF_KEY_GUARDGUIDE_TERM";
    public static final String PREF_KEY_MAIN_TERM = "PREF_KEY_MAIN_TERM";
    public static final String PREF_KEY_CREAN_TERM = "PREF_KEY_CREAN_TERM";

    public static final String HOME_LAUNCHER_FAIL = "Home launcher 호출 실패";
    public static final String SCAN_CANCEL_WAIT = "검사 취소 요청 후 10초를 넘김";
    public static final String SERVICE_RESTART = "서비스 재시작";
    public static final String AUTH_FAIL = "인증 실패";
    public static final String PERSONAL_INFO_PARSE_FAIL = "개인정보 어드바이져 룰 파싱 실패";
    public static final String PHOTO_CAPTURE_FAIL = "사진 촬영 후 실패";

    public static final String SUCCESS = "성공";
    public static final String FAILURE = "실패";
    public static final String SETTING = "설정";
    public static final String UNSET = "미설정";
    public static final String SCAN_RESULT_SAFE = "보안점검 결과 안전";
    public static final String SCAN_RESULT_LOCK_UNUSED = "보안점검 결과 화면잠금 미사용";
    public static final String SCAN_RESULT_UNKNOWN_SOURCE = "보안점검 결과 알수없는 소스 활성화";
    public static final String SCAN_RESULT_ROOTED = "보안점검 결과 루팅됨";
    public static final String WIFI_ONLY_AUTO_OFF = "wifi only, 자동업데이트 off";
    public static final String MOBILE_AUTO_OFF = "mobile, 자동업데이트 off";
    public static final String WIFI_ONLY_AUTO_ON = "wifi only, 자동업데이트 on";
    public static final String MOBILE_AUTO_ON = "mobile, 자동업데이트 on";

    public static final String OPTION_INSTALLED = "옵션 : 설치된 어플리케이션";
    /**
     * Built by concatenation at compile time. OPTION_INSTALLED_PUA, for example, is the
     * OPTION_INSTALLED text followed by " + PUA", so editing OPTION_INSTALLED changes all three
     * derived constants.
     */
    public static final String OPTION_INSTALLED_PUA = OPTION_INSTALLED + " + PUA";
    public static final String OPTION_INSTALLED_FILE = OPTION_INSTALLED + " + File";
    public static final String OPTION_INSTALLED_PUA_FILE = OPTION_INSTALLED + " + PUA + File";

    /**
     * A String.format pattern with five integer slots separated by " / ". Formatting 3, 0, 1, 2, 5
     * gives "3 / 0 / 1 / 2 / 5". Passing fewer than five arguments throws
     * MissingFormatArgumentException.
     */
    public static final String COUNTS_FORMAT = "%d / %d / %d / %d / %d";

    public static final String BROWSER_HISTORY = "브라우저 히스토리";
    public static final String CLIPBOARD = "클립보드";
    public static final String APP_CACHE = "어플리케이션 캐시";

    public static final String LOG_TAG = "로그";
    public static final String PRODUCT_ENV_SETTING = "제품 환경설정";

    public static final String HELP = "도움말";
    public static final String CLEANER = "클리너";
    public static final String PRIVACY_HELPER = "개인정보도우미";

    public static final String APP_LOCK = "앱잠금";
    public static final String CODE = "핀코드";
    public static final String VAULT = "갤러리잠금";

    public static final String PERMISSION = "퍼미션";

    public static final String INIT_WIZARD_TAG = "초기설정 위자드";
    public static final String BOOT_TAG = "부스터";

    public static final String ANTI_THEFT = "도난방지";
    public static final String SECURITY_SCAN = "보안 점검";
    public static final String UPDATE = "업데이트";

    public static final String SCAN_NAME = "검사";
    public static final String SCAN_RESULT_TAG = "검사 결과";
    public static final String LOG_NAME = "로그";
    public static final String INSTALL_SCAN = "설치전 검사";

    public static final String PRODUCT_ENV = "제품 환경설정";
    public static final String PRODUCT_INFO = "제품 정보";
    public static final String USER_FEEDBACK = "사용자 의견";

    public static final String HELP_TAG = "도움말";
    public static final String CLEANER_TAG = "클리너";
    public static final String PRIVACY_HELPER_TAG = "개인정보 도우미";

    /**
     * The flag is inverted before it is applied. Passing true clears the app-level opt-out and
     * lets hits be sent, while false sets the opt-out and stops collection for every tracker of
     * this GoogleAnalytics instance.
     */
    public static void setAnalyticsOptOut(Context context, boolean enabled) {
        GoogleAnalytics.getInstance(context).setAppOptOut(!enabled);
    }

    /**
     * @param category (기본 정보) 카테고리는 필수! 모든 이벤트 카테고리를 분류
     * @param action   (기본 정보) 이벤트 액션은 필수! 사용자가 웹사이트와 상호작용하는 작업
     * @param label    -> 이벤트의 라벨 주로 표시, 같은 카테고리와 액션을 가진 이벤트를 구분
     * @param screenName 화면 이름, null 이면 설정하지 않음
     */
    public static void sendEvent(String screenName, String category, String action, String label) {
        //Event 를 일반 Tracker로 보낼때...
        if (category == null || action == null) {
            // Category and action are both required for an event hit, so the call is dropped
            // without an error when either is null. The label and screen name stay optional.
            return;
        }

        // When the application object has no tracker, the event is discarded instead of failing.
        Tracker tracker = V3MobileSecurityApp.getInstance().getTracker(TrackerType.APP_TRACKER);
        if(tracker == null){
            return;
        }

        // Values set on a Tracker persist. The screen name given here therefore stays on the
        // shared tracker and also applies to later hits from either method whose screen name is
        // null.
        if(screenName != null) {
            tracker.setScreenName(screenName);
        }

        // With no application context the preferences cannot be read, so the event goes out
        // without custom dimensions, with or without its label.
        Context appContext = V3MobileSecurityApp.getInstance().getApplicationContext();
        if(appContext == null){
            if(label != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category) // 이벤트 카테고리(필수)
                        .setAction(action) // 이벤트 액션(필수)
                        .build());
            }
        } else {
            // Both preference lookups default to true. A device that has never stored "icon" or
            // "quick" is therefore reported as in use on both dimensions.
            PreferenceStore uiPref = new PreferenceStore(appContext);
            boolean icon = uiPref.getBoolean("icon", true);
            boolean quick = uiPref.getBoolean("quick", true);
            // The hit is picked from a matrix of whether a label is present crossed with the two
            // flags. With a label, icon=true and quick=false, dimension 1 is "사용 중" and dimension
            // 2 is "사용 안함".
            if(label != null) {
                if(icon) {
                    if(quick) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category) // 이벤트 카테고리(필수)
                                .setAction(action) // 이벤트 액션(필수)
                                .setLabel(label) // 이벤트 라벨
                                .setCustomDimension(1, "사용 중") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .setCustomDimension(2, "사용 중") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .build());
                    } else {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category) // 이벤트 카테고리(필수)
                                .setAction(action) // 이벤트 액션(필수)
                                .setLabel(label) // 이벤트 라벨
                                .setCustomDimension(1, "사용 중") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .setCustomDimension(2, "사용 안함") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .build());
                    }
                } else {
                    // When "icon" is false, "quick" is never checked, and both dimensions are
                    // reported as not in use even if the stored "quick" value is true.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(category) // 이벤트 카테고리(필수)
                            .setAction(action) // 이벤트 액션(필수)
                            .setLabel(label) // 이벤트 라벨
                            .setCustomDimension(1, "사용 안함") // 맞춤 측정기준으로 등록된 항목을 변경할때
                            .setCustomDimension(2, "사용 안함") // 맞춤 측정기준으로 등록된 항목을 변경할때
                            .build());
                }
            } else {
                // The same dimension rules as the labelled branch, but the hit carries no label.
                if(icon) {
                    if(quick) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category) // 이벤트 카테고리(필수)
                                .setAction(action) // 이벤트 액션(필수)
                                .setCustomDimension(1, "사용 중") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .setCustomDimension(2, "사용 중") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .build());
                    } else {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category) // 이벤트 카테고리(필수)
                                .setAction(action) // 이벤트 액션(필수)
                                .setCustomDimension(1, "사용 중") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .setCustomDimension(2, "사용 안함") // 맞춤 측정기준으로 등록된 항목을 변경할때
                                .build());
                    }
                } else {
                    // As in the labelled branch, a false "icon" reports both dimensions as not in
                    // use whatever "quick" holds.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(category) // 이벤트 카테고리(필수)
                            .setAction(action) // 이벤트 액션(필수)
                            .setCustomDimension(1, "사용 안함") // 맞춤 측정기준으로 등록된 항목을 변경할때
                            .setCustomDimension(2, "사용 안함") // 맞춤 측정기준으로 등록된 항목을 변경할때
                            .build());
                }
            }
        }
    }

    /**
     * @param category (기본 정보) 카테고리는 필수! 모든 이벤트 카테고리를 분류
     * @param time     시간
     * @param variable 변수이름
     * @param label    -> 이벤트의 라벨 주로 표시, 같은 카테고리와 액션을 가진 이벤트를 구분
     * @param id       화면 이름, null 이면 설정하지 않음
     */

    public static void sendTiming(String id, String category, String variable, String label, long time) {

        //Timing 을 일반 Tracker로 보낼때...
        if (category == null) {
            // Only the category is checked here. A null variable is still passed to setVariable,
            // and time is sent unchanged, including zero or negative values.
            return;
        }
        // The same tracker lookup as sendEvent, so timing hits share its screen-name state and its
        // null handling.
        Tracker tracker = V3MobileSecurityApp.getInstance().getTracker(TrackerType.APP_TRACKER);
        if(tracker == null){
            return;
        }
        // Sets the screen name on the shared tracker, where it also stays for later event hits
        // that pass no screen name.
        if(id != null) {
            tracker.setScreenName(id);
        }
        // Only the label is optional in a timing hit. Without a label the hit carries category,
        // value and variable.
        if(label != null) {
            tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory(category) // 이벤트 카테고리(필수)
                    .setValue(time) //시간
                    .setVariable(variable) //변수이름
                    .setLabel(label)
                    .build());
        } else {
            tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory(category) // 이벤트 카테고리(필수)
                    .setValue(time) //시간
                    .setVariable(variable) //변수이름
                    .build());
        }
    }


}
