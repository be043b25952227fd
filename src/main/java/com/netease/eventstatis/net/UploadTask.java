/*
 * A Runnable for a background thread. It encrypts the point's JSON with LogUtils.encrypt, opens
 * the connection through HttpConnector, writes the Base64 text as the body and logs the response
 * code. Every failure, from encryption to the response, is only logged, so nothing is retried here
 * and nothing reaches the caller.
 */
package com.netease.eventstatis.net;

import com.netease.eventstatis.StatisPointInfo;
import com.netease.eventstatis.util.LogUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Sends one statistics point to the collector at url: its JSON, AES-encrypted with the app's key,
 * under the app's statistics user agent.
 */
public class UploadTask implements Runnable {
    private final String url;
    private final StatisPointInfo info;
    private final String aesKey;
    private final String userAgent;

    public UploadTask(String url, StatisPointInfo info, String aesKey, String userAgent) {
        this.url = url;
        this.info = info;
        this.aesKey = aesKey;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            byte[] body = LogUtils.encrypt(info.toJsonString(), aesKey).getBytes(StandardCharsets.UTF_8);
            connection = HttpConnector.connect(url);
            connection.setDoOutput(true);
            // The body is built in full first so that its exact byte length can be fixed before
            // any output is written.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setRequestProperty("X-User-Agent", userAgent);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the response code is what waits for the server's answer.
            LogUtils.log("upload " + info.getEventId() + ", response " + connection.getResponseCode());
        } catch (Exception e) {
            LogUtils.log("upload " + info.getEventId() + " failed by " + e.getMessage());
        } finally {
            // The connection stays null when encryption or connecting throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
