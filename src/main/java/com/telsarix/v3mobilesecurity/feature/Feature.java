package com.telsarix.v3mobilesecurity.feature;

/**
 * 보호기능을 열거하는데 사용됩니다.
 */
public enum Feature {
    /** 악성코드 검사 */
    ANTI_VIRUS,
    /** 모바일 분실방지 */
    ANTI_THEFT,
    /** 스팸전화 차단 */
    CALL_BLOCK,
    /** 개인정보 진단 */
    PERSONAL_ADVISER,
    /** 웹 URL 검사 */
    URL_SCANNER,
    /** 비공개 사진첩 */
    PRIVATE_GALLERY,
    /** 애플리케이션 잠금 */
    APP_LOCK,
    /** 유휴 파일 검사 */
    PRIVACY_CLEANER,
    /** 부스터 */
    BOOSTER
}
