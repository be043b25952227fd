/*
 * Queues action logs onto one background HandlerThread, stores them through ActionLogDatabase, and
 * uploads them in batches as encrypted JSON over HTTPS. init must run first, because every entry
 * point returns early until it has. Each entry point posts a message, so inserts, uploads and
 * setting changes run one at a time on that thread. The upload step reschedules itself: it drains
 * the database batch by batch, then posts the next upload after mUploadInterval.
 */
package com.netease.eventstatis;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.database.ActionLogDatabase;
import com.netease.eventstatis.net.HttpConnector;
import com.netease.eventstatis.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-element enum gives one process-wide instance, whose state is set once by init.
 */
public enum ActionLogManager {
    INSTANCE;

    /**
     * Two minutes in milliseconds: the delay before the first upload and the starting value of
     * mUploadInterval.
     */
    private static final int DEFAULT_UPLOAD_INTERVAL = 2 * 60 * 1000;
    /**
     * Starting batch size, the most rows fetched for one request.
     */
    private static final int DEFAULT_UPLOAD_COUNT = 50;
    private static final String ACTION_UPLOAD = "https://actions.example/action/upload.json";
    private static final String ACTION_UPLOAD_TEST = "https://test-actions.example/action/upload.json";

    /**
     * Runs on the looper of mHandlerThread, so every case below executes serially on that thread;
     * MSG_DEL_ACTIONLOG has no case and falls to default.
     */
    class ActionLogHandler extends Handler {

        public ActionLogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_ACTIONLOG:
                    onAddActionLog((ActionLog) msg.obj);
                    break;
                case MSG_UPLOAD_ACTIONLOG:
                    onUploadActionLog();
                    break;
                case MSG_CHANGE_UPLOAD_TIMING:
                    // arg1 carries the batch count and arg2 the interval, matching
                    // changedUploadBehavior.
                    onChangedUploadBehavior(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }

    }

    private static final int MSG_ADD_ACTIONLOG = 1;
    private static final int MSG_DEL_ACTIONLOG = 2;
    private static final int MSG_UPLOAD_ACTIONLOG = 3;
    private static final int MSG_CHANGE_UPLOAD_TIMING = 4;
    /**
     * Used both as the stream buffer size and as the chunk size when writing the request body.
     */
    private final int MAX_BUFFER_SIZE = 8192;
    private boolean isinited = false;
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    private String mActionAESKey;
    private volatile boolean mActionTestServer;
    private JSONObject mActionHeader;
    private String mAppId;
    private int mUploadInterval = DEFAULT_UPLOAD_INTERVAL;
    private int mUploadCount = DEFAULT_UPLOAD_COUNT;

    private Context mContext;

    protected void init(Context context, boolean isActionTestServer,
                        String appId, String actionAESKey,
                        JSONObject jsonObject) {

        // A second init is ignored, so the first call's context, keys and header stay in force.
        if (isinited)
            return;

        // Holding the application context keeps the manager from retaining a shorter-lived
        // context.
        mContext = context.getApplicationContext();
        mActionTestServer = isActionTestServer;
        mActionHeader = jsonObject;
        mActionAESKey = actionAESKey;
        mAppId = appId;
        mHandlerThread = new HandlerThread("ActionLog");
        mHandlerThread.start();
        mHandler = new ActionLogHandler(mHandlerThread.getLooper());
        // Starts the upload cycle; later uploads are scheduled by onUploadActionLog itself.
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_ACTIONLOG, DEFAULT_UPLOAD_INTERVAL);

