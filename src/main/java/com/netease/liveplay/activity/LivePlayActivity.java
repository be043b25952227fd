/*
 * Plays a live quiz stream in full screen next to a chat room, starting from the launch extras
 * that start() packs and onCreate reads back. A status request and chat-room custom messages
 * decide when the pre-start screen gives way to the player, when question, result and reward
 * dialogs appear, and when the session ends. Player callbacks and delayed dialog steps are posted
 * as codes to MainHandler on the main looper, and onDestroy drops any still pending. The canExit
 * flag gates finish(): while it is true, the video is visible and the manager reports play in
 * progress, leaving asks for confirmation first. Network calls are kept in a list so onDestroy can
 * cancel them.
 */
package com.netease.liveplay.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.event.EventDispatcher;
import com.app.event.PlayInfoUpdateEvent;
import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;
import app.core.UserManager;
import com.netease.cartoonreader.framework.BaseActivity;
import app.core.UserInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import app.core.QqShareUtil;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import app.core.SocialPlatforms;
import com.netease.cartoonreader.transaction.data.PlayActivityInfo;
import com.netease.cartoonreader.transaction.data.PlayCheckStatusInfo;
import com.netease.cartoonreader.transaction.data.PlayPassRewardResult;
import com.netease.cartoonreader.transaction.data.SimpleUserInfo;
import app.core.WeChatShareUtil;
import com.netease.log.LogUtil;
import app.core.Cancellable;
import app.core.RequestError;
import app.core.ApiResult;
import app.core.RequestBuilder3;
import app.core.ResultCallback2;
import app.core.ResponseConverter;
import com.netease.liveplay.dialog.DialogFactory;
import com.netease.liveplay.manager.ChatRoomManager;
import com.netease.liveplay.core.LivePlayManager;
import com.netease.liveplay.core.data.ChatMessage;
import com.netease.liveplay.core.data.CustomMessage;
import com.netease.liveplay.core.data.LivePlayState;
import com.netease.liveplay.media.NEVideoView;
import com.netease.liveplay.view.CommentPopup;
import com.netease.liveplay.view.EndPassView;
import com.netease.cartoonreader.view.SharePopupWindow;
import com.netease.cartoonreader.view.ShareTypeListener;
import com.netease.liveplay.view.adapter.ChatAdapter;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.util.DeviceUtils;
import app.core.ShareCallback;
import app.core.ShareException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered in initViews as the click listener for the back, lives, share, pre-share and comment
 * views, all routed through onClick.
 */
