/*
 * A chat-style feedback screen: stored messages for a peer come from RecordDao and are shown in a
 * RecyclerView through FeedbackAdapter, while ScoreManager requests for newer or older messages
 * answer later as SuccessMessageEvent or ErrorMessageEvent, matched to requests by stored request
 * ids. Sending text appends it locally and restarts pollRunnable on the shared Handler, which
 * keeps asking for replies until a matching result arrives. Picked images are queued in a bound
 * FeedbackUploadService, so the binding must be live before picked images are accepted. A
 * quick-question panel, built from a cached or event-delivered FeedbackQuestion list, sends canned
 * questions, and questions past the second sit in a popup.
 */
package com.netease.cartoonreader.activity;

import app.core.AppStorage;
import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.ChatMessage;
import app.core.CommentImage;
import app.core.DeviceInfo3;
import app.core.EventBus;
import app.core.FeedbackAdapter;
import app.core.FeedbackItem;
import app.core.FeedbackQuestion;
import app.core.ImageMessageBody;
import app.core.Logger2;
import app.core.MessageData;
import app.core.NonNull;
import app.core.Nullable;
import app.core.RecordDao;
import app.core.ScoreManager;
import app.core.ScrollHelper;
import com.netease.cartoonreader.util.AppUtils;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.UserInfo;
import app.core.UserManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.FeedBackEvent;
import com.valtazo.util.MessageUpdateEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.dialog.NotificationHelper;
import com.netease.cartoonreader.view.RefreshDefaultHeader;
import com.netease.cartoonreader.view.skin.SkinLinearLayout;
import com.netease.service.FeedbackUploadService;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick dispatches every button tap by view id. The
 * activity is registered with EventBus in onCreate and unregistered in onDestroy, so event
 * handlers only run between those two calls.
 */
