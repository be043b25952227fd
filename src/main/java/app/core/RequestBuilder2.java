/*
 * Fluent request builder whose interface methods are thin aliases for its own setters. They write
 * into the url, body, queries and headers2 fields inherited from RequestBuilder5. build first
 * folds any queries into the URL string, then passes all four values to RequestCreator.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder2 extends RequestBuilder5 implements RequestBuilderApi {

    @Override
    public ApiRequest build() {
        if (queries != null) {
            url = buildUrl(url, queries);
        }
        return new RequestCreator(url, body, queries, headers2)
                .create();
    }

    /**
     * For example, url "a" with queries x=1 and y=2 grows to "a?x=1&y=2&", and deleting the last
     * character leaves "a?x=1&y=2". An empty map deletes the "?" instead and returns "a". Pairs
     * are written as given, in map iteration order.
     */
    protected String buildUrl(String url, Map<String, String> queryParams) {
        StringBuilder builder = new StringBuilder();
        builder.append(url + "?");
        if (queryParams != null && !queryParams.isEmpty()) {
            for (String key : queryParams.keySet()) {
                builder.append(key);
                builder.append("=");
                builder.append(queryParams.get(key));
                builder.append("&");
            }
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * setTag sets the URL, and addParam and addParams set headers, not query values.
     */
    @Override
    public RequestBuilder5 setTag(String s) {
        return setUrl(s);
    }

    @Override
    public RequestBuilder5 addQuery(String s, String s1) {
        return putQuery(s, s1);
    }

    @Override
    public RequestBuilder5 addQueries(Map map) {
        return setQueries(map);
    }

    @Override
    public RequestBuilder5 addParam(String s, String s1) {
        return putHeader(s, s1);
    }

    @Override
    public RequestBuilder5 addParams(Map map) {
        return setHeaders(map);
    }

    @Override
    public RequestBuilder5 body(Object o) {
        return setBody(o);
    }

    /**
     * 配置 url
     */
    public RequestBuilder2 setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 配置请求体
     */
    public RequestBuilder2 setBody(Object body) {
        this.body = body;
        return this;
    }

    /**
     * 配置请求参数
     */
    public RequestBuilder2 setQueries(Map<String, String> queryParams) {
        this.queries = queryParams;
        return this;
    }

    /**
     * Creates a LinkedHashMap on first use so parameters keep insertion order in the URL. After
     * setQueries, it adds to the map that was passed in.
     */
    public RequestBuilder2 putQuery(String key, String value) {
        if (this.queries == null) {
            this.queries = new LinkedHashMap<>();
        }
        this.queries.put(key, value);
        return this;
    }

    /**
     * 配置请求头
     */
    public RequestBuilder2 setHeaders(Map<String, String> headers) {
        this.headers2 = headers;
        return this;
    }

    public RequestBuilder2 putHeader(String key, String header) {
        if (this.headers2 == null) {
            this.headers2 = new LinkedHashMap<>();
        }
        this.headers2.put(key, header);
        return this;
    }
}