public class LivePlayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LivePlayActivity";
    /**
     * Intent extra keys that start() writes and onCreate reads back, so both sides must use the
     * same constants.
     */
    private static final String KEY_LIFES = "key_lifes";
    private static final String KEY_INVITE_CODE = "key_invite_code";
    private static final String KEY_URL = "key_url";
    private static final String KEY_ROOM_ID = "key_room_id";
    private static final String KEY_IP = "key_ip";
    private static final String KEY_STATUS = "key_status";
    private static final String KEY_START_TIME = "key_start_time";
    private static final String KEY_YX_ACCOUNT = "key_yx_account";
    private static final String KEY_YX_TOKEN = "key_yx_token";

    /**
     * Message codes for MainHandler: CHAT_ADD, COMPLETION, ERROR and LOADING_HIDE are posted from
     * player callbacks, PASS_HIDE and REWARD_SHOW from the reward request, and CHAT_REMOVE by the
     * handler itself after a result dialog.
     */
    private static final int CODE_CHAT_ADD = 100;
    private static final int CODE_CHAT_REMOVE = 101;
    private static final int CODE_PASS_HIDE = 102;
    private static final int CODE_REWARD_SHOW = 103;
    private static final int CODE_LOADING_HIDE = 104;
    private static final int CODE_COMPLETION = 105;
    private static final int CODE_ERROR = 106;

    private String liveUrl;
    private String roomId;
    /**
     * Address list handed to ChatRoomManager.enterRoom together with the room id and the account
     * credentials.
     */
    private ArrayList<String> roomAddressList;
    /**
     * Lives count shown in lifeNumView; it is replaced from LivePlayState when a result message
     * arrives, and a value of zero makes a tap on the lives view open the share popup.
     */
    private int lifes;
    private String inviteCode;
    /**
     * Launch status: 0 keeps the pre-start layout with the video hidden, and any other value
     * starts playback at once in initViews.
     */
    private int status;
    /**
     * Start time in the form AppUtils.formatStartTime takes; 0 means no start time text is set on
     * the pre-start layout.
     */
    private long startTime;
    private String yxAccount;
    private String yxToken;

    private NEVideoView videoView;

    private View rootView,
            loadingView,
            commentButton,
            preLayout,
            lifeContainer;
    private TextView lifeNumView,
            onlineCountView;
    private EndPassView passView;
    private RecyclerView chatRoomView;
    private ChatAdapter chatAdapter;
    private Handler mainHandler;
    /**
     * While true, finish() may show the exit confirmation; it is set false once the user confirms,
     * after a reward message (type 5) and before an end message (type 6) calls finish, so those
     * exits skip the dialog.
     */
    private boolean canExit = true;
    /**
     * Every request started by this activity is added here so onDestroy can cancel whatever is
     * still running.
     */
    private ArrayList<Cancellable> requests = new ArrayList<>();

    /**
     * Returns without launching when either argument is null; otherwise the chat credentials,
     * lives and invite code come from the user and the link, room, status, start time and
     * addresses from the live info.
     */
    public static void start(Context context, PlayActivityInfo live, SimpleUserInfo user) {
        if (live == null || user == null) {
            return;
        }
        Intent intent = new Intent(context, LivePlayActivity.class);
        LogUtil.log(TAG, "---->>>>> start activity uuid:" + live.uuid + ",status:" + live.status + ",roomId:" + live.roomId + ",liveLink:" + live.liveLink);
        intent.putExtra(KEY_YX_ACCOUNT, user.yunxin_accid);
        intent.putExtra(KEY_YX_TOKEN, user.yunxin_token);
        intent.putExtra(KEY_LIFES, user.lifes);
        intent.putExtra(KEY_INVITE_CODE, user.invite_code);
        intent.putExtra(KEY_URL, live.liveLink);
        intent.putExtra(KEY_ROOM_ID, live.roomId);
        intent.putExtra(KEY_STATUS, live.status);
        intent.putExtra(KEY_START_TIME, live.startTime);
        intent.putStringArrayListExtra(KEY_IP, live.roomAddressList);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is built without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_play);
        yxAccount = getStringParam(KEY_YX_ACCOUNT);
        yxToken = getStringParam(KEY_YX_TOKEN);
        lifes = getIntParam(KEY_LIFES, 0);
        inviteCode = getStringParam(KEY_INVITE_CODE);
        liveUrl = getStringParam(KEY_URL);
        roomId = getStringParam(KEY_ROOM_ID);
        status = getIntParam(KEY_STATUS, 0);
        startTime = getLongParam(KEY_START_TIME, 0L);
        roomAddressList = getStringListParam(KEY_IP);
        // The handler must exist before initViews, because showVideo may start playback there and
        // its listeners post every callback to mainHandler.
        mainHandler = new MainHandler();
        initViews();
        // Runs after initViews because its success callback writes to onlineCountView and reads
        // videoView's visibility.
        checkAnswerStatus();
        initChatRoom();
    }

    private void initViews() {
        rootView = findViewById(R.id.play_root);
        loadingView = findViewById(R.id.loading);
        passView = (EndPassView) findViewById(R.id.pass_container);
        commentButton = findViewById(R.id.show_comment);
        onlineCountView = (TextView) findViewById(R.id.online_count);
        onlineCountView.setText(getString(R.string.play_live_online_count, 0));
        lifeContainer = findViewById(R.id.life_container);
        lifeNumView = (TextView) findViewById(R.id.life_num);
        updateLifes(lifes);
        preLayout = findViewById(R.id.pre_layout);
        videoView = (NEVideoView) findViewById(R.id.video_play_view);
        // Only status 0 shows the pre-start layout; the start time is filled in only when the
        // formatter returns exactly two strings, and the second one is shown.
        if (status == 0) {
            if (startTime != 0) {
                String[] result = AppUtils.formatStartTime(startTime);
                if (result != null && result.length == 2) {
                    ((TextView) findViewById(R.id.start_time)).setText(result[1]);
                }
            }
            preLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE; elsewhere, a video view that is not VISIBLE is the test
            // for "playback not started yet", so showVideo is called then instead of switching the
            // URL.
            videoView.setVisibility(View.INVISIBLE);
        } else {
            showVideo();
        }
        lifeContainer.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.play_share).setOnClickListener(this);
        findViewById(R.id.pre_share).setOnClickListener(this);
    }

    private void updateLifes(int lifes) {
        // The selected state is true for any nonzero count and false only for exactly 0.
        lifeContainer.setSelected(lifes != 0);
        lifeNumView.setText(String.valueOf(lifes));
    }

    private void initChatRoom() {
        chatRoomView = (RecyclerView) findViewById(R.id.chat_room);
        chatRoomView.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new ChatAdapter();
        chatRoomView.setAdapter(chatAdapter);
        // The room is entered before the observer is registered; onDestroy reverses this order,
        // unregistering first and then leaving the room.
        ChatRoomManager.enterRoom(roomId, roomAddressList, yxAccount, yxToken);
        ChatRoomManager.registerObserver(chatObserver);
    }

    /**
     * Hides the pre-start layout and starts the stream; listeners are attached before the path is
     * set and start() is called, so callbacks from this playback reach the handler.
     */
    private void showVideo() {
        preLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // The loading view stays up until the info callback reports type 3 or an error arrives;
        // both post a code that hides it.
        loadingView.setVisibility(View.VISIBLE);
        setPlayerListeners();
        videoView.setMediaType("livestream");
        videoView.setVideoPath(liveUrl);
        videoView.requestFocus();
        videoView.start();
    }

    private void setPlayerListeners() {
        videoView.setOnCurrentRealTimeListener(new NELivePlayer.OnCurrentRealTimeListener() {
            @Override
            public void onCurrentRealTime(long timestamp) {
                // For each real-time timestamp the manager is asked for a scheduled message; a
                // non-null result goes to the main thread as CODE_CHAT_ADD, where only types 3 and
                // 4 lead to dialogs.
                CustomMessage message = LivePlayManager.getInstance().getMessageAt(timestamp);
                if (message != null) {
                    mainHandler.obtainMessage(CODE_CHAT_ADD, message).sendToTarget();
                }
            }
        });
        videoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer neLivePlayer) {
                LogUtil.log(TAG, "-----NELivePlayer onCompletion----");
                mainHandler.obtainMessage(CODE_COMPLETION).sendToTarget();
            }
        });
        videoView.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer neLivePlayer, int arg1, int arg2) {
                LogUtil.log(TAG, "-----NELivePlayer onError---- arg1:" + arg1 + ",arg2:" + arg2);
                mainHandler.obtainMessage(CODE_ERROR).sendToTarget();
                return false;
            }
        });
        videoView.setOnInfoListener(new NELivePlayer.OnInfoListener() {
            @Override
            public boolean onInfo(NELivePlayer neLivePlayer, int type, int extra) {
                // Only info type 3 hides the loading view; every other info type is ignored.
                if (type == 3) {
                    mainHandler.obtainMessage(CODE_LOADING_HIDE).sendToTarget();
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before leaving the room stops further batches from reaching chatObserver
        // after the views are torn down.
        ChatRoomManager.unregisterObserver(chatObserver);
        ChatRoomManager.exitRoom(roomId);
        videoView.release();
        // Passing null removes every pending message, so delayed result-dialog removals, pass
        // hiding and reward dialogs do not run after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        // Calls still in the list are cancelled so their callbacks do not touch this activity's
        // views; the list is then cleared.
        for (Cancellable call : requests) {
            call.cancel();
        }
        requests.clear();
    }

    /**
     * Fetches the current answer and live status; the converter returns null when the response has
     * no data, and then only the network toast can happen, while a failure does nothing at all.
     */
    private void checkAnswerStatus() {
        Cancellable call = new RequestBuilder3<>()
                .checkStatus()
                .setConverter(new ResponseConverter<ApiResult, PlayCheckStatusInfo>() {
                    @Override
                    public PlayCheckStatusInfo convert(ApiResult response) {
                        JsonElement data = response.getData();
                        return data != null ? gson.fromJson(data, PlayCheckStatusInfo.class) : null;
                    }
                })
                .subscribe(new ResultCallback2<PlayCheckStatusInfo, RequestError>() {
                    @Override
                    public void onSuccess(PlayCheckStatusInfo checkStatusInfo) {
                        // This toast is shown inside the success callback whenever the device
                        // reports no network, independent of the returned data.
                        if (!DeviceUtils.isNetworkAvailable(LivePlayActivity.this)) {
                            ToastUtils.show(LivePlayActivity.this, R.string.play_live_net_tips);
                        }
                        if (checkStatusInfo != null) {
                            LogUtil.log(TAG, "checkAnswerStatus answerStatus:" + checkStatusInfo.answerStatus + ", status:" + checkStatusInfo.status + ", liveLink:" + checkStatusInfo.liveLink);
                            onlineCountView.setText(getString(R.string.play_live_online_count, checkStatusInfo.onlineUser));
                            LivePlayManager manager = LivePlayManager.getInstance();
                            manager.setAnswerStatus(checkStatusInfo.answerStatus);
                            // The answer dialog appears only for answer status 2 and only once,
                            // because the manager is marked before the dialog is shown and later
                            // checks see isAnswerShown true.
                            if (checkStatusInfo.answerStatus == 2 && !manager.isAnswerShown()) {
                                manager.markAnswerShown();
                                DialogFactory.createAnswerDialog(LivePlayActivity.this).show();
                            }
                            // The URL is replaced only when both the current and the returned link
                            // are non-empty and differ; an activity started with an empty link
                            // keeps it empty here, e.g. "" stays "" even if the server returns a
                            // link.
                            if (!TextUtils.isEmpty(liveUrl) && !TextUtils.isEmpty(checkStatusInfo.liveLink) && !liveUrl.equals(checkStatusInfo.liveLink)) {
                                LogUtil.log(TAG, "old liveLink :" + liveUrl + ",new:" + checkStatusInfo.liveLink);
                                liveUrl = checkStatusInfo.liveLink;
                            }
                            // Status 1 either starts the video if it has not been shown yet, or
                            // switches the running player to the possibly updated liveUrl.
                            if (checkStatusInfo.status == 1) {
                                if (videoView.getVisibility() != View.VISIBLE) {
                                    LogUtil.log(TAG, "checkAnswerStatus showVideo :" + liveUrl);
                                    showVideo();
                                } else {
                                    LogUtil.log(TAG, "checkAnswerStatus switchContentUrl :" + liveUrl);
                                    videoView.switchContentUrl(liveUrl);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
        // Kept so onDestroy can cancel it; entries stay in the list after they complete.
        requests.add(call);
    }

    /**
     * Requested when a type 5 custom message arrives; a null result or a failure changes nothing.
     */
    private void requestPassReward() {
        Cancellable call = new RequestBuilder3<>()
                .getPassReward()
                .setConverter(new ResponseConverter<ApiResult, PlayPassRewardResult>() {
                    @Override
                    public PlayPassRewardResult convert(ApiResult response) {
                        JsonElement data = response.getData();
                        return data != null ? gson.fromJson(data, PlayPassRewardResult.class) : null;
                    }
                })
                .subscribe(new ResultCallback2<PlayPassRewardResult, RequestError>() {
                    @Override
                    public void onSuccess(PlayPassRewardResult passRewardResult) {
                        if (passRewardResult != null) {
                            passView.setData(passRewardResult);
                            // The pass view is filled now and hidden by CODE_PASS_HIDE after 6000
                            // ms.
                            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(CODE_PASS_HIDE), 6 * 1000);
                            if (LivePlayManager.getInstance().isFinalQuestion(passRewardResult.questionCount)) {
                                // The reward dialog is queued only when the manager says the
                                // result's questionCount is the final question; integer division
                                // drops the remainder, so 250 becomes 2 and 99 becomes 0, and it
                                // shows after the same 6000 ms delay.
                                int reward = passRewardResult.reward / 100;
                                mainHandler.sendMessageDelayed(mainHandler.obtainMessage(CODE_REWARD_SHOW, reward, 0), 6 * 1000);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
        requests.add(call);
    }

    private void addChatMessages(List<ChatMessage> messages) {
        chatAdapter.addMessages(messages);
        // Scrolls to the newest item so appended messages are always in view.
        chatRoomView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    private void showCommentPopup() {
        // The comment button is hidden while the popup is open, and the dismiss listener shows it
        // again.
        commentButton.setVisibility(View.GONE);
        final CommentPopup popup = new CommentPopup(this);
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                commentButton.setVisibility(View.VISIBLE);
            }
        });
        popup.setCommentListener(new CommentPopup.CommentListener() {
            @Override
            public void onSend(CharSequence content) {
                // Content is trimmed first; null or whitespace-only input sends nothing and leaves
                // the popup open.
                if (content != null) {
                    String text = content.toString().trim();
                    if (text.length() > 0) {
                        // The text is always sent to the room, but the local chat line with the
                        // user's nickname is added only when a current user exists; either way the
                        // popup is then dismissed.
                        ChatRoomManager.sendText(roomId, text);
                        UserInfo user = UserManager.getCurrentUser();
                        if (user != null) {
                            ChatMessage message = new ChatMessage(user.getNickname(), text);
                            chatAdapter.addMessage(message);
                            chatRoomView.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        popup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Confirmation shown by finish(); the positive button sets canExit false before calling finish
     * again so the override goes straight to super.finish, and any other button only logs an event
     * and stays.
     */
    private void showExitDialog() {
        app.core.DialogFactory.showConfirmDialog(this,
                getString(R.string.play_live_out_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            StatisticsUtils.onEvent("t2-7");
                            canExit = false;
                            finish();
                        } else {
                            StatisticsUtils.onEvent("t2-6");
                        }
                    }
                }).show();
    }

    /**
     * Intercepts every finish() call, including the back button and the end message: the confirm
     * dialog replaces closing only while canExit is true, the video view is visible and the
     * manager reports play in progress.
     */
    @Override
    public void finish() {
        if (canExit && videoView.getVisibility() == View.VISIBLE && LivePlayManager.getInstance().isInPlay()) {
            showExitDialog();
        } else {
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                StatisticsUtils.onEvent("t2-2");
                finish();
                break;
            case R.id.life_container:
                // Tapping the lives view opens the share popup only when no lives remain; with any
                // other count the tap does nothing.
                if (lifes == 0) {
                    showSharePopup();
                    StatisticsUtils.onEvent("t2-15");
                }
                break;
            case R.id.play_share:
                showSharePopup();
                StatisticsUtils.onEvent("t2-3");
                break;
            case R.id.pre_share:
                showSharePopup();
                StatisticsUtils.onEvent("t2-1");
                break;
            case R.id.show_comment:
                showCommentPopup();
                StatisticsUtils.onEvent("t2-4");
                break;
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread the player
     * callbacks post from.
     */
    private class MainHandler extends Handler {

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_CHAT_ADD:
                    // Type 3 only shows a question dialog; type 4 shows a result dialog, copies
                    // the lives from the answer state and schedules that dialog's removal.
                    CustomMessage message = (CustomMessage) msg.obj;
                    if (message.type == 3) {
                        DialogFactory.createQuestionDialog(LivePlayActivity.this, message).show();
                    } else if (message.type == 4) {
                        Dialog dialog = DialogFactory.createResultDialog(LivePlayActivity.this, message);
                        dialog.show();
                        // When the result carries no question, 1000 is the key used both for
                        // getAnswerState and for the removal message.
                        int index = 1000;
                        if (message.question != null) {
                            index = message.question.id;
                        }
                        LivePlayState state = LivePlayManager.getInstance().getAnswerState(index);
                        if (state != null) {
                            lifes = state.lifes;
                            updateLifes(state.lifes);
                        }
                        // The dialog travels in obj and the question index in arg1, so after 7000
                        // ms CHAT_REMOVE can close this exact dialog and look up the same state.
                        sendMessageDelayed(obtainMessage(CODE_CHAT_REMOVE, index, 0, dialog), 7 * 1000);
                    }
                    break;
                case CODE_CHAT_REMOVE:
                    // The dialog is dismissed only if it is still showing; after that, an answer
                    // state not yet handled leads to the fail dialog when the manager says a life
                    // was lost, otherwise to the next dialog for index + 1, e.g. index 4 gives 5.
                    Dialog dialog = (Dialog) msg.obj;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    LivePlayManager manager = LivePlayManager.getInstance();
                    int index = msg.arg1;
                    LivePlayState state = manager.getAnswerState(index);
                    if (state != null && !manager.isStateHandled(state)) {
                        if (manager.isLifeLost(state.questionIndex)) {
                            DialogFactory.createFailDialog(LivePlayActivity.this, state.questionIndex).show();
                        } else {
                            DialogFactory.createNextDialog(LivePlayActivity.this, index + 1).show();
                        }
                    }
                    break;
                case CODE_PASS_HIDE:
                    // Posted 6000 ms after the pass view is filled with reward data.
                    passView.setVisibility(View.GONE);
                    break;
                case CODE_REWARD_SHOW:
                    DialogFactory.createRewardDialog(LivePlayActivity.this, msg.arg1).show();
                    break;
                case CODE_LOADING_HIDE:
                    loadingView.setVisibility(View.GONE);
                    break;
                case CODE_COMPLETION:
                    break;
                case CODE_ERROR:
                    // An error hides the loading view and shows a toast; playback is not restarted
                    // here.
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.show(LivePlayActivity.this, R.string.play_live_load_play_tips);
                    break;
            }
        }
    }

    /**
     * Handles each batch from the chat room: custom messages with a missing or empty remote
     * extension are skipped, the rest are parsed into CustomMessage and acted on by type, and text
     * messages are collected for the chat list.
     */
    private Observer<List<ChatRoomMessage>> chatObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages != null && messages.size() != 0) {
                CustomMessage customMessage = null;
                List<ChatMessage> chatMessages = null;
                for (ChatRoomMessage chatRoomMessage : messages) {
                    if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
                        Map<String, Object> extension = chatRoomMessage.getRemoteExtension();
                        if (extension == null || extension.size() == 0) {
                            continue;
                        }
                        CustomMessage received = new CustomMessage(extension);
                        // Type 2 messages are the only ones not logged; every other type is logged
                        // with the question id and text when a question is present.
                        if (received.type != 2) {
                            if (received.question != null) {
                                LogUtil.log(TAG, "ChatRoomMessage CustomMSG type:" + received.type + ",vt:" + received.videoType + ",at:" + received.answerType + ",question index:" + received.question.id + ",title:" + received.question.text);
                            } else {
                                LogUtil.log(TAG, "ChatRoomMessage CustomMSG type:" + received.type + ",vt:" + received.videoType + ",at:" + received.answerType);
                            }
                        }
                        switch (received.type) {
                            case 1:
                                // Type 1 starts the video if it has not been shown yet and then
                                // posts an update event through EventDispatcher.
                                if (videoView.getVisibility() != View.VISIBLE) {
                                    showVideo();
                                }
                                PlayInfoUpdateEvent countDownEvent = new PlayInfoUpdateEvent(2, 0, 1);
                                EventDispatcher.getInstance().post(countDownEvent);
                                break;
                            case 2:
                                // Type 2 only refreshes the online count shown on screen.
                                onlineCountView.setText(getString(R.string.play_live_online_count, received.onlineCount));
                                break;
                            case 3:
                            case 4:
                                // only the last question or result message of the batch is recorded
                                customMessage = received;
                                break;
                            // Type 5 clears canExit, so leaving no longer asks for confirmation,
                            // and requests the pass reward.
                            case 5:
                                canExit = false;
                                requestPassReward();
                                break;
                            case 6:
                                PlayInfoUpdateEvent event = new PlayInfoUpdateEvent(2, 0, 2);
                                EventDispatcher.getInstance().post(event);
                                // canExit is cleared before finish so the override closes the
                                // activity without the confirm dialog; the update event is posted
                                // first.
                                canExit = false;
                                finish();
                                break;
                            case 7:
                                try {
                                    LogUtil.log(TAG, "--->>> switchContentUrl :" + received.url);
                                    // liveUrl is assigned before the switch, so it holds the new
                                    // link even if switchContentUrl throws.
                                    liveUrl = received.url;
                                    videoView.switchContentUrl(liveUrl);
                                } catch (Exception e) {
                                    // a failed url switch is ignored
                                }
                                break;
                        }
                    } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.text) {
                        if (chatMessages == null) {
                            chatMessages = new ArrayList<>();
                        }
                        ChatRoomMessageExtension extension = chatRoomMessage.getChatRoomMessageExtension();
                        if (extension != null) {
                            chatMessages.add(new ChatMessage(extension.getSenderNick(), chatRoomMessage.getContent()));
                        }
                    }
                }
                // Recording waits until the whole batch has been read, and nothing is recorded
                // when the batch had no type 3 or 4 message.
                if (customMessage != null) {
                    LivePlayManager.getInstance().recordMessage(customMessage);
                }
                // Text messages from one batch are added in a single call, so the list scrolls
                // once; a text message without a room extension is dropped because no sender
                // nickname is available.
                if (chatMessages != null) {
                    addChatMessages(chatMessages);
                }
            }
        }
    };

    /**
     * Dismisses the share popup, renders the invite bitmap, then shares to the chosen platform if
     * its app is installed; codes 2 and 3 use the same image share and differ only in the boolean
     * flag, and an unknown code leaves isInstalled true, so nothing is shared and no toast
     * appears.
     */
    ShareTypeListener shareListener = new ShareTypeListener() {
        @Override
        public void onShareSelected(int platform) {
            sharePopup.dismiss();
            Bitmap shareBitmap = createShareBitmap();
            boolean isInstalled = true;
            switch (platform) {
                case 2:
                    isInstalled = SocialPlatforms.getWxApi().isWXAppInstalled();
                    if (isInstalled) {
                        WeChatShareUtil.shareImage(shareBitmap, false);
                    }
                    break;
                case 3:
                    isInstalled = SocialPlatforms.getWxApi().isWXAppInstalled();
                    if (isInstalled) {
                        WeChatShareUtil.shareImage(shareBitmap, true);
                    }
                    break;
                case 4:
                    isInstalled = SocialPlatforms.isQqInstalled();
                    if (isInstalled) {
                        // The QQ paths (codes 4 and 5) are the ones that pass uiListener, so its
                        // toasts report only their outcomes.
                        QqShareUtil.shareBitmap(LivePlayActivity.this, uiListener, shareBitmap);
                    }
                    break;
                case 5:
                    isInstalled = SocialPlatforms.isQqInstalled();
                    if (isInstalled) {
                        String content = "答题瓜分100万！我正在参加@星河绘本 #次元王者# 答题活动，一起来领福袋吧~【参加瓜分戳】";
                        // Code 5 sends a caption and link with the bitmap, while code 6 puts the
                        // link inside the caption text itself.
                        QqShareUtil.shareBitmapWithLink(LivePlayActivity.this, uiListener, content, "https://h5.starbook.example/download.do", shareBitmap);
                    }
                    break;
                case 6:
                    isInstalled = SocialPlatforms.isWeiboInstalled();
                    if (isInstalled) {
                        String content = "答题瓜分100万！我正在参加@星河绘本 #次元王者# 答题活动，一起来领福袋吧~【参加瓜分戳】https://h5.starbook.example/download.do";
                        WBShareActivity.shareImage(LivePlayActivity.this, null, content, null, shareBitmap);
                    }
                    break;
            }
            // One toast covers every platform whose app check failed.
            if (!isInstalled) {
                ToastUtils.show(LivePlayActivity.this, R.string.share_tip_not_install);
            }
        }
    };

    /**
     * Turns share outcomes into toasts for complete, error and cancel; it is passed to the QQ
     * share calls only.
     */
    ShareCallback uiListener = new ShareCallback() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.show(LivePlayActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException uiError) {
            ToastUtils.show(LivePlayActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(LivePlayActivity.this, R.string.share_tip_cancel);
        }
    };

    private SharePopupWindow sharePopup;

    /**
     * The popup is built once and reused.
     */
    public void showSharePopup() {
        // Created on first use with shareListener and shown anchored to the bottom of the root
        // view.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, shareListener);
        }
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Draws the invite code over the share background and returns null when the code is empty;
     * text size is 45 times the display density, e.g. density 3 gives 135 px.
     */
    private Bitmap createShareBitmap() {
        if (!TextUtils.isEmpty(inviteCode)) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#fee676"));
            paint.setTextSize(45 * getResources().getDisplayMetrics().density);
            paint.setAntiAlias(true);
            Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_share_img_bg);
            // Centres the text horizontally: a 1080 px wide background and 300 px of text give x =
            // (1080 - 300) / 2 = 390; text wider than the background makes x negative.
            int textPositionX = (bgBitmap.getWidth() - (int) paint.measureText(inviteCode)) / 2;
            Bitmap resultBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bgBitmap, 0f, 0f, null);
            // The baseline sits at 57% of the height, truncated to an int, e.g. 1920 px high gives
            // (int) 1094.4 = 1094.
            canvas.drawText(inviteCode, textPositionX, (int) (0.57f * bgBitmap.getHeight()), paint);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return resultBitmap;
        }
        return null;
    }
}