public class ComicFeedbackActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Sizes in dp for the extra-questions popup, converted to pixels with CacheFiles.dpToPx when
     * the popup is built.
     */
    private static final int POPUP_PADDING_DP = 5;
    private static final int ITEM_MARGIN_DP = 6;
    private static final int ITEM_HEIGHT_DP = 28;
    /**
     * Id of the latest forward fetch. Code 291 results are appended only when their requestId
     * equals this, and onCreate, onNewIntent and FeedBackEvent type 0 overwrite it.
     */
    private int requestId;
    /**
     * Id of the latest poll request. A matching code 291 success or error sets pollingFinished and
     * ends polling.
     */
    private int pollRequestId;
    @Nullable
    private InputMethodManager inputMethodManager;
    /**
     * Set in initViews when the title extra is non-empty; finish posts a MessageUpdateEvent only
     * when this is true.
     */
    private boolean hasCustomTitle;
    /**
     * Stays null until it is parsed from the cache or from a code 416 event; showQuestions shows a
     * failure toast while it is null.
     */
    private List<FeedbackQuestion> questions;
    /**
     * Id of the last message a poll was issued for. pollRunnable only issues a new request when
     * the newest message has a different id, and a poll result is accepted only while the newest
     * message still has this id.
     */
    private long lastMessageId;
    /**
     * Number of older pages already loaded by pull-to-refresh. The next refresh asks for
     * pageNumber + 1, and the count grows only after a non-empty code 293 result.
     */
    private int pageNumber;
    private RefreshDefaultHeader headerView;
    /**
     * Inflated lazily from a ViewStub on the first showQuestions call with a non-empty list, and
     * null until then.
     */
    private View questionPanel;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private View inputBar;
    @Nullable
    private PopupWindow popupWindow;
    /**
     * The first text sent in a session to peer 17425 also logs device info and is flagged with
     * setFirstMessage(true).
     */
    private boolean isFirstSend = true;
    /**
     * When true, pollRunnable stops rescheduling itself. sendComment resets it before each new
     * round of polling.
     */
    private boolean pollingFinished;
    /**
     * Read from the intent in onCreate with a default of 17425. Many branches compare it with
     * 17425, and initViews also compares it with 25297711.
     */
    private long peerUid;
    private FeedbackAdapter feedbackAdapter;
    @NonNull
    private Gson gson = new Gson();
    private EditText commentEdit;
    private ImageView showQuestionButton;
    /**
     * Read from the intent in onCreate and consumed once in onResume.
     */
    @Nullable
    private String pendingPayload;
    /**
     * True when there was no stored history and a local welcome message was created. In that case
     * pull-to-refresh skips the server request.
     */
    private boolean isNewConversation;
    @Nullable
    private FeedbackUploadService uploadService;
    /**
     * Delay in milliseconds between poll attempts, also used as the delay between a send and the
     * first poll.
     */
    private int pollIntervalMs = 3000;
    private ImageView addButton;
    private TextView sendButton;
    @NonNull
    private Handler handler = new Handler();

    /**
     * Returns an intent carrying only the title extra; the caller decides how to start it.
     */
    @NonNull
    public static Intent createIntent(Context ctx, String title) {
        Intent intent = new Intent(ctx, ComicFeedbackActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), title);
        return intent;
    }

    @NonNull
    public static Intent createIntentWithExtras(Context ctx, String title, long id, int extra, String source) {
        Intent intent = new Intent(ctx, ComicFeedbackActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), source);
        intent.putExtra(StringDecoder.decode(new byte[]{}), title);
        intent.putExtra(StringDecoder.decode(new byte[]{}), id);
        intent.putExtra(StringDecoder.decode(new byte[]{}), extra == 1);
        return intent;
    }

    /**
     * Starts the screen directly with the title, the peer id and a boolean that is true only when
     * hideInput equals 1, then records an analytics event.
     */
    public static void start(@NonNull Context src, String title, long uid, int hideInput) {
        Intent intent = new Intent(src, ComicFeedbackActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), title);
        intent.putExtra(StringDecoder.decode(new byte[]{}), uid);
        intent.putExtra(StringDecoder.decode(new byte[]{}), hideInput == 1);
        src.startActivity(intent);
        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The payload is handled only once: it is split on '#' (so "a#b" gives ["a", "b"]), passed
        // to Analytics and CacheFiles, then cleared so that later resumes skip it.
        if (!TextUtils.isEmpty(pendingPayload)) {
            String[] parts = pendingPayload.split("#");
            Analytics.resetAll("", parts);
            CacheFiles.handleParts(parts, pendingPayload);
            pendingPayload = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        CacheFiles.init(this);
        setContentView(R.layout.c7);
        if (Build.VERSION.SDK_INT >= 21) {
            AppUtils.applyTo(this);
        }
        this.inputMethodManager = (InputMethodManager) getSystemService(StringDecoder.decode(new byte[]{}));
        Intent serviceIntent = new Intent(this, FeedbackUploadService.class);
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroy. Flag 1 is Context.BIND_AUTO_CREATE.
        startService(serviceIntent);
        bindService(serviceIntent, this.serviceConnection, 1);
        initViews();
        setListeners();
        this.pendingPayload = getStringExtra(StringDecoder.decode(new byte[]{}));
        this.peerUid = getLongExtra(StringDecoder.decode(new byte[]{}), 17425);
        long lastTime = 0;
        // Loads page 0 of the stored records for this peer.
        List<ChatMessage> messages = RecordDao.queryPage(this, this.peerUid, 0);
        if (messages.size() == 0) {
            // With no history for peer 17425, a local welcome message is built and marked with
            // setKey(-1); insertPlaceholderIfNeeded later looks for a first item whose getId() is
            // -1.
            if (this.peerUid == 17425) {
                String defaultTitle = getDefaultTitle();
                ChatMessage defaultMessage = new ChatMessage(this.peerUid, this.peerUid, 0, CacheStore.getFeedbackAvatar(), defaultTitle, System.currentTimeMillis());
                defaultMessage.setKey(-1);
                messages.add(defaultMessage);
                this.isNewConversation = true;
            }
        } else {
            // The newest stored sort key becomes the starting point for fetching newer messages;
            // it stays 0 when nothing is stored.
            lastTime = messages.get(messages.size() - 1).getSortKey();
        }
        this.feedbackAdapter = new FeedbackAdapter(messages);
        this.recyclerView.setAdapter(this.feedbackAdapter);
        // Shows the newest item. With only the welcome message, getCount() - 1 is position 0.
        this.recyclerView.scrollToPosition(this.feedbackAdapter.getCount() - 1);
        if (this.peerUid == 17425) {
            // Saves the starting point so that onNewIntent and FeedBackEvent type 0 can fetch
            // again from the same time.
            CacheStore.setLastFeedbackTime(lastTime);
            this.requestId = ScoreManager.getInstance().requestMessages(this.peerUid, lastTime);
            ScoreManager.getInstance().requestUpdates();
            String questionsJson = CacheStore.getFeedbackQuestions();
            // When no JSON is cached, questions stays null and the question button stays visible;
            // tapping it then shows the failure toast.
            if (questionsJson != null) {
                // The anonymous TypeToken subclass keeps the generic List<FeedbackQuestion> type
                // for Gson.
                this.questions = (List) this.gson.fromJson(questionsJson, new TypeToken<List<FeedbackQuestion>>() {
                }.getType());
                // An empty list hides the question button. A non-empty list opens the panel at
                // once, with no animation and no analytics.
                if (this.questions.isEmpty()) {
                    this.showQuestionButton.setVisibility(View.GONE);
                } else {
                    showQuestions(false, false);
                }
            }
        } else {
            this.requestId = ScoreManager.getInstance().requestMessages(this.peerUid, lastTime);
        }
    }

    /**
     * Finds and wires the title, input bar, pull-to-refresh container and list, and restores any
     * saved draft.
     */
    private void initViews() {
        TextView titleText = findViewById(R.id.title_middle);
        String title = getStringExtra(StringDecoder.decode(new byte[]{}));
        if (TextUtils.isEmpty(title)) {
            titleText.setText(R.string.feedback_title);
        } else {
            titleText.setText(title);
            this.hasCustomTitle = true;
        }
        this.inputBar = findViewById(R.id.feedback_input_bar);
        this.sendButton = findViewById(R.id.comment_send);
        // Send stays disabled until the text watcher sees a non-empty text.
        this.sendButton.setEnabled(false);
        this.addButton = findViewById(R.id.input_add_button);
        this.addButton.setVisibility(View.VISIBLE);
        this.addButton.setOnClickListener(this);
        this.showQuestionButton = findViewById(R.id.show_question_button);
        this.showQuestionButton.setOnClickListener(this);
        this.commentEdit = findViewById(R.id.comment_edit);
        this.commentEdit.setHint(R.string.feedback_send_hint);
        this.commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {
                // Any non-empty text enables send, even whitespace only; sendComment trims the
                // text and shows a toast when nothing is left.
                if (s == null || s.length() <= 0) {
                    ComicFeedbackActivity.this.sendButton.setEnabled(false);
                } else {
                    ComicFeedbackActivity.this.sendButton.setEnabled(true);
                }
            }
        });
        // Restores the draft saved in onDestroy. The watcher is already attached, so restoring a
        // draft also enables send, and setSelection puts the cursor at the end.
        String draft = CacheStore.getFeedbackDraft();
        if (!TextUtils.isEmpty(draft)) {
            this.commentEdit.setText(draft);
            this.commentEdit.setSelection(draft.length());
        }
        this.refreshLayout = findViewById(R.id.ptr_container);
        this.headerView = new RefreshDefaultHeader(this);
        this.refreshLayout.addPtrUIHandler(this.headerView);
        this.refreshLayout.setHeaderView(this.headerView);
        this.refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // For an existing conversation this asks for the next older page. The code 293
                // branch of the event handler prepends the result and completes the refresh,
                // without matching any request id.
                if (!ComicFeedbackActivity.this.isNewConversation) {
                    ScoreManager.getInstance().requestMessages(ComicFeedbackActivity.this.peerUid, ComicFeedbackActivity.this.pageNumber + 1);
                    return;
                }
                // When only the local welcome message exists, nothing is fetched: the header shows
                // success and the refresh completes after 1000 ms.
                ComicFeedbackActivity.this.headerView.showRefreshSuccess();
                ComicFeedbackActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ComicFeedbackActivity.this.refreshLayout != null) {
                            ComicFeedbackActivity.this.refreshLayout.refreshComplete();
                        }
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, @NonNull View content, View header) {
                // Pull-to-refresh may start only when the list is scrolled to its top.
                return ScrollHelper.isAtTop(frame, content, header);
            }
        });
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null item animator turns off item animations, so added or prepended messages appear
        // without animation.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.invalidateItemDecorations();
        this.recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom edge moves up, for example from 1800 to 1100 while the
                // keyboard resizes the window, the list scrolls to the newest message.
                if (oldBottom > bottom && ComicFeedbackActivity.this.recyclerView != null && ComicFeedbackActivity.this.feedbackAdapter != null && ComicFeedbackActivity.this.feedbackAdapter.getCount() > 0) {
                    ComicFeedbackActivity.this.recyclerView.smoothScrollToPosition(ComicFeedbackActivity.this.feedbackAdapter.getCount() - 1);
                }
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Flag for the current gesture, so the keyboard is hidden once per scroll and not on
            // every onScrolled call.
            boolean hidKeyboard;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means the user scrolls toward older messages, and that hides the
                // keyboard. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                if (!this.hidKeyboard && dy < 0) {
                    this.hidKeyboard = true;
                    if (ComicFeedbackActivity.this.commentEdit != null) {
                        ((InputMethodManager) ComicFeedbackActivity.this.getSystemService(StringDecoder.decode(new byte[]{}))).hideSoftInputFromWindow(ComicFeedbackActivity.this.commentEdit.getWindowToken(), 2);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE; the next gesture can hide the
                // keyboard again.
                if (newState == 0) {
                    this.hidKeyboard = false;
                }
            }
        });
        // When input is hidden, the list gets a bottom padding from a dimension resource so the
        // last message is not flush with the screen edge.
        if (getBooleanExtra(StringDecoder.decode(new byte[]{}), false) || this.peerUid == 25297711) {
            this.inputBar.setVisibility(View.GONE);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.h6);
            this.recyclerView.setPadding(this.recyclerView.getPaddingLeft(), this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingRight(), dimensionPixelSize);
        }
    }

    private void setListeners() {
        findViewById(R.id.title_left).setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.peerUid == 17425) {
            this.requestId = ScoreManager.getInstance().requestMessages(this.peerUid, CacheStore.getLastFeedbackTime());
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                sendComment();
                return;
            case R.id.extra_question_tv:
                // The tag is the absolute question index (i + 2) set in showExtraQuestions, so the
                // popup rows map straight to sendQuestion.
                if (v.getTag() instanceof Integer) {
                    sendQuestion(((Integer) v.getTag()).intValue());
                    return;
                }
                return;
            case R.id.input_add_button:
                pickImage();
                return;
            case R.id.question_left_tv:
            case R.id.question_mid_tv:
            case R.id.question_right_tv:
                handleQuestionClick(v);
                return;
            // Swaps the question panel back to the input bar using the reverse animation.
            case R.id.show_input_button:
                animateQuestionPanel(false);
                return;
            case R.id.show_question_button:
                showQuestions(true, true);
                return;
            case R.id.title_left:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * The left and middle buttons send questions 0 and 1. The right button toggles the popup
     * holding the remaining questions.
     */
    private void handleQuestionClick(View v) {
        switch (v.getId()) {
            case R.id.question_left_tv:
                sendQuestion(0);
                break;
            case R.id.question_mid_tv:
                sendQuestion(1);
                break;
            case R.id.question_right_tv:
                showExtraQuestions(v);
                return;
            default:
                return;
        }
    }

    private void sendQuestion(int index) {
        // Out-of-range indices and a null list do nothing. Type 2 opens the question payload as a
        // page in ComicWapActivity and adds no message.
        if (this.questions != null && index >= 0 && index < this.questions.size()) {
            FeedbackQuestion question = this.questions.get(index);
            int type = question.getType();
            if (type == 2) {
                ComicWapActivity.startUrl(this, question.getPayload());
                return;
            }
            UserInfo user = UserManager.getCurrentUser();
            if (user != null) {
                long now = System.currentTimeMillis();
                // The argument order differs from sendComment: peerUid is in the second slot and
                // the user id in the third, with the feedback avatar. FeedBackEvent type 2 uses
                // the same pattern. The last argument is 1 only for question type 1.
                ChatMessage msg = new ChatMessage(this.peerUid, this.peerUid, user.getUserId(), CacheStore.getFeedbackAvatar(), question.getPayload(), now, type == 1 ? 1 : 0);
                long sortTs = now;
                // The new message takes the newest message's positive sort key, so it sorts
                // alongside it. Its key is the negated time, so a send at 1000 gets key -1000,
                // which keeps local keys negative and distinct per millisecond.
                ChatMessage last = this.feedbackAdapter.getLastMessage();
                if (last != null && last.getSortKey() > 0) {
                    sortTs = last.getSortKey();
                }
                msg.setKey(-now);
                msg.setSortTime(sortTs);
                this.feedbackAdapter.addMessage(msg);
                this.recyclerView.smoothScrollToPosition(this.feedbackAdapter.getCount() - 1);
                // The question message is stored locally, and the popup is closed in case the tap
                // came from it.
                RecordDao.insertRecord(this, msg);
                dismissPopup();
                // Inline questions (0 and 1) and popup questions take separate branches, and each
                // logs the question text.
                if (index < 2) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), question.getText());
                } else {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), question.getText());
                }
            }
        }
    }

    /**
     * Compares the app-visible display size with the real size. A narrower visible width returns
     * (width difference, visible height), a shorter visible height returns (visible width, height
     * difference), and otherwise (0, 0). Example: visible 1080x2160 and real 1080x2280 give (1080,
     * 120); the caller uses only y.
     */
    private Point getNavigationBarOffset(@NonNull Context context) {
        Point screenSize = getDisplaySize(context);
        Point displaySize = getRealDisplaySize(context);
        if (screenSize.x < displaySize.x) {
            return new Point(displaySize.x - screenSize.x, screenSize.y);
        }
        if (screenSize.y < displaySize.y) {
            return new Point(screenSize.x, displaySize.y - screenSize.y);
        }
        return new Point();
    }

    @NonNull
    private Point getDisplaySize(Context context) {
        // Display.getSize can leave out system decoration areas, which is why it can be smaller
        // than the real size.
        Display d = ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}))).getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        return p;
    }

    @NonNull
    private Point getRealDisplaySize(Context context) {
        Display d = ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}))).getDefaultDisplay();
        Point p = new Point();
        // API 17 and up read the real size directly. API 14 to 16 call two no-argument Display
        // methods by reflection, and any reflection failure leaves the point at zero. Below API 14
        // the result is (0, 0).
        if (Build.VERSION.SDK_INT >= 17) {
            d.getRealSize(p);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                p.x = ((Integer) Display.class.getMethod(StringDecoder.decode(new byte[]{})).invoke(d)).intValue();
                p.y = ((Integer) Display.class.getMethod(StringDecoder.decode(new byte[]{})).invoke(d)).intValue();
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e2) {
            } catch (NoSuchMethodException e3) {
            }
        }
        return p;
    }

    private void showExtraQuestions(View v) {
        // Toggles the popup: a second tap closes it. Analytics is logged in both cases.
        if (this.popupWindow != null) {
            dismissPopup();
        } else {
            int horizontalPadding = CacheFiles.dpToPx(this, POPUP_PADDING_DP);
            int verticalMargin = CacheFiles.dpToPx(this, ITEM_MARGIN_DP);
            int itemHeight = CacheFiles.dpToPx(this, ITEM_HEIGHT_DP);
            LinearLayout contentView = new SkinLinearLayout(this);
            // Orientation 1 is LinearLayout.VERTICAL and gravity 1 is Gravity.CENTER_HORIZONTAL.
            contentView.setOrientation(1);
            contentView.setBackgroundResource(R.drawable.qk);
            contentView.setGravity(1);
            contentView.setPadding(horizontalPadding, contentView.getPaddingTop(), horizontalPadding, contentView.getPaddingBottom());
            // The first two questions are shown inline; the rest go into the popup
            int extraCount = this.questions.size() - 2;
            Context context = contentView.getContext();
            // Example: five questions give extraCount 3, so there are rows for indices 2, 3 and 4
            // with two dividers between them and none after the last row.
            for (int i = 0; i < extraCount; i++) {
                View row = LayoutInflater.from(context).inflate(R.layout.er, contentView, false);
                TextView questionView = (TextView) row.findViewById(R.id.extra_question_tv);
                questionView.setText(this.questions.get(i + 2).getText());
                questionView.setOnClickListener(this);
                questionView.setTag(Integer.valueOf(i + 2));
                // Width -2 is WRAP_CONTENT, and every row has the fixed 28 dp height with a 6 dp
                // margin above and below.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, itemHeight);
                lp.topMargin = verticalMargin;
                lp.bottomMargin = verticalMargin;
                contentView.addView(row, lp);
                if (i < extraCount - 1) {
                    View divider = new View(context);
                    divider.setBackgroundResource(R.color.linecolor1);
                    // A divider the full width (-1 is MATCH_PARENT) and 1 pixel high.
                    contentView.addView(divider, -1, 1);
                }
            }
            this.popupWindow = new PopupWindow(contentView, -2, -2);
            // 16 is SOFT_INPUT_ADJUST_RESIZE.
            this.popupWindow.setSoftInputMode(16);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field on dismiss marks the popup as closed for
                    // showExtraQuestions and dismissPopup.
                    ComicFeedbackActivity.this.popupWindow = null;
                }
            });
            int x = CacheFiles.dpToPx(this, 10.0f);
            // The popup sits 10 dp from the right edge and 55 dp plus the navigation bar height
            // from the bottom.
            int y = CacheFiles.dpToPx(this, 55.0f) + getNavigationBarOffset(this).y;
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.popupWindow.setFocusable(true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            // Gravity 85 is BOTTOM | RIGHT (80 | 5), so x and y are offsets from the bottom-right
            // corner.
            this.popupWindow.showAtLocation(this.questionPanel, 85, x, y);
        }
        Analytics.resetAll(StringDecoder.decode(new byte[]{}), getString(R.string.dialog_report_qita));
    }

    private void showQuestions(boolean animated, boolean track) {
        // A null list shows a toast and an empty list does nothing. The panel is inflated and
        // wired only on the first call, and later calls reuse it.
        if (this.questions == null) {
            ToastUtil.showResourceToast(this, R.string.feedback_question_failed);
        } else if (!this.questions.isEmpty()) {
            if (this.questionPanel == null) {
                this.questionPanel = ((ViewStub) findViewById(R.id.feedback_question_stub)).inflate();
                findViewById(R.id.show_input_button).setOnClickListener(this);
                ((TextView) findViewById(R.id.question_left_tv)).setOnClickListener(this);
                ((TextView) findViewById(R.id.question_mid_tv)).setOnClickListener(this);
                ((TextView) findViewById(R.id.question_right_tv)).setOnClickListener(this);
                updateQuestionViews();
            }
            if (animated) {
                animateQuestionPanel(true);
            } else {
                // The instant swap keeps the input bar INVISIBLE rather than GONE, so it still
                // holds its layout space under the panel.
                this.questionPanel.setVisibility(View.VISIBLE);
                this.inputBar.setVisibility(View.INVISIBLE);
            }
            if (track) {
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    /**
     * Both animations are RELATIVE_TO_SELF (type 1) vertical slides: questionAnim moves from one
     * own height below to place, which slides a view in, and inputAnim moves from place to one
     * height below, which slides a view out. Showing slides the panel in and the input bar out,
     * and hiding swaps the roles.
     */
    private void animateQuestionPanel(final boolean show) {
        TranslateAnimation questionAnim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        this.questionPanel.clearAnimation();
        TranslateAnimation inputAnim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        this.inputBar.clearAnimation();
        if (show) {
            this.questionPanel.setAnimation(questionAnim);
            this.inputBar.setAnimation(inputAnim);
            // The keyboard is hidden when the panel is shown, because the panel covers the input
            // field.
            this.inputMethodManager.hideSoftInputFromWindow(this.commentEdit.getWindowToken(), 0);
        } else {
            this.inputBar.setAnimation(questionAnim);
            this.questionPanel.setAnimation(inputAnim);
        }
        questionAnim.setDuration(250);
        inputAnim.setDuration(250);
        // Only questionAnim has a listener, and it sets visibility for both views: at the start it
        // makes the incoming view visible, and at the end it hides the outgoing one.
        questionAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (show) {
                    // 0 is View.VISIBLE.
                    if (ComicFeedbackActivity.this.questionPanel.getVisibility() != 0) {
                        ComicFeedbackActivity.this.questionPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    ComicFeedbackActivity.this.inputBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    // INVISIBLE keeps the input bar's space while the panel covers it; a hidden
                    // panel becomes GONE.
                    ComicFeedbackActivity.this.inputBar.setVisibility(View.INVISIBLE);
                } else {
                    ComicFeedbackActivity.this.questionPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        questionAnim.start();
        inputAnim.start();
    }

    /**
     * Writes a block of lines to Logger2: a base directory, a cached string, a device id, DHCP
     * info and storage sizes. Any exception is swallowed so that the send which triggered it still
     * goes on.
     */
    private void logDeviceInfo() {
        try {
            Logger2.log("", StringDecoder.decode(new byte[]{}));
            Logger2.log("", StringDecoder.decode(new byte[]{}) + AppStorage.getBaseDir());
            Logger2.log("", StringDecoder.decode(new byte[]{}) + CacheStore.getStringWithContext(this));
            Logger2.log("", StringDecoder.decode(new byte[]{}) + DeviceInfo3.getDeviceId(this));
            Logger2.log("", StringDecoder.decode(new byte[]{}) + DeviceInfo3.getDhcpInfoString(this));
            logStorageInfo();
            Logger2.log("", StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
        }
    }

    private void logStorageInfo() {
        File f = Environment.getRootDirectory();
        // Sizes are total and usable space divided by 1024, so 2097152 bytes prints as 2048.
        // External storage is logged only when its state equals the string given by StringDecoder.
        Logger2.log("", StringDecoder.decode(new byte[]{}) + (f.getTotalSpace() / 1024) + StringDecoder.decode(new byte[]{}) + (f.getUsableSpace() / 1024) + "");
        if (StringDecoder.decode(new byte[]{}).equals(Environment.getExternalStorageState())) {
            File ef = Environment.getExternalStorageDirectory();
            Logger2.log("", StringDecoder.decode(new byte[]{}) + (ef.getTotalSpace() / 1024) + StringDecoder.decode(new byte[]{}) + (ef.getUsableSpace() / 1024) + "");
        }
    }

    private void pickImage() {
        // Request code 17 is the one onActivityResult checks for picked images.
        SelectLocalPicActivity.startForResult(this, 17, 1);
        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Image messages are from the user with type 1, and each is placed with messageComparator in
     * timestamp order, not appended. When building the JSON fails, the image is skipped without a
     * message.
     */
    private void addImageMessage(@NonNull String path, long ts) {
        UserInfo user = UserManager.getCurrentUser();
        if (user != null) {
            String imageJson;
            try {
                imageJson = buildImageJson(path);
            } catch (Exception e) {
                return;
            }
            ChatMessage msg = new ChatMessage(this.peerUid, user.getUserId(), this.peerUid, user.getAvatar(), imageJson, ts, 1);
            msg.setSortTime(ts);
            // Sorted insertion matters because pending uploads added on service connect can be
            // older than messages already in the list.
            this.feedbackAdapter.insertSorted(msg, this.messageComparator);
            this.recyclerView.smoothScrollToPosition(this.feedbackAdapter.getCount() - 1);
        }
    }

    private String buildImageJson(@NonNull String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the dimensions into outWidth and outHeight, without
        // decoding pixels.
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Scale large images down to a width of 720, or 480 for very tall ones
        if (options.outWidth > 480 && (options.outWidth > 720 || options.outHeight > 2160)) {
            // The ratio test uses integer division. Example: 1440x2000 gives 1, so the image
            // becomes 720 wide and 2000/2.0 = 1000 high. 600x2400 gives 4, so it becomes 480 wide
            // and 2400/1.25 = 1920 high. 1000x3500 gives 3 and still takes the 720 branch. Images
            // 480 wide or less are never scaled.
            if (options.outHeight / options.outWidth <= 3) {
                float ratio = ((float) options.outWidth) / 720.0f;
                width = 720;
                height = (int) (((float) options.outHeight) / ratio);
            } else {
                float ratio2 = ((float) options.outWidth) / 480.0f;
                width = 480;
                height = (int) (((float) options.outHeight) / ratio2);
            }
        }
        int rotation = getImageRotation(path);
        // For a 90 or 270 degree EXIF rotation, width and height are swapped so the size matches
        // how the image is shown.
        if (rotation == 90 || rotation == 270) {
            int rotatedWidth = height;
            height = width;
            width = rotatedWidth;
        }
        CommentImage image = new CommentImage(width, height, Uri.fromFile(new File(path)).toString());
        return this.gson.toJson(new ImageMessageBody(image));
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. The default value 1, any other
     * value including mirrored ones, and a read error all give 0.
     */
    private int getImageRotation(String imagepath) {
        int rotation = 0;
        try {
            int orientation = new ExifInterface(imagepath).getAttributeInt(StringDecoder.decode(new byte[]{}), 1);
            if (orientation == 3) {
                rotation = 180;
            } else if (orientation == 6) {
                rotation = 90;
            } else if (orientation == 8) {
                rotation = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Only trimmed text counts, so a text of spaces shows the no-content toast.
     */
    private void sendComment() {
        String content = this.commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showResourceToast(this, R.string.feedback_tip_no_content);
            return;
        }
        UserInfo user = UserManager.getCurrentUser();
        if (user != null) {
            ChatMessage msg = new ChatMessage(this.peerUid, user.getUserId(), this.peerUid, user.getAvatar(), content, System.currentTimeMillis());
            // The first message of a session to peer 17425 also logs device info and is flagged as
            // a first message; later sends skip this.
            if (this.isFirstSend && this.peerUid == 17425) {
                this.isFirstSend = false;
                logDeviceInfo();
                msg.setFirstMessage(true);
            }
            this.feedbackAdapter.addMessage(msg);
            this.recyclerView.smoothScrollToPosition(this.feedbackAdapter.getCount() - 1);
            this.commentEdit.getText().clear();
            // Removing the pending poll first keeps one poll chain at a time. With pollIntervalMs
            // 3000, the first poll runs 3 s after the send.
            this.handler.removeCallbacks(this.pollRunnable);
            this.pollingFinished = false;
            this.handler.postDelayed(this.pollRunnable, (long) this.pollIntervalMs);
        }
    }

    private void dismissPopup() {
        // dismiss() triggers the dismiss listener, which sets popupWindow to null.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Runs after a new list arrives: it closes a popup that may show old entries, shows the
     * question button again when the list is non-empty, and relabels the buttons.
     */
    private void refreshQuestions() {
        dismissPopup();
        this.showQuestionButton.setVisibility(this.questions.isEmpty() ? View.GONE : View.VISIBLE);
        updateQuestionViews();
    }

    private void updateQuestionViews() {
        // Does nothing until the panel is inflated. Zero questions hide all three buttons, one
        // shows only the first, two show the first two, and three or more also show the right
        // button, which opens the popup.
        if (this.questions != null && this.questionPanel != null) {
            TextView q1 = findViewById(R.id.question_left_tv);
            TextView q2 = findViewById(R.id.question_mid_tv);
            TextView q3 = findViewById(R.id.question_right_tv);
            int size = this.questions.size();
            if (size == 0) {
                q1.setVisibility(View.GONE);
                q2.setVisibility(View.GONE);
                q3.setVisibility(View.GONE);
                return;
            }
            q1.setText(this.questions.get(0).getText());
            if (size == 1) {
                q2.setVisibility(View.GONE);
                q3.setVisibility(View.GONE);
                return;
            }
            q2.setVisibility(View.VISIBLE);
            q2.setText(this.questions.get(1).getText());
            q3.setVisibility(size > 2 ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    private String getDefaultTitle() {
        String title = CacheStore.getFeedbackDefaultText();
        // Uses the cached default text when present, and the bundled string resource otherwise.
        return title == null ? getString(R.string.feedback_default) : title;
    }

    private void insertPlaceholderIfNeeded(long ts) {
        // Applies only when the list holds just the local welcome (id -1) and that welcome is
        // newer than the first fetched message. Example: welcome at 5000 and first fetched message
        // at 3000 add a welcome at 2999 at index 0, ahead of the fetched messages.
        if (this.feedbackAdapter.getCount() == 1) {
            ChatMessage oldest = this.feedbackAdapter.getItem(0);
            if (oldest.getId() == -1 && oldest.getTimestamp() > ts) {
                String defaultTitle = getDefaultTitle();
                ChatMessage welcome = new ChatMessage(this.peerUid, this.peerUid, 0, CacheStore.getFeedbackAvatar(), defaultTitle, ts - 1);
                welcome.setKey(-1);
                this.feedbackAdapter.insertAt(0, welcome);
            }
        }
    }

    public void onEventMainThread(@Nullable SuccessMessageEvent event) {
        if (event == null) {
            return;
        }
        // Events are told apart by code: 291 is a forward fetch or poll result, 293 an older page,
        // 315 a sort-time update and 416 a question list.
        switch (event.code) {
            case 291:
                // Only the current forward fetch is accepted; results of earlier replaced requests
                // are ignored. An empty result changes nothing.
                if (event.requestId == this.requestId) {
                    List<ChatMessage> messages = (List) event.data;
                    if (messages != null && messages.size() > 0) {
                        insertPlaceholderIfNeeded(messages.get(0).getTimestamp());
                        this.feedbackAdapter.addAll(messages);
                        this.recyclerView.smoothScrollToPosition(this.feedbackAdapter.getCount() - 1);
                        return;
                    }
                    return;
                } else if (event.requestId == this.pollRequestId) {
                    // A poll result counts only while the newest local message is still the one
                    // polled for. It then ends polling even when the result is empty.
                    ChatMessage lastLocal = this.feedbackAdapter.getLastMessage();
                    if (lastLocal != null && lastLocal.getId() == this.lastMessageId) {
                        this.pollingFinished = true;
                        List<ChatMessage> data = (List) event.data;
                        if (data != null && data.size() > 0) {
                            this.feedbackAdapter.addAll(data);
                            this.recyclerView.smoothScrollToPosition(this.feedbackAdapter.getCount() - 1);
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 293:
                // An older page: an empty result only finishes the refresh, and pageNumber stays
                // the same, so the next pull asks for the same page again.
                final List<ChatMessage> list = (List) event.data;
                if (list == null || list.size() <= 0) {
                    this.headerView.showRefreshSuccess();
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ComicFeedbackActivity.this.refreshLayout != null) {
                                ComicFeedbackActivity.this.refreshLayout.refreshComplete();
                            }
                        }
                    }, 1000);
                    return;
                }
                this.feedbackAdapter.prependAll(list);
                this.headerView.showRefreshSuccess();
                // After 1000 ms the refresh completes, the list scrolls up 100 px to show the
                // prepended messages, and pageNumber grows. This happens only while refreshLayout
                // is non-null.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ComicFeedbackActivity.this.refreshLayout != null) {
                            ComicFeedbackActivity.this.refreshLayout.refreshComplete();
                            ComicFeedbackActivity.this.recyclerView.smoothScrollBy(0, -100);
                            ComicFeedbackActivity.this.pageNumber = ComicFeedbackActivity.this.pageNumber + 1;
                        }
                    }
                }, 1000);
                return;
            case 315:
                if (event.data instanceof ChatMessage) {
                    ChatMessage msg = (ChatMessage) event.data;
                    long ts = msg.getSortKey();
                    // Walks from the newest item back to the matching id, raising any older sort
                    // key to ts on the way. Example: sort keys [10, 20, 30], with the match at
                    // index 0 and ts 25: 30 stays, 20 becomes 25, and index 0 becomes 25 before
                    // the loop stops. Without a match, every older key is raised.
                    for (int i = this.feedbackAdapter.getCount() - 1; i >= 0; i--) {
                        ChatMessage existing = this.feedbackAdapter.getItem(i);
                        if (existing.getSortKey() < ts) {
                            existing.setSortTime(ts);
                        }
                        if (existing.getId() == msg.getId()) {
                            existing.setSortTime(ts);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 416:
                if (event.data instanceof JsonElement) {
                    // The raw JSON is cached even when the list is empty, but only a non-empty
                    // list replaces the current questions.
                    List<FeedbackQuestion> questions = (List) this.gson.fromJson((JsonElement) event.data, new TypeToken<List<FeedbackQuestion>>() {
                    }.getType());
                    CacheStore.setFeedbackQuestions(event.data.toString());
                    if (!questions.isEmpty()) {
                        this.questions = questions;
                        refreshQuestions();
                        // The panel opens without animation unless it is already visible (0 is
                        // VISIBLE).
                        if (this.questionPanel == null || this.questionPanel.getVisibility() != 0) {
                            showQuestions(false, false);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        // A failed poll request ends polling; every other error code is ignored here.
        if (event.code == 291) {
            if (event.requestId == this.pollRequestId) {
                this.pollingFinished = true;
            }
        } else if (415 != event.code) {
        }
    }

    public void onEventMainThread(@NonNull FeedBackEvent event) {
        // Type 0 fetches again for peer 17425 from the stored time, replacing requestId.
        if (event.type == 0) {
            this.requestId = ScoreManager.getInstance().requestMessages(17425, CacheStore.getLastFeedbackTime());
        } else if (event.type == 2) {
            UserInfo user = UserManager.getCurrentUser();
            if (user != null) {
                // Type 2 adds a feedback item as a peer-side message with timestamp one after the
                // newest one and the same sort key, so it sorts right after it, and stores it
                // locally.
                FeedbackItem item = (FeedbackItem) event.item;
                ChatMessage last = this.feedbackAdapter.getLastMessage();
                ChatMessage msg = new ChatMessage(this.peerUid, this.peerUid, user.getUserId(), CacheStore.getFeedbackAvatar(), item.a, last.getTimestamp() + 1);
                msg.setFeedback(item);
                msg.setSortTime(last.getSortKey());
                this.feedbackAdapter.addMessage(msg);
                this.recyclerView.smoothScrollToPosition(this.feedbackAdapter.getCount() - 1);
                RecordDao.insertRecord(this, msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        // Only non-empty text is saved as the draft.
        String unsend = this.commentEdit.getText().toString();
        if (!TextUtils.isEmpty(unsend)) {
            CacheStore.setFeedbackDraft(unsend);
        }
        if (this.uploadService != null) {
            this.uploadService = null;
        }
        unbindService(this.serviceConnection);
        // A null token removes every pending callback and message, including polls and the delayed
        // refresh completions.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The popup is closed first so its window does not outlive the activity.
        dismissPopup();
        // For screens opened with a custom title, a summary of the newest item is posted. Image
        // messages (type 1) give empty content, and the summary uses type 3.
        if (this.hasCustomTitle) {
            ChatMessage msg = this.feedbackAdapter.getItem(this.feedbackAdapter.getCount() - 1);
            if (msg != null) {
                MessageData data = new MessageData();
                if (msg.getType() == 1) {
                    data.content = "";
                } else {
                    data.content = msg.getText();
                }
                data.peerUid = this.peerUid;
                data.time = msg.getTimestamp();
                data.type = 3;
                data.nickname = msg.getSubtitle();
                data.avatar = msg.getTitle();
                EventBus.getInstance().post(new MessageUpdateEvent(data));
            }
        }
        ((InputMethodManager) getSystemService(StringDecoder.decode(new byte[]{}))).hideSoftInputFromWindow(this.commentEdit.getWindowToken(), 2);
        // After hiding the keyboard, it posts FeedBackEvent(1) and cancels notification 768 before
        // the activity closes.
        EventBus.getInstance().post(new FeedBackEvent(1));
        NotificationHelper.cancel(768);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // -1 is RESULT_OK. Each picked path is queued in the service and shown at once using the
        // value enqueue returns, then a single startNextUpload call begins uploading. When the
        // service is not bound, the selection is dropped.
        if (resultCode == -1) {
            if (requestCode == 17) {
                ArrayList<String> pics = data.getStringArrayListExtra(StringDecoder.decode(new byte[]{}));
                if (this.uploadService != null) {
                    for (String path : pics) {
                        addImageMessage(path, this.uploadService.enqueue(path));
                    }
                    this.uploadService.startNextUpload();
                }
            }
        }
    }

    @NonNull
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ComicFeedbackActivity.this.uploadService = ((FeedbackUploadService.LocalBinder) service).getService();
            UserInfo user = UserManager.getCurrentUser();
            long userId = user == null ? 0 : user.getUserId();
            ComicFeedbackActivity.this.uploadService.setUserId(userId, ComicFeedbackActivity.this.peerUid);
            ComicFeedbackActivity.this.uploadService.setListener(ComicFeedbackActivity.this.uploadListener);
            for (Object[] pm : ComicFeedbackActivity.this.uploadService.getPendingQueue()) {
                ComicFeedbackActivity.this.addImageMessage((String) pm[0], ((Long) pm[1]).longValue());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ComicFeedbackActivity.this.uploadService = null;
        }
    };
    // Polls for replies after a message was sent, until the reply for the latest message arrives
    @NonNull
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Retries after pollIntervalMs while the list is empty or the newest message has id 0.
            // A changed newest id starts a request from its sort key and reschedules. When the id
            // equals lastMessageId, nothing is rescheduled and the chain ends until the next send.
            // Example: id 0 at 3 s leads to a retry; id 57 at 6 s sends a request and reschedules;
            // id 57 at 9 s ends the chain.
            if (!ComicFeedbackActivity.this.pollingFinished) {
                if (ComicFeedbackActivity.this.feedbackAdapter == null || ComicFeedbackActivity.this.feedbackAdapter.getCount() == 0) {
                    ComicFeedbackActivity.this.handler.postDelayed(this, (long) ComicFeedbackActivity.this.pollIntervalMs);
                    return;
                }
                ChatMessage msg = ComicFeedbackActivity.this.feedbackAdapter.getLastMessage();
                if (msg == null || msg.getId() == 0) {
                    ComicFeedbackActivity.this.handler.postDelayed(this, (long) ComicFeedbackActivity.this.pollIntervalMs);
                } else if (ComicFeedbackActivity.this.lastMessageId != msg.getId()) {
                    ComicFeedbackActivity.this.lastMessageId = msg.getId();
                    ComicFeedbackActivity.this.pollRequestId = ScoreManager.getInstance().requestMessages(ComicFeedbackActivity.this.peerUid, msg.getSortKey());
                    ComicFeedbackActivity.this.handler.postDelayed(this, (long) ComicFeedbackActivity.this.pollIntervalMs);
                }
            }
        }
    };
    @NonNull
    private FeedbackUploadService.UploadListener uploadListener = new FeedbackUploadService.UploadListener() {
        // A successful upload changes nothing here; a failed one marks the message with the
        // reported key as failed in the adapter.
        @Override
        public void onUploadSucceeded(String uploadedPath, long key) {
        }

        @Override
        public void onUploadFailed(String uploadedPath, long key) {
            ComicFeedbackActivity.this.feedbackAdapter.markFailed(key);
        }
    };
    @NonNull
    private Comparator<ChatMessage> messageComparator = new Comparator<ChatMessage>() {
        // Orders by ascending timestamp, with equal timestamps comparing as 0. Explicit
        // comparisons avoid the overflow that casting a long difference to int could cause.
        @Override
        public int compare(ChatMessage oldMsg, ChatMessage newMsg) {
            long t1 = oldMsg.getTimestamp();
            long t2 = newMsg.getTimestamp();
            if (t1 < t2) {
                return -1;
            }
            return t1 > t2 ? 1 : 0;
        }
    };
}
