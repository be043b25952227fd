/*
 * Builds and runs the feedback-chat requests and writes their replies into the local RecordDao
 * store. Each factory fixes a numeric type, and both execute and onResult switch on it: 290 and
 * 315 post a message, 291 loads history, 292 removes, 314 checks status and 293 only reads a local
 * page. A text made by createPendingTextMessage runs in two steps: with stage 0, execute uploads
 * the stored file, then onSendResponse keeps the returned log, sets stage 1 and calls onSaved, and
 * the next execute posts the text with that log. Replies that carry a message go through
 * saveMessage, which stores it and passes the stored ChatMessage to notifyResult.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request of the feedback chat: sends text and image messages, loads the history
 * and reads pages of stored messages.
 */

public class FeedbackMessage extends BaseRequest {

    /**
     * Send step for type 290. A value of 0 means the file upload still has to run, and 1 means the
     * text itself is posted. Only createPendingTextMessage leaves it at 0.
     */
    private int stage = 0; // default
    /**
     * Used only by the status check (type 314), which sends it as a query parameter together with
     * timestamp.
     */
    private int count;

    private long timestamp;

    private long toUid;
    private long sinceTime;

    /**
     * Body posted by sendTextRequest. For images it holds the {"img": ...} JSON built in the
     * constructor. saveMessage copies it into the stored message in place of the reply's copy.
     */
    private String content;

    /**
     * Log value returned by the upload step. It is sent as the "log" parameter only when it is
     * non-empty.
     */
    @Nullable
    private String logInfo;

    private CommentImage image;
    /**
     * Page size for type 293, passed to RecordDao.queryPage. createRemoveMessage leaves it at 0.
     */
    private int limit;

    private FeedbackMessage(int type, int count, long timestamp) {
        super(type);
        this.count = count;
        this.timestamp = timestamp;
    }

    private FeedbackMessage(int type, long toUid, int limit) {
        super(type);
        this.toUid = toUid;
        this.limit = limit;
    }


    private FeedbackMessage(int type, long toUid, long sinceTime) {
        super(type);
        this.toUid = toUid;
        this.sinceTime = sinceTime;
    }

