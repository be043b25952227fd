package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.store.CacheSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The base of the app's requests to the comic server. A request starts through run() (its
 * subclass writes the start under one of the names run, execute, request, start, send,
 * sendRequest or buildRequest), builds an HttpRequest2 and sends it; the answer is parsed with
 * gson and handed to the subclass's answer hook (onResult, onResponse, handlePayload,
 * handleResponse, onParsed, onResultData or handleEvent, whichever it writes), which delivers the
 * result. Results and errors reach the caller on the main thread as SuccessMessageEvent and
 * ErrorMessageEvent on the event bus, with the request's serial and type.
 */
public abstract class BaseRequest implements Runnable {

    /** The error code of an answer that can't be read or a server that can't be reached. */
    public static final int ERROR_NETWORK = -1;

    protected static final Gson gson = new Gson();

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int sequence;

    private final int type;
    private final int serial;
    private volatile boolean finished;
    private volatile boolean cancelled;
    private Object packet;

    /** The named arguments a request sends with sendQuery or sendJson. */
    protected final Map<String, Object> args = new LinkedHashMap<>();

    protected BaseRequest() {
        this(0);
    }

    protected BaseRequest(int type) {
        this.type = type;
        synchronized (BaseRequest.class) {
            this.serial = ++sequence;
        }
    }

