package com.netease.eventstatis.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Opens connections to the statistics collector. The system property {@value #COLLECTOR_PROPERTY}
 * (for example http://127.0.0.1:8080) names the collector to reach instead of the url's own host.
 */
public final class HttpConnector {
    public static final String COLLECTOR_PROPERTY = "eventstatis.collector";
    private static final int TIMEOUT_MILLIS = 15000;

    private HttpConnector() {
    }

    public static HttpURLConnection connect(String url)
            throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL target = new URL(url);
        String collector = System.getProperty(COLLECTOR_PROPERTY);
        if (collector != null && !collector.isEmpty()) {
            URL base = new URL(collector);
            // A collector without a port gives -1, which URL takes as the protocol's default port.
            target = new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        if (connection instanceof HttpsURLConnection) {
            // The socket factory comes from a fresh TLS context initialised with the platform's
            // default key and trust managers.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
        }
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }
}
