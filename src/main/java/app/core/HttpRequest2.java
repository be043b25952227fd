package app.core;

import com.netease.http.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request to the comic server as the app's requests build it: a URL (relative ones are
 * taken under ApiConfig.BASE_URL), a method, query parameters, headers and an optional body.
 * BaseRequest sends it; with the cache enabled its answer is kept under its full url.
 */
public class HttpRequest2 extends Request {

    final String url;
    HttpMethod method;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    JsonBody body;

    public HttpRequest2(String url) {
        this(url, HttpMethod.GET);
    }

    public HttpRequest2(String url, HttpMethod method) {
        super(url, false, false);
        this.url = url == null ? "" : url;
        this.method = method;
    }

    /** The headers every request to the comic server carries. */
    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public void prepareHeaders() {
        headers.putAll(buildHeaders());
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void put(String name, String value) {
        addParam(name, value);
    }

    public void setBody(JsonBody body) {
        this.body = body;
        if (method == HttpMethod.GET) {
            method = HttpMethod.POST;
        }
    }

    /** A body of raw bytes, as an upload of a file sends it. */
    public void setBody(org.apache.http.HttpEntity entity) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        entity.writeTo(bytes);
        setBody(new JsonBody(bytes.toByteArray()));
    }

    public void addBody(JsonBody body) {
        setBody(body);
    }

    /** Ends the building: the request gets the headers every request carries. */
    public void finish() {
        prepareHeaders();
    }

    /** Lets the answer be served from and kept in the cache. */
    public void enableCache() {
        cacheEnabled = true;
    }

    /** The full url: relative ones under ApiConfig.BASE_URL, with the query parameters. */
    @Override
    public String buildUrl() {
        String relative = url.startsWith("/") ? url.substring(1) : url;
        StringBuilder full = new StringBuilder(url.contains("://") ? url : ApiConfig.BASE_URL + relative);
        char separator = full.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() == null || param.getKey().isEmpty()) {
                continue;
            }
            full.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), StandardCharsets.UTF_8));
            separator = '&';
        }
        return full.toString();
    }

    public void useGet() {
        method = HttpMethod.GET;
    }
}
