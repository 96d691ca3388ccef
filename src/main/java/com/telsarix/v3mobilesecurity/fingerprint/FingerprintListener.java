package com.telsarix.v3mobilesecurity.fingerprint;

/**
 *
 * 지문인식 결과를 리스너를 등록해서 받는 기능입니다.
 *
 */
public interface FingerprintListener {

    /**
     * Called with an int error code reporting the fingerprint result.
     */
    void onFingerprintListener(int errorCode);
}