    /** The request with the named arguments added; they come in pairs: a name, then its value. */
    protected static <R extends BaseRequest> R withArgs(R request, Object... namesAndValues) {
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            request.args.put(String.valueOf(namesAndValues[i]), namesAndValues[i + 1]);
        }
        return request;
    }

    public int getType() {
        return type;
    }

    public int getRequestType() {
        return type;
    }

    public int getSerial() {
        return serial;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }

    /** Drops the request: whatever it still gets, its caller hears nothing more of it. */
    public void cancel() {
        cancelled = true;
        finish();
    }

    /** Stops the request before it sends anything; the caller hears of it as an error. */
    public void abort() {
        fail();
    }

    // The start, under each name a subclass writes it.

    @Override
    public void run() {
        buildPacket(0, null);
        execute();
    }

    /** A request that sends its named arguments as query parameters to its hidden address. */
    public abstract static class QueryRequest extends BaseRequest {
        protected QueryRequest(int type) {
            super(type);
        }

        @Override
        public void execute() {
            sendQuery(args);
        }
    }

    /** A request that posts its named arguments as a JSON body to its hidden address. */
    public abstract static class JsonPostRequest extends BaseRequest {
        protected JsonPostRequest(int type) {
            super(type);
        }

        @Override
        public void execute() {
            sendJson(args);
        }
    }

    /** What a request that goes on in stages hands itself to when a stage is done. */
    public interface StageCallback {
        void onSaved(BaseRequest request);
    }

    /** Starts the request's next stage. */
    protected StageCallback getCallback() {
        return new StageCallback() {
            @Override
            public void onSaved(BaseRequest request) {
                request.execute();
            }
        };
    }

    // The packet: what a request hands its caller with an error, and with its result once sent.

    /** Called before the request starts; a request whose caller needs its values back adds them here. */
    protected void buildPacket(int packetId, Object param) {
    }

    protected void addPacket(int packetId, Object packet) {
        this.packet = packet;
    }

    protected void sendPacket(int code, Object packet) {
        this.packet = packet;
        deliver(code, packet);
    }

    public void execute() {
        request();
    }

    public void request() {
        start();
    }

    public void start() {
        send();
    }

    public void send() {
        sendRequest();
    }

    public void sendRequest() {
        buildRequest();
    }

    public void buildRequest() {
    }

    /** The payload of a request that posts a JSON command instead of calling a URL. */
    protected JSONObject buildPayload() throws JSONException {
        return new JSONObject();
    }

    public static JSONObject buildRequest(String module, String action) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("module", module);
            payload.put("action", action);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return payload;
    }

    // Sending.

    protected void sendRequest(HttpRequest2 request) {
        send(request);
    }

    protected void request(HttpRequest2 request) {
        send(request);
    }

    protected void execute(HttpRequest2 request) {
        send(request);
    }

    protected void submit(HttpRequest2 request) {
        send(request);
    }

    protected void fetch(HttpRequest2 request) {
        send(request);
    }

    /** Sends the arguments to a hidden address as query parameters: a string as it is, anything else as JSON. */
    protected void sendQuery(Map<String, Object> args) {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            Object value = arg.getValue();
            request.addParam(StringDecoder.decode(new byte[]{}), value instanceof String ? (String) value : gson.toJson(value));
        }
        send(request);
    }

    /** Posts the arguments to a hidden address as a JSON body. */
    protected void sendJson(Map<String, Object> args) {
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        try {
            request.setBody(new JsonBody(gson.toJson(args)));
        } catch (UnsupportedEncodingException e) {
            fail();
            return;
        }
        send(request);
    }

    /** Sends the request on a network thread and hands the parsed answer to the answer hook. */
    protected void send(final HttpRequest2 request) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    /** Writes a cacheable request's answer to the cache file of its url, where CacheManager.load finds it. */
    private static void keep(String url, String text) {
        try (OutputStream out = new FileOutputStream(CacheSource.forUrl(url))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the answer is still handed on; it is fetched again next time
        }
    }

    /** The text of the stream, or when there is none of the file at path, in the charset (UTF-8 when null). */
    protected String fetchString(InputStream in, String path, String charset) throws IOException {
        if (in == null) {
            in = new FileInputStream(path);
        }
        try (InputStream source = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(charset == null ? "UTF-8" : charset);
        }
    }

    private void perform(HttpRequest2 request) {
        JsonElement answer;
        String text;
        try {
            HttpURLConnection connection = open(request);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                connection.disconnect();
                onFailure(status, null);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                text = fetchString(in, null, null);
            } finally {
                connection.disconnect();
            }
            answer = text.isEmpty() ? null : JsonParser.parseString(text);
        } catch (Exception e) {
            onFailure(ERROR_NETWORK, e);
            return;
        }
        if (answer != null && answer.isJsonObject()) {
            JsonObject object = answer.getAsJsonObject();
            int code = getInt(object, "code");
            if (code != 0) {
                onFailure(code, getString(object, "msg"));
                return;
            }
            if (object.has("data")) {
                answer = object.get("data");
            }
        }
        if (request.isCacheEnabled()) {
            keep(request.buildUrl(), text);
        }
        try {
            onResult(0, answer);
        } catch (RuntimeException e) {
            // an answer that doesn't read as the request's model
            onFailure(ERROR_NETWORK, e);
            return;
        }
        finish();
    }

    private static HttpURLConnection open(HttpRequest2 request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.buildUrl()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(request.method.name());
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.method == HttpMethod.POST) {
            byte[] body = request.body != null ? request.body.bytes : new byte[0];
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }

    // The answer hook, under each name a subclass writes it. Unless one is written, the parsed
    // answer is delivered as it is.

    protected void onResult(int code, Object data) {
        onResponse(code, data);
    }

    protected void onResponse(int code, Object data) {
        handlePayload(code, data);
    }

    protected void handlePayload(int code, Object data) {
        handleResponse(code, data);
    }

    protected void handleResponse(int code, Object data) {
        onParsed(code, data);
    }

    protected void onParsed(int code, Object data) {
        onResultData(code, data);
    }

    protected void onResultData(int code, Object data) {
        handleEvent(code, data);
    }

    protected void handleEvent(int code, Object data) {
        deliver(code, data);
    }

    /** Delivers the answer read as the given type; an answer with no data delivers null. */
    protected void deliverAs(Object data, java.lang.reflect.Type type) {
        deliver(0, data instanceof JsonElement ? gson.fromJson((JsonElement) data, type) : null);
    }

    /** Delivers the answer as a PageResult: the next page's cursor and the list under its hidden name. */
    protected void deliverPage(Object data) {
        if (!(data instanceof JsonElement)) {
            deliver(0, null);
            return;
        }
        PageResult page = new PageResult();
        page.setNext(getString((JsonElement) data, "next"));
        JsonArray list = getJsonArray((JsonElement) data, StringDecoder.decode(new byte[]{}));
        if (list != null) {
            page.setItems(list);
        }
        deliver(0, page);
    }

    // Delivery of the result to the caller, on the main thread.

    protected void deliverResult(int code, Object data) {
        deliver(code, data);
    }

    protected void notifySuccess(int code, Object data) {
        deliver(code, data);
    }

    protected void deliver(int code, Object data) {
        notifyResult(code, data);
    }

    /** A result with the page that follows it, as the list requests deliver it. */
    protected void deliver(int code, int next, Object data) {
        deliver(code, new Object[]{next, data});
    }

    protected void notifyResult(int code, Object data) {
        dispatch(code, data);
    }

    protected void dispatch(final int code, final Object data) {
        post(new SuccessMessageEvent(code, serial, type, data));
    }

    // Errors.

    protected void fail() {
        onFailure(ERROR_NETWORK, null);
    }

    protected void onFailure(int code, Object data) {
        deliverError(code, data);
    }

    protected void deliverError(int code, Object data) {
        notifyError(code, data);
    }

    protected void notifyError(int code, Object data) {
        finish();
        post(new ErrorMessageEvent(code, serial, type, packet != null ? packet : data));
    }

    private void post(final Object event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    EventBus.getInstance().post(event);
                }
            }
        });
    }

    // Reading the answer.

    protected static JsonElement getJsonElement(JsonElement json, String name) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonElement member = json.getAsJsonObject().get(name);
        return member == null || member.isJsonNull() ? null : member;
    }

    protected static JsonElement getMember(JsonElement json, String name) {
        return getJsonElement(json, name);
    }

    protected static JsonArray getJsonArray(JsonElement json, String name) {
        JsonElement member = getJsonElement(json, name);
        return member != null && member.isJsonArray() ? member.getAsJsonArray() : null;
    }

    protected static JsonArray getArray(JsonElement json, String name) {
        return getJsonArray(json, name);
    }

    protected static JsonArray getArrayField(JsonElement json, String name) {
        return getJsonArray(json, name);
    }

    protected static JsonArray parseArray(JsonElement json, String name) {
        return getJsonArray(json, name);
    }

    protected static String getString(JsonElement json, String name) {
        JsonElement member = getJsonElement(json, name);
        return member != null && member.isJsonPrimitive() ? member.getAsString() : null;
    }

    protected static String getJsonString(JsonElement json, String name) {
        return getString(json, name);
    }

    protected static String getStringField(JsonElement json, String name) {
        return getString(json, name);
    }

    protected static Object getValue(JsonElement json, String name) {
        return getString(json, name);
    }

    protected static String getStringOrDefault(JsonElement json, String name) {
        String value = getString(json, name);
        return value == null ? "" : value;
    }

    protected static int getInt(JsonElement json, String name) {
        JsonElement member = getJsonElement(json, name);
        try {
            return member != null && member.isJsonPrimitive() ? member.getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected static long getLong(JsonElement json, String name) {
        JsonElement member = getJsonElement(json, name);
        try {
            return member != null && member.isJsonPrimitive() ? member.getAsLong() : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    protected static boolean verifyField(JsonElement json, String name) {
        return getJsonElement(json, name) != null;
    }
}