    /**
     * Serializes the image with gson and wraps it as {"img": {...}}. On a JSONException, content
     * stays null.
     */
    private FeedbackMessage(int type, long toUid, CommentImage image, int nextStage,
                            long sinceTime) {
        super(type);
        this.toUid = toUid;
        this.image = image;
        this.stage = nextStage;
        this.sinceTime = sinceTime;
        JSONObject img = null;
        try {
            img = new JSONObject(gson.toJson(image, CommentImage.class));
            JSONObject object = new JSONObject();
            object.put("img", img);
            this.content = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private FeedbackMessage(int type, long toUid, String content, int nextStage, long sinceTime) {

        super(type);
        this.toUid = toUid;
        this.content = content;
        this.stage = nextStage;
        this.sinceTime = sinceTime;
    }

    public static FeedbackMessage createTextMessage(long toUid, String content,
                                                    long sinceTime) {
        return new FeedbackMessage(290, toUid, content, 1, sinceTime);
    }

    public static FeedbackMessage createImageMessage(long toUid, CommentImage image,
                                                     long sinceTime) {
        return new FeedbackMessage(315, toUid, image, 1, sinceTime);
    }

    /**
     * Stage 0 makes execute run the upload first; see onSendResponse.
     */
    public static FeedbackMessage createPendingTextMessage(long toUid, String content,
                                                           long sinceTime) {
        return new FeedbackMessage(290, toUid, content, 0, sinceTime);
    }

    public static FeedbackMessage createHistoryQuery(long toUid, long sinceTime) {
        return new FeedbackMessage(291, toUid, sinceTime);
    }

    public static FeedbackMessage createRemoveMessage(long toUid) {
        // The int literal 0 binds to the int-limit constructor, so only toUid is set here.
        return new FeedbackMessage(292, toUid, 0);
    }

    /**
     * Type 293 is answered from the local store inside execute, with no network request.
     */
    public static FeedbackMessage createSyncQuery(long toUid, int limit) {
        return new FeedbackMessage(293, toUid, limit);
    }

    public static FeedbackMessage createStatusCheck(int count, long timestamp) {
        return new FeedbackMessage(314, count, timestamp);
    }


    @Override
    protected void onResult(int code, @Nullable Object result) {
        // Empty replies and replies that are not JSON are ignored. Types 293 and 314 have no case
        // here.
        boolean isNop = result == null;
        if (isNop) {
            return;
        }

        if (result instanceof JsonElement == false) {
            return;
        }

        switch (getType()) {
            case 315:
                // Image posts are stored with status 1 and text posts with status 0.
                saveMessage((JsonElement) result, 1);
                break;
            case 290: {
                // At stage 0 this reply belongs to the upload step, not to the text post.
                if (stage == 0) {
                    onSendResponse((JsonElement) result);
                } else {
                    saveMessage((JsonElement) result, 0);
                }
            }
            break;
            case 292:
                onRemoveResponse((JsonElement) result);
                break;
            case 291:
                onHistoryResponse((JsonElement) result);
                break;
        }
    }

    @Override
    protected void deliver(int status, Object result) {
        // Image sends hand their CommentImage to the callback instead of the server reply.
        boolean isImage = (315 == getType());
        super.deliver(status, isImage ? image : result);
    }

    private static final String ENCODED_1 = ByteStringDecoder.decode(new byte[]{});
    private static final String ENCODED_2 = ByteStringDecoder.decode(new byte[]{});
    private static final String ENCODED_3 = ByteStringDecoder.decode(new byte[]{});
    private static final String ENCODED_4 = ByteStringDecoder.decode(new byte[]{});

    private void onRemoveResponse(@NonNull JsonElement element) {
        // The value is concatenated into a string, so if getValue returns null the result is the
        // text "null".
        String result = "" + getValue(element, ByteStringDecoder.decode(new byte[]{}));
        notifyResult(0, result);
    }

    private void onSendResponse(@NonNull JsonElement result) {
        // Keeps the log for the follow-up text post and moves to stage 1 before onSaved. A
        // re-executed request then posts the text instead of uploading again.
        logInfo = getString(result, "log");
        stage = 1;
        getCallback().onSaved(this);
    }

    private static final int FLAG_OFF = 0;
    private static final int FLAG_ON = FLAG_OFF + 1;

    private void saveMessage(JsonElement result, int status) {
        // The reply supplies the message fields such as time. content and toUid are overwritten
        // with what this request sent, and the sender fields are filled only when a user is logged
        // in.
        MessageContent content = gson.fromJson(result, MessageContent.class);
        content.content = this.content;
        content.toUid = toUid;
        UserInfo user = UserManager.getCurrentUser();
        if (user != null) {
            content.fromUid = user.getUserId();
            content.fromNickname = user.getNickname();
            content.fromAvatar = user.getAvatar();
        }

        Context context = AppContext.getContext();

        // the chat with account 17425 starts with the default feedback text
        if (RecordDao.countRecords(context, toUid) == 0 && 17425L == toUid) {
            String system = getDefaultContent(context);
            // Dated one millisecond before the earlier of sinceTime and the reply time, so it
            // sorts first. For example, sinceTime 1000 and time 1200 give 999.
            long time = Math.min(sinceTime, content.time) - 1;
            ChatMessage feedbackSystem = new ChatMessage(toUid, toUid, content.fromUid, SettingsStore.getFeedbackSenderName(), system, time, 0);
            RecordDao.insertRecord(context, feedbackSystem);
        }

        ChatMessage chatMessage = null;
        // The feedback account uses the stored feedback time as offset, while other chats use the
        // current clock.
        if (toUid == 17425L) {
            long offset = SettingsStore.getFeedbackTime();
            chatMessage = new ChatMessage(toUid, offset, sinceTime, content, status);
        } else {
            long offset = System.currentTimeMillis();
            chatMessage = new ChatMessage(toUid, offset, sinceTime, content, status);
        }
        // The stored time is the reply's time, not the offset or sinceTime.
        chatMessage.setTime(content.time);

        long until = System.currentTimeMillis();
        // Records from sinceTime up to now are written again with the new message in front. When
        // there are none, only the new message is inserted.
        List<ChatMessage> result1 = RecordDao.queryRecords(context, sinceTime, until);
        if (result1.isEmpty()) {
            RecordDao.insertRecord(context, chatMessage);
        } else {
            result1.add(0, chatMessage);
            RecordDao.insertAll(context, result1);
        }
        notifyResult(0, chatMessage);
    }

    @NonNull
    private String getDefaultContent(@NonNull Context context) {
        String system = SettingsStore.getFeedbackDefaultText();
        // Only null falls back to the bundled string; an empty stored text is returned as it is.
        boolean isEmpty = system == null;
        if (isEmpty) {
            system = context.getString(R.string.feedback_default);
        }
        return system;
    }

    private void onHistoryResponse(@NonNull JsonElement result) {
        // The "next" value is read but its result is not used.
        getString(result, "next");
        long offset = getLong(result, ByteStringDecoder.decode(new byte[]{}));
        // The offset from the reply is stored and also given to every ChatMessage built from this
        // page.
        SettingsStore.setFeedbackOffset(offset);
        JsonArray array = getArray(result, ByteStringDecoder.decode(new byte[]{}));
        LinkedList<ChatMessage> results = new LinkedList<>();
        for (JsonElement node : array) {
            MessageContent content = gson.fromJson(node, MessageContent.class);
            ChatMessage msg = new ChatMessage(toUid, offset, content);
            results.add(msg);
        }
        Context context = AppContext.getContext();
        if (results.size() > 0) {
            // The default text is added only for the feedback account's first non-empty page. It
            // is dated one millisecond before that page's first message.
            if (RecordDao.countRecords(context, toUid) == 0 && 17425L == toUid) {
                String system = getDefaultContent(context);
                long time = results.getFirst().getTime() - 1;
                ChatMessage feedbackSystem = new ChatMessage(toUid, toUid, 0L, SettingsStore.getFeedbackSenderName(), system, time);
                RecordDao.insertRecord(context, feedbackSystem);
            }
            RecordDao.insertAll(context, results);
        }
        // An empty page still notifies, with an empty list.
        notifyResult(0, results);
    }

    @Override
    public void execute() {
        switch (getType()) {
            // Same stage test as in onResult: the upload step runs first, then the text post.
            case 290: {
                if (stage == 0) {
                    uploadImage();
                } else {
                    sendTextRequest();
                }
            }
            break;
            case 291:
                sendSyncRequest();
                break;
            case 292:
                sendRemoveRequest();
                break;
            // Image messages already hold their JSON content from the constructor, so they use the
            // text post path.
            case 315: {
                sendTextRequest();
            }
            break;
            case 314:
                sendStatusRequest();
                break;
            case 293:
                // Answered synchronously from local storage, so the request finishes here without
                // calling send.
                notifyResult(0, RecordDao.queryPage(AppContext.getContext(), toUid, limit));
                finish();
                break;

        }
    }


    private static final String ENCODED_5 = ByteStringDecoder.decode(new byte[]{});

    private void sendImageRequest() {
        HttpRequest2 req = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}), HttpMethod.POST);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ByteStringDecoder.decode(new byte[]{}), toUid);

        JSONObject img = null;
        try {
            img = new JSONObject(gson.toJson(image, CommentImage.class));
            JSONObject object = new JSONObject();
            object.put("img", img);
            this.content = object.toString();
            params.put(ByteStringDecoder.decode(new byte[]{}), this.content);
            String body = gson.toJson(params);
            req.setBody(new JsonBody(body));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        send(req);
    }

    private void sendTextRequest() {
        // Posts toUid and content, and adds the upload's log when there is one.
        HttpRequest2 req = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}), HttpMethod.POST);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ByteStringDecoder.decode(new byte[]{}), toUid);
        params.put(ByteStringDecoder.decode(new byte[]{}), content);
        if (!TextUtils.isEmpty(logInfo)) {
            params.put("log", logInfo);
        }
        String body = gson.toJson(params);
        try {
            req.setBody(new JsonBody(body));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        send(req);
    }

    private void sendSyncRequest() {
        // Sends toUid and sinceTime as query parameters. The reply is handled by
        // onHistoryResponse.
        HttpRequest2 req = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
        req.addParam(ByteStringDecoder.decode(new byte[]{}), "" + toUid);
        req.addParam(ByteStringDecoder.decode(new byte[]{}), "" + sinceTime);
        send(req);
    }

    private void sendRemoveRequest() {
        HttpRequest2 req = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
        req.addParam(ByteStringDecoder.decode(new byte[]{}), "" + toUid);
        send(req);
    }

    private void sendStatusRequest() {
        // Sends timestamp and count as query parameters.
        HttpRequest2 req = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}));
        req.addParam("", "" + timestamp);
        req.addParam(ByteStringDecoder.decode(new byte[]{}), "" + count);
        send(req);
    }

    private void uploadImage() {
        HttpRequest2 request = readImageFile();
        send(request);
    }

    /**
     * Builds a POST request whose body is the content of the stored file; without
     * a readable file the request goes out without a body.
     */
    @NonNull
    private static HttpRequest2 readImageFile() {
        String url = ByteStringDecoder.decode(new byte[]{});
        HttpRequest2 request = new HttpRequest2(url, HttpMethod.POST);

        try {
            File file;
            // Logger5 is asked whether the file exists. Either the file's path or another value is
            // then recorded through Logger5.put.
            if (Logger5.exists(ByteStringDecoder.decode(new byte[]{}))) {
                file = Logger5.getFile(ByteStringDecoder.decode(new byte[]{}));
                String path = file.toString();
                Logger5.put(ByteStringDecoder.decode(new byte[]{}), path);
            } else {
                Logger5.put(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
                file = null;
            }

            FileInputStream fis = new FileInputStream(file);
            // Copies the file into memory in 1024-byte chunks, and the whole content becomes the
            // body.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] data = new byte[1024];
            int readLen = 0;
            while ((readLen = fis.read(data)) != -1) {
                bos.write(data, 0, readLen);
            }
            ByteArrayEntity entity = new ByteArrayEntity(bos.toByteArray());
            request.setBody(entity);
            bos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }


}