        isinited = true;
    }

    protected void quit() {
        if (!isinited)
            return;
        // Dropping pending messages discards queued inserts and the scheduled upload before the
        // looper stops.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
    }

    protected void addActionLog(ActionLog log) {
        if (!isinited)
            return;
        // A null log is dropped without posting anything.
        if (log != null) {
            Message message = Message.obtain();
            message.what = MSG_ADD_ACTIONLOG;
            message.obj = log;
            mHandler.sendMessage(message);
        }
    }

    protected void changedUploadBehavior(int count, int interval) {
        if (!isinited)
            return;
        // Values are not checked here; onChangedUploadBehavior ignores any that are not positive.
        Message message = Message.obtain();
        message.what = MSG_CHANGE_UPLOAD_TIMING;
        message.arg1 = count;
        message.arg2 = interval;
        mHandler.sendMessage(message);
    }

    final void onAddActionLog(ActionLog actionLog) {
        // The insert result is only logged; a failed insert is not retried.
        boolean added = ActionLogDatabase.insert(mContext, actionLog);
        LogUtils.log("add action log : " + actionLog.getName() + ",res = " + added);
    }

    private void onDelActionLog(int count) {
        ActionLogDatabase.delete(mContext, count);
    }

    final void onChangedUploadBehavior(int count, int interval) {
        // A non-positive value keeps the current setting, so (0, 60000) changes only the interval.
        if (count > 0) {
            mUploadCount = count;
        }
        if (interval > 0) {
            mUploadInterval = interval;
        }
    }

    /**
     * Each pass queries up to mUploadCount rows, uploads them and deletes that many. With 120 rows
     * and a count of 50, passes upload 50, 50 and 20, then an empty query returns 0 and ends the
     * loop. A result of -1 also ends it, and no rows are deleted.
     */
    final void onUploadActionLog() {
        while (true) {
            List<ActionLog> logs = ActionLogDatabase.query(mContext, mUploadCount);
            int uploadCount = doUploadActionLog(logs);
            LogUtils.log("doUploadActionLog,count = " + uploadCount);
            if (uploadCount > 0) {
                onDelActionLog(uploadCount);
            }
            if (uploadCount <= 0) {
                break;
            }
        }
        // Rescheduled whatever the outcome, so rows kept after a failure are retried one interval
        // later.
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_ACTIONLOG, mUploadInterval);
    }

    /**
     * Returns the number of logs accepted by the server. It returns 0 for an empty list or a
     * failed encryption, and -1 for any network, parsing or server-side failure.
     */
    private int doUploadActionLog(List<ActionLog> logs) {
        if (logs.size() == 0) {
            return 0;
        }
        HttpURLConnection urlConnection = null;
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                // A JSONException here is only printed, and the body is sent with whatever was
                // built before it.
                jsonObject.put("header", mActionHeader);
                JSONArray array = new JSONArray();
                for (ActionLog log : logs) {
                    array.put(log.toJson());
                }
                jsonObject.put("actions", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String postData = jsonObject.toString();
            LogUtils.log("do upload,content = " + postData);
            try {
                // On failure this returns 0 rather than -1, which also stops the upload loop
                // without deleting rows.
                postData = LogUtils.encrypt(postData, mActionAESKey);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log("encrypted failed by : " + e.getMessage());
                return 0;
            }
            StringBuilder urlBuilder = new StringBuilder();
            if (mActionTestServer) {
                urlBuilder.append(ACTION_UPLOAD_TEST);
            } else {
                urlBuilder.append(ACTION_UPLOAD);
            }
            urlBuilder.append("?appId=").append(mAppId);
            urlConnection = HttpConnector.connect(urlBuilder.toString());
            urlConnection.setDoOutput(true);
            // The UTF-8 byte length, not the string length, must match the fixed length declared
            // for streaming.
            byte[] data = postData.getBytes("UTF-8");
            int readCnt = 0;
            // Fixed-length mode has to be set before getOutputStream is called.
            urlConnection.setFixedLengthStreamingMode(data.length);
            urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            BufferedOutputStream out = new BufferedOutputStream(urlConnection.getOutputStream(), MAX_BUFFER_SIZE);
            // write the body in chunks of at most MAX_BUFFER_SIZE bytes
            while (readCnt < ((data.length / MAX_BUFFER_SIZE) + 1)) {
                // For 20000 bytes the loop bound is 20000/8192+1 = 3, giving writes of 8192, 8192
                // and 3616 bytes.
                out.write(data, readCnt * MAX_BUFFER_SIZE, (data.length > (readCnt + 1) * MAX_BUFFER_SIZE) ? MAX_BUFFER_SIZE : (data.length - readCnt * MAX_BUFFER_SIZE));
                // When the length is an exact multiple, for example 16384, this stops after the
                // second chunk instead of making a zero-length third write.
                if (data.length == (readCnt + 1) * MAX_BUFFER_SIZE) {
                    break;
                }
                ++readCnt;
            }
            out.flush();
            out.close();
            // With a null key, HttpURLConnection returns the status line; it is only logged.
            String repCode = urlConnection.getHeaderField(null);
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first response line is parsed. It must be a JSON object whose "code" of 0
            // marks the whole batch as accepted.
            String str = reader.readLine();
            LogUtils.log("upload result : ,repCode = " + repCode + ",response = " + str);
            JSONObject codeJsonObject = new JSONObject(str);
            int code = codeJsonObject.getInt("code");
            if (code == 0) {
                return logs.size();
            } else {
                return -1;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtils.log("upload failed by " + e.getMessage());
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.log("upload failed by IOException," + e.getMessage());
            return -1;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtils.log("upload failed by " + e.getMessage());
            return -1;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            LogUtils.log("upload failed by " + e.getMessage());
            return -1;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.log("upload failed by " + e.getMessage());
            return -1;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            LogUtils.log("upload failed by " + e.getMessage());
            return -1;
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.log("upload failed by " + e.getMessage());
            return -1;
        } finally {
            // The connection is released on every path once it has been opened, including early
            // returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
