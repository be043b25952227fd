/*
 * Shows the user's message conversations as a list, loaded page by page through
 * ScoreManager.sendStringZ with a cursor, and handles opening, deleting and updating entries
 * through EventBus events. The first page is requested in initViews with a null cursor and goes
 * through onMsgsLoaded. After a LoadMoreEvent of type 5 sets loadingMore, later pages go through
 * appendMessages, and each new cursor is passed to the adapter. On the first load a type 0 entry
 * is kept near the top: the first one found is cached per user as JSON in CacheStore, and if none
 * arrives, the cached copy or a placeholder is inserted at position 0. requestId and
 * deleteRequestId track the outstanding load and delete so the handlers skip other replies.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CacheStore;
import app.core.CommonUtils;
import app.core.DialogFactory;
import app.core.EventBus;
import app.core.MessageAdapter;
import app.core.MessageData;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ResponseData;
import app.core.ScoreManager;
import app.core.ToastUtils;
import app.core.UserInfo;
import app.core.UserManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.LoadMoreEvent;
import com.valtazo.util.MessageUpdateEvent;
import com.valtazo.util.MsgAllReadEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.FGListView;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ComicMsgActivity extends BaseActivity2 {
    @NonNull
    public static Intent createIntent(Context context, String msgData) {
        Intent intent = new Intent(context, ComicMsgActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), msgData);
        return intent;
    }

    public static void start(@NonNull Context ctx) {
        ctx.startActivity(new Intent(ctx, ComicMsgActivity.class));
    }

    private TextView titleView;

    private ImageView backButton;

    private LoadingStateContainer loadingContainer;
    private FGListView listView;
    private MessageAdapter adapter;
    /**
     * Stays at -1 until the first load request. It is replaced by every retry and by every
     * load-more request.
     */
    private int requestId = -1;
    /**
     * Id of the latest delete request. It is matched in the 483 branches of both event handlers.
     */
    private int deleteRequestId = -1;

    private List<MessageData> messages;

    @Nullable2
    private String nextCursor;
    /**
     * Once true, every successful 482 reply is appended instead of being treated as a first load.
     */
    private boolean loadingMore;

    @Nullable2
    private String pendingMsgData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.init(this);
        EventBus.register(this);
        pendingMsgData = getStringExtra(ByteStringDecoder.decode(new byte[]{}));
        setContentView(R.layout.ac);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pendingMsgData)) {
            // 进入信息页面的埋点
            String[] dataArray = pendingMsgData.split("#");
            Analytics.logEvent("", dataArray);
            AppUtils.reportMessageOpened(dataArray, pendingMsgData);
            pendingMsgData = null;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.title_left);
        titleView = findViewById(R.id.title_middle);

        backButton.setOnClickListener(leftClickListener);
        titleView.setText(R.string.message_title);

        loadingContainer = findViewById(R.id.loading_state_layout);
        loadingContainer.setDefaultListener(loadingStateListener);

        listView = findViewById(R.id.listview);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no highlight.
        listView.setSelector(new BitmapDrawable(getResources()));
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        messages = new ArrayList<>();
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);

        // A null cursor requests the first page. The reply arrives as a 482 event.
        requestId = ScoreManager.getInstance().sendStringZ(null);
    }

    @NonNull
    private LoadingStateContainer.StateListener loadingStateListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            // Each retry requests the first page again and shows the loading state until a reply
            // arrives.
            requestId = ScoreManager.getInstance().sendStringZ(null);
            loadingContainer.showLoading();
        }

        @Override
        public void onNoNetworkRetry() {
            requestId = ScoreManager.getInstance().sendStringZ(null);
            loadingContainer.showLoading();
        }

        @Override
        public void onNoContentClick() {

        }
    };

    @NonNull
    private View.OnClickListener leftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
            }
        }
    };

    @NonNull
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, @NonNull View view, int position, long id) {

            // Positions outside the list are ignored.
            if (position >= 0 && position < messages.size()) {
                MessageData message = messages.get(position);
                // Types 0 to 2 open a reply or notification list by nickname, and type 3 opens
                // feedback with peerUid and notReply. Any other type opens nothing but is still
                // marked read below.
                switch (message.type) {
                    case 0:
                        MsgNotificationActivity.start(ComicMsgActivity.this, message.nickname);
                        Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}));
                        break;
                    case 1:
                        MsgComicReplyActivity.start(ComicMsgActivity.this, message.nickname);
                        Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}));
                        break;
                    case 2:
                        MsgTopicReplyActivity.start(ComicMsgActivity.this, message.nickname);
                        Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}));
                        break;
                    case 3:
                        ComicFeedbackActivity.start(ComicMsgActivity.this, message.nickname, message.peerUid, message.notReply);
                        break;
                }

                // The model is cleared at once. The badge view is hidden only after 1000 ms on a
                // Handler, and the adapter is not notified.
                message.count = 0;
                message.hasRead = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        view.findViewById(R.id.msg_num).setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }
        }
    };

    @NonNull
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past the end consume the long press without acting. Returning true
            // marks the press as handled.
            if (position >= messages.size()) {
                return true;
            }
            MessageData message = messages.get(position);
            // Only entries with delEnable 1 can be deleted. The placeholder from
            // createEmptyMessage has 0.
            if (message.delEnable == 1) {
                confirmDelete(message);
            }

            return true;
        }
    };

    private void confirmDelete(@NonNull final MessageData message) {
        DialogFactory.showConfirmDialog(this, getResources().getString(R.string.message_delete_dialog_title), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only the positive button sends the request. Its result arrives in the 483
                    // branches.
                    deleteRequestId = ScoreManager.getInstance().sendLongAlt(message.peerUid);
                }
            }
        }).show();
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.what) {
            // Replies from this activity's own load requests only.
            case 482:
                if (requestId == event.requestId) {
                    ResponseData data = (ResponseData) event.data;
                    if (!loadingMore) {
                        onMsgsLoaded(data);
                    } else {
                        appendMessages(data);
                    }
                }
                break;
            case 483:
                if (deleteRequestId == event.requestId) {
                    // event.data carries the deleted peerUid. Only the first entry with that
                    // peerUid is removed before the list is refreshed.
                    long peerUid = (long) event.data;
                    Iterator<MessageData> iterator = messages.iterator();
                    while (iterator.hasNext()) {
                        MessageData message = iterator.next();
                        if (peerUid == message.peerUid) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void onMsgsLoaded(@Nullable2 ResponseData data) {
        // A null or empty first page inserts the cached type 0 entry, or a placeholder if none is
        // cached, at position 0. A null cursor then tells the adapter there is nothing more to
        // load.
        if (data == null || data.msgs == null || data.msgs.length == 0) {
            MessageData messageData = loadCachedMessage();
            if (messageData == null) {
                messages.add(0, createEmptyMessage());
            } else {
                messages.add(0, messageData);
            }
            nextCursor = null;
        } else {
            // New entries go after anything already in the list. On a first load the list starts
            // empty.
            messages.addAll(Arrays.asList(data.msgs));
            boolean found = false;
            // Only the first type 0 entry found is cached. It replaces the previous cache for this
            // user.
            for (MessageData message : messages) {
                if (message.type == 0) {
                    found = true;
                    saveCachedMessage(message);
                    break;
                }
            }
            if (!found) {
                MessageData messageData = loadCachedMessage();
                if (messageData == null) {
                    messages.add(0, createEmptyMessage());
                } else {
                    // The cached copy is shown with no unread count. Its count is zeroed before
                    // insertion.
                    messageData.count = 0;
                    messages.add(0, messageData);
                }
            }
            nextCursor = data.next;
        }
        adapter.setNextCursor(nextCursor);
        loadingContainer.hide();
        adapter.notifyDataSetChanged();
        // Marks entries with a zero count as read after every first load.
        markZeroCountRead();
    }

    private void saveCachedMessage(MessageData message) {
        Gson gson = new Gson();
        UserInfo user = UserManager.getCurrentUser();
        // Uses "0000" as the key when no user is signed in or the account is a super account, and
        // the user id otherwise. loadCachedMessage uses the same rule, so writes and reads match.
        String id = user == null || user.isSuperAccount() ? "0000" : String.valueOf(user.getUserId());
        CacheStore.setPrefixedString(id, gson.toJson(message));
    }

    @Nullable2
    private MessageData loadCachedMessage() {
        Gson gson = new Gson();
        UserInfo user = UserManager.getCurrentUser();
        String id = user == null || user.isSuperAccount() ? "0000" : String.valueOf(user.getUserId());
        String cache = CacheStore.getPrefixedString(id);
        MessageData messageData = null;
        // Returns null when nothing is cached. Otherwise Gson parses the stored JSON back into a
        // MessageData.
        if (!TextUtils.isEmpty(cache)) {
            messageData = gson.fromJson(cache, MessageData.class);
        }
        return messageData;
    }

    @NonNull
    private MessageData createEmptyMessage() {
        // The placeholder is type 0, read, not deletable, has a count of 0 and a peerUid of -1,
        // and shows the no-message tip as its content.
        MessageData messageData = new MessageData();
        messageData.nickname = getString(R.string.message_notification);
        messageData.delEnable = 0;
        messageData.hasRead = true;
        messageData.count = 0;
        messageData.content = getString(R.string.message_tip_no_msg);
        messageData.type = 0;
        messageData.vip = 0;
        messageData.peerUid = -1L;
        messageData.avatar = null;
        return messageData;
    }

    /**
     * Sets hasRead only for entries whose count is 0. For example, counts 0 and 3 leave only the
     * first marked read.
     */
    public void markZeroCountRead() {
        for (MessageData messageDataStruct : messages) {
            if (messageDataStruct.count == 0) {
                messageDataStruct.hasRead = true;
            }
        }
    }

    public void notifyIfAllRead() {
        // Posts MsgAllReadEvent only if no entry has hasRead false. An empty list also counts as
        // all read.
        boolean allRead = true;
        for (MessageData messageDataStruct : messages) {
            if (!messageDataStruct.hasRead) {
                allRead = false;
                break;
            }
        }
        if (allRead) {
            EventBus.getInstance().post(new MsgAllReadEvent());
        }
    }

    public void onEventMainThread(@NonNull LoadMoreEvent event) {
        switch (event.type) {
            // Type 5 requests the next page with the stored cursor and switches later successful
            // replies to appendMessages.
            case 5:
                loadingMore = true;
                requestId = ScoreManager.getInstance().sendStringZ(nextCursor);
                break;
        }
    }

    private void appendMessages(@Nullable2 ResponseData data) {
        // A null reply changes nothing. Otherwise the cursor is updated even when msgs is null.
        if (data != null) {
            nextCursor = data.next;
            if (data.msgs != null) {
                messages.addAll(Arrays.asList(data.msgs));
            }
            adapter.notifyDataSetChanged();
            adapter.setNextCursor(nextCursor);
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.what) {
            case 482:
                if (requestId == event.requestId) {
                    // With an empty list the error fills the screen with a retry state. With
                    // content already shown, only a toast appears and the list stays.
                    if (messages.size() == 0) {
                        switch (event.errorCode) {
                            case -61408:
                                loadingContainer.showNoNetwork();
                                break;
                            case -61410:
                                loadingContainer.showLoadError();
                                break;
                            default:
                                loadingContainer.showLoadError();
                                break;
                        }
                    } else {
                        switch (event.errorCode) {
                            case -61410:
                                ToastUtils.showResourceToast(this, R.string.common_error_network);
                                break;
                            case -61408:
                                ToastUtils.showResourceToast(this, R.string.common_error_no_network);
                                break;
                            default:
                                ToastUtils.showResourceToast(this, R.string.common_error_load_error);
                                break;
                        }
                    }
                }
                break;
            case 483:
                if (deleteRequestId == event.requestId) {
                    // A failed delete only shows a toast, and the entry stays in the list.
                    ToastUtils.showResourceToast(this, R.string.message_delete_fail);
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull MessageUpdateEvent event) {
        MessageData newMessage = event.message;
        for (MessageData message : messages) {
            // Matches on both type and peerUid, updates only the first match's time and content,
            // and never adds an entry for an unmatched update.
            if (newMessage.type == message.type && newMessage.peerUid == message.peerUid) {
                message.time = newMessage.time;
                message.content = newMessage.content;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.unregister(this);
    }
}
