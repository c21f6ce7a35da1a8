/*
 * Supplies a HostnameVerifier that hands every check to the platform's default HttpsURLConnection
 * verifier, so hostnames follow the system's standard matching rules.
 */
package com.garrilix.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 按系统默认规则校验域名
 *
 */
public class TrustAllHostnames {
    public static HostnameVerifier createTrustAllVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
