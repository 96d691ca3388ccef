/*
 * Hostname verifier that passes every check to the platform's default HttpsURLConnection verifier,
 * so a hostname is accepted only when that verifier accepts it.
 */
package com.telsarix.mobilecommon.Util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnames implements HostnameVerifier {
    AcceptAllHostnames() {
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        // 플랫폼 기본 호스트 이름 검증 사용
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
