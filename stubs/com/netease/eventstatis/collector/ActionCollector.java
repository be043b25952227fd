/* Stand-in for the statistics collector that takes the app's action logs; the real one can't be had here. */
package com.netease.eventstatis.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A collector on this machine's loopback: it takes POST /action/upload.json bodies, decrypts them
 * with the app's AES key, keeps the actions and answers {"code":0}; a body it can't read gets
 * {"code":1}. Point the app at it with the eventstatis.collector system property.
 */
public final class ActionCollector {
    private final HttpServer server;
    private final String aesKey;
    private final List<JSONObject> actions = new ArrayList<>();

    public ActionCollector(String aesKey) throws IOException {
        this.aesKey = aesKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/action/upload.json", this::upload);
        server.start();
    }

    /** The address to set the eventstatis.collector property to. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<JSONObject> actions() {
        return new ArrayList<>(actions);
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        int code = 0;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
            JSONArray batch = new JSONObject(json).getJSONArray("actions");
            synchronized (this) {
                for (int i = 0; i < batch.length(); i++) {
                    actions.add(batch.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            code = 1;
        }
        byte[] answer = ("{\"code\":" + code + "}\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
