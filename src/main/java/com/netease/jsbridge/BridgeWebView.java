package com.netease.jsbridge;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements JsBridge {
    //用来存放等待js返回结果的回调
    @NonNull
    HashMap<String, ResponseCallback> responseCallbacks = new HashMap<>();
    //用来存放js传递过来数据的执行路由
    @NonNull
    HashMap<String, MessageHandler> messageHandlers = new HashMap<>();
    //用来存放执行前的队列.
    @Nullable
    private List<BridgeMessage> startupQueue = new ArrayList<>();
    /**
     * Incremented for each sendMessage call that has a callback, so callback ids stay distinct
     * within this view.
     */
    private long callbackCounter = 0L;
    private BridgePageListener bridgeClient;

    public BridgeWebView(Context context) {
        super(context);
        initWebView();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    private void initWebView() {
        try {
            // Any Throwable from enabling JavaScript is swallowed, so construction continues
            // without it.
            getSettings().setJavaScriptEnabled(true);
        } catch (Throwable ignored) {
        }
        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
                if (url.equals("nejb://nejb_loaded")) {
                    //js桥加载完成
                    BridgeUtils.onBridgeLoaded(view);
                    //发送加载前排队的消息
                    if (startupQueue == null) {
                        // A later loaded signal, such as after the page reloads, finds the queue
                        // already null and only reruns onBridgeLoaded.
                        return true;
                    }
                    for (BridgeMessage bridgeMessage : startupQueue) {
                        dispatchToJs(bridgeMessage);
                    }
                    // Nulling the queue switches dispatchMessage to direct sending for the rest of
                    // this view's life.
                    startupQueue = null;
                    return true;
                }
                //如果url是 “nejb://return/...."，处理返回
                else if (url.startsWith("nejb://return/")) {
                    handleResponse(url);
                    return true; //回传
                }
                else if (url.startsWith("nejb://nejb_queue_message")) {
                    fetchMessageQueue();
                    return true;
                }

                //交由给BridgePageListener处理
                else if (bridgeClient != null && bridgeClient.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                // The default handling is reached only when there is no listener or the listener
                // declined the URL.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (bridgeClient != null) {
                    bridgeClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (bridgeClient != null) {
                    bridgeClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (bridgeClient != null) {
                    bridgeClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Super runs before the listener, and the default WebViewClient behaviour cancels
                // the handler.
                super.onReceivedSslError(view, handler, error);
                if (bridgeClient != null) {
                    bridgeClient.onReceivedSslError(view, handler, error);
                }
            }
        });
    }


    public void setBridgeClient(BridgePageListener bridgeClient) {
        this.bridgeClient = bridgeClient;
    }

    @Override
    public void registerHandler(String handlerName, @Nullable MessageHandler handler) {
        // A null handler is ignored and leaves any existing registration under that name; a
        // non-null one replaces it.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void removeHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    @Override
    public void sendMessage(String handlerName, String bodyMessage) {
        sendMessage(handlerName, bodyMessage, null);
    }

    @Override
    public void sendMessage(String handlerName, ResponseCallback callback) {
        sendMessage(handlerName, null, callback);
    }

    @Override
    public void sendMessage(String handlerName, String bodyMessage, @Nullable ResponseCallback callback) {
        BridgeMessage bridgeMessage = new BridgeMessage();
        // An empty or null body leaves the message data unset.
        if (!TextUtils.isEmpty(bodyMessage)) {
            bridgeMessage.setData(bodyMessage);
        }
        if (callback != null) {
            //生成回调标识
            callbackCounter++;
            // Example: the third callback, sent at 1500 ms of thread time, gets the id
            // JAVA_CB_3_1500; currentThreadTimeMillis counts this thread's running time, not
            // wall-clock time.
            String callbackStr = "JAVA_CB_" + callbackCounter + "_" + SystemClock.currentThreadTimeMillis();
            //回调管理器，添加。
            responseCallbacks.put(callbackStr, callback);
            //记录回调的标识
            bridgeMessage.setCallbackId(callbackStr);
        }
        //添加handlerName
        if (!TextUtils.isEmpty(handlerName)) {
            bridgeMessage.setHandlerName(handlerName);
        }

        // The message is queued or sent depending on whether the bridge has loaded.
        dispatchMessage(bridgeMessage);
    }

    private void dispatchMessage(@NonNull BridgeMessage bridgeMessage) {
        if (startupQueue != null) {
            //js桥尚未加载，先添加到队列里面
            startupQueue.add(bridgeMessage);
        } else {
            dispatchToJs(bridgeMessage);
        }
    }

    /**
     * 向js传递消息。
     */
    private void dispatchToJs(BridgeMessage bridgeMessage) {
        // Example of the escaping: {"k":"v"} becomes {\"k\":\"v\"}, since each quote follows a
        // non-backslash character.
        String messageJson = bridgeMessage.toJson();
        //转义反斜杠、双引号和单引号，以便放入js字符串
        String returnCall = "javascript:NEJSBridge._handleMessageFromNative('" +
                messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                        .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                        .replaceAll("(?<=[^\\\\])(')", "\\\\'") + "');";
        // The URL is loaded only on the main thread; a call from another thread sends nothing and
        // does not queue the message.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(returnCall);
        }
    }

    /**
     * 获取js消息队列。
     */
    void fetchMessageQueue() {
        // Called off the main thread, the fetch returns without asking JS for anything.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        ResponseCallback fetchJSMessageQueueResponse = new ResponseCallback() {
            @Override
            public void onResponse(String responseData) {
                try {
                    List<BridgeMessage> list = BridgeMessage.parseMessages(responseData);
                    // A null or empty parse result ends processing for this fetch.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage _message = list.get(i);
                        String responseId = _message.getResponseId();
                        // No responseId means JS is calling a native handler; a responseId means
                        // JS is answering an earlier native message.
                        if (TextUtils.isEmpty(responseId)) {
                            MessageHandler handler;
                            final String callbackId = _message.getCallbackId();
                            ResponseCallback responseCallback;
                            // Without a callbackId, JS expects no reply, so the handler's reply is
                            // discarded.
                            if (TextUtils.isEmpty(callbackId)) {
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String responseData) {
                                    }
                                };
                            } else {
                                // The reply is sent back as a new message whose responseId is the
                                // JS callbackId, through the normal queue-or-send path.
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String responseData) {
                                        BridgeMessage responseMessage = new BridgeMessage();
                                        responseMessage.setResponseId(callbackId);
                                        responseMessage.setResponseData(responseData);
                                        dispatchMessage(responseMessage);
                                    }
                                };
                            }
                            handler = null;
                            if (!TextUtils.isEmpty(_message.getHandlerName())) {
                                handler = messageHandlers.get(_message.getHandlerName());
                            }
                            // A message whose handler name is unknown is dropped, and its callback
                            // is never invoked.
                            if (handler != null) {
                                handler.handle(_message.getData(), responseCallback);
                            }
                        } else {
                            ResponseCallback callback = responseCallbacks.get(responseId);
                            callback.onResponse(_message.getResponseData());
                            // Each native callback is used once and removed after it runs.
                            responseCallbacks.remove(responseId);
                        }
                    }
                } catch (Exception e) {
                    // Any exception stops processing of the remaining messages in this batch.
                    e.printStackTrace();
                }
            }
        };
        String javascriptCommand = "javascript:NEJSBridge._fetchJSMessageQueueInAndroid();";
        this.loadUrlWithCallback(javascriptCommand, fetchJSMessageQueueResponse);
    }

    /**
     * 加载url，并在返回时执行回调。
     *
     * @param url      含有特标识的url
     * @param callBack 回调
     */
    public void loadUrlWithCallback(@NonNull String url, ResponseCallback callBack) {
        // The map holds one callback per function name, so a second call before the first return
        // replaces the earlier callback.
        this.loadUrl(url);
        //储存起来，等url返回的时候，会在handleResponse(String url)中取出。
        responseCallbacks.put(BridgeUtils.parseFunctionName(url), callBack);
    }

    /**
     * 处理 "nejb://return/..." 返回的数据。
     */
    private void handleResponse(@NonNull String returnData) {
        String functionName = BridgeUtils.getFunctionFromReturnUrl(returnData);
        ResponseCallback _responseHandler = responseCallbacks.get(functionName);
        String messageData = BridgeUtils.getDataFromReturnUrl(returnData);
        try {
            // If decoding throws UnsupportedEncodingException, the undecoded data is passed on.
            messageData = URLDecoder.decode(messageData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A return with no stored callback is ignored; a matched callback is removed after it
        // runs.
        if (_responseHandler != null) {
            _responseHandler.onResponse(messageData);
            responseCallbacks.remove(functionName);
        }
    }
}
