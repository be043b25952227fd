/*
 * WebView that exchanges JSON messages with page scripts through special URLs and script loads.
 * Outgoing messages are queued in startupMessages until the page loads the first marker URL, and
 * are then sent directly as script commands. Replies and page-initiated messages come back as
 * intercepted URLs: a fetch marker triggers fetchQueue, whose callback is registered in
 * responseCallbacks and later run by handleResponse. Incoming requests go to handlers registered
 * by name. Page events not consumed here are forwarded to an optional bridgeClient.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.jsbridge.BridgeMessage;
import com.netease.jsbridge.JsBridge;
import com.netease.jsbridge.MessageHandler;
import com.netease.jsbridge.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements JsBridge {

    /**
     * Receives the page events and unhandled URLs forwarded by the inner client; null means only
     * default behaviour.
     */
    private WebViewClient bridgeClient;
    /**
     * Keys are generated callback ids from sendMessage or keys derived by callHandler; each entry
     * is removed after its first response.
     */
    @NonNull HashMap<String, ResponseCallback> responseCallbacks = new HashMap<>();
    @NonNull HashMap<String, MessageHandler> messageHandlers = new HashMap<>();

    /**
     * Non-null only until the startup marker URL is seen; setting it to null switches
     * dispatchMessage from queuing to direct sending.
     */
    @Nullable2 private List<BridgeMessage> startupMessages = new ArrayList<>();

    /**
     * Incremented for each message that carries a callback, so ids stay distinct within this view.
     */
    private long callbackIdCounter = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Throwable t) {
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
                // The URL checks run in sequence, so a URL matching an earlier marker is never
                // tested against later ones. On the startup marker the queued messages are flushed
                // in the order they were sent, and the list is then set to null so later messages
                // go straight out; a second hit finds null and only reloads the asset.
                if (url.equals(ByteStringDecoder.decode(new byte[]{}))) {
                    AssetLoader.loadAsset(view);
                    List<BridgeMessage> pending = startupMessages;
                    if (pending == null) return true;
                    for (BridgeMessage message : pending) {
                        doDispatch(message);
                    }
                    startupMessages = null;
                    return true;
                } else if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    handleResponse(url);
                    return true;
                } else if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    fetchQueue();
                    return true;
                }
                // URLs that are not bridge markers go to bridgeClient first, and only fall back to
                // default handling if it declines.
                if (bridgeClient != null && bridgeClient.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (bridgeClient != null) bridgeClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (bridgeClient != null) bridgeClient.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (bridgeClient != null) bridgeClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // When a bridgeClient is set it alone decides how the SSL error is handled, and
                // the default handler is not called.
                if (bridgeClient != null) bridgeClient.onReceivedSslError(view, handler, error);
                else super.onReceivedSslError(view, handler, error);
            }
        });
    }

    public void setBridgeClient(WebViewClient bridgeClient) {
        this.bridgeClient = bridgeClient;
    }

    @Override
    public void registerHandler(String handlerName, @Nullable2 MessageHandler handler) {
        // A null handler is ignored and leaves any existing registration in place; a repeated name
        // replaces the earlier handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void removeHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    @Override
    public void sendMessage(String handlerName, String data) {
        sendMessage(handlerName, data, null);
    }

    @Override
    public void sendMessage(String handlerName, ResponseCallback callBack) {
        sendMessage(handlerName, null, callBack);
    }

    @Override
    public void sendMessage(String handlerName, String data, @Nullable2 ResponseCallback callBack) {
        BridgeMessage m = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callBack != null) {
            // The id joins a decoded prefix, the counter and the thread CPU time, e.g. counter 3
            // and time 42 give the prefix followed by 3_42.
            callbackIdCounter += 1;
            String callbackStr = ByteStringDecoder.decode(new byte[]{}) + callbackIdCounter + "_"
                    + SystemClock.currentThreadTimeMillis();
            responseCallbacks.put(callbackStr, callBack);
            m.setCallbackId(callbackStr);
        }
        // An empty name leaves the handler name unset on the message.
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        dispatchMessage(m);
    }

    // Queues the message until the page has loaded, then sends it directly.
    private void dispatchMessage(@NonNull BridgeMessage m) {
        // Reads the field once so the null check and the add use the same list.
        List<BridgeMessage> pending = startupMessages;
        if (pending != null) {
            pending.add(m);
        } else {
            doDispatch(m);
        }
    }

    private void doDispatch(BridgeMessage message) {
        String messageJson = message.toJson();
        // Both replacements take their first argument as a regex; the second one inserts a
        // backslash before each match so the JSON survives inside the script string.
        messageJson = messageJson.replaceAll(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}))
                .replaceAll(ByteStringDecoder.decode(new byte[]{}), "\\\\\"");
        String javascriptCommand = String.format(ByteStringDecoder.decode(new byte[]{}), messageJson);
        // On any other thread the command is not loaded and the message is not sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        }
    }

    void fetchQueue() {
        // Calls from any thread other than the main thread return without fetching.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        // The callback is stored under the stripped form of the loaded string, and is run when
        // handleResponse later sees a URL whose first segment matches that key.
        this.callHandler(ByteStringDecoder.decode(new byte[]{}), new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    List<BridgeMessage> list = BridgeMessage.parseMessages(data);
                    // A null or empty batch means there is nothing to deliver.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        final BridgeMessage m = list.get(i);
                        String responseId = m.getResponseId();
                        ResponseCallback callbackResponse;
                        // A response id marks a reply to an earlier sendMessage; its stored
                        // callback is run once and then removed.
                        if (!TextUtils.isEmpty(responseId)) {
                            callbackResponse = responseCallbacks.get(responseId);
                            callbackResponse.onResponse(m.getResponseData());
                            responseCallbacks.remove(responseId);
                        } else {
                            ResponseCallback callbackResponse1;
                            final String callbackId = m.getCallbackId();
                            // Without a callback id the handler still gets a callback, but its
                            // answer is dropped.
                            if (TextUtils.isEmpty(callbackId)) {
                                callbackResponse1 = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String data) {

                                    }
                                };

                            } else {
                                // The handler's answer returns as a new message whose response id
                                // is the page's callback id, sent through dispatchMessage so it is
                                // queued if startup is still pending.
                                callbackResponse1 = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String data) {
                                        BridgeMessage responseMsg = new BridgeMessage();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        dispatchMessage(responseMsg);
                                    }
                                };
                            }

                            MessageHandler handler = null;
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = messageHandlers.get(m.getHandlerName());
                            }
                            // Messages naming an unregistered or empty handler are dropped.
                            if (handler != null) {
                                handler.handle(m.getData(), callbackResponse1);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parsing or handler failure stops the rest of the batch and is only
                    // printed.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The callback key is derived by stripMarkers, while handleResponse looks callbacks up by
     * firstSegment of the reply URL, so both must produce the same key for the callback to run.
     */
    public void callHandler(@NonNull String javascript, ResponseCallback callBack) {
        this.loadUrl(javascript);
        responseCallbacks.put(AssetLoader.stripMarkers(javascript), callBack);
    }

    private void handleResponse(@NonNull String url) {
        String function = AssetLoader.firstSegment(url);
        ResponseCallback f = responseCallbacks.get(function);
        String data = AssetLoader.extractPath(url);
        try {
            // If decoding fails the raw extracted path is passed on unchanged.
            data = URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A reply with no stored callback is ignored; otherwise the callback runs once and is
        // removed.
        if (f != null) {
            f.onResponse(data);
            responseCallbacks.remove(function);
        }
    }

}
