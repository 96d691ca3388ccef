/*
 * X509TrustManager that passes client and server certificate checks to the first X509TrustManager
 * of the platform's default TrustManagerFactory, looked up once in the constructor. HttpsClient
 * creates one per client and installs it in its SSLContext.
 */
package com.telsarix.mobilecommon.Util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllCertsManager implements X509TrustManager {
    final HttpsClient owner;

    // 인증서 검증은 플랫폼 기본 TrustManager에 위임
    private final X509TrustManager platformTrustManager;

    TrustAllCertsManager(HttpsClient owner) {
        this.owner = owner;
        this.platformTrustManager = findPlatformTrustManager();
    }

    /**
     * Initializing the factory with a null KeyStore loads the system default trust store. Any
     * exception, or no X509TrustManager among the results, yields null.
     */
    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        }
        catch (Exception e) {
        }

        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // With no platform manager, every check throws, so the handshake fails instead of
        // accepting an unchecked chain.
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager");
        }
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager");
        }
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when no platform manager was found.
        if (platformTrustManager == null) {
            return new X509Certificate[0];
        }
        return platformTrustManager.getAcceptedIssuers();
    }
}
