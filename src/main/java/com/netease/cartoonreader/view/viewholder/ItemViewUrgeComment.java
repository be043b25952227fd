/*
 * A list-item view that shows one comment with its author badges, time, text or image tag, praise
 * count and a block of inline replies, and turns taps into praise, reply, menu, delete and profile
 * actions. bindComment fills the header and body and stores the PageHost and DownloadItem that
 * later click handlers use. bindReplies calls bindComment, resizes the reply container, then fills
 * reply rows either from a caller-supplied list or from the comment's own list. Reply rows carry
 * their Comment and parent cid as view tags, which onClick reads back. Praise is gated by
 * pendingPraiseId until the animation ends. A delete that gets code 0 is announced through an
 * EventBus BaseEvent.
 */
package com.netease.cartoonreader.view.viewholder;

import app.core.ActionAnimator;
import app.core.ActionSheet;
import app.core.Analytics;
import app.core.ApiResponse3;
import app.core.CacheFiles;
import app.core.Comment;
import app.core.DeleteCommentTask;
import app.core.DialogFactory;
import app.core.DownloadItem;
import app.core.DrawableSpan;
import app.core.EventBus;
import app.core.EventTracker;
import app.core.ImageLoader;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PageHost;
import app.core.RegistryStore;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.ScoreManager;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.UserManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.FeedbackImgPreviewActivity;
import com.netease.cartoonreader.activity.UserExternalPageActivity;
import com.netease.cartoonreader.framework.BaseEvent;
import com.netease.cartoonreader.view.CommentNameView;
import com.netease.cartoonreader.view.ImageSpanTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Child views are looked up only in onFinishInflate, so instances must come from a layout
 * inflation, not be built in code.
 */
public class ItemViewUrgeComment extends LinearLayout implements View.OnClickListener {
    public static final String EMPTY = "";
    /**
     * Serves as the value 1 in several checks: praised state, the user-type threshold, the level
     * threshold and the delete-confirmation level.
     */
    public static final int constantOne = 1;

    /**
     * These colors are static, so every instance's onFinishInflate overwrites them for all
     * instances. The last four all load the same color resource.
     */
    public static int unpraisedColor;
    public static int praisedColor;
    public static int defaultCommentColor;
    public static int plainNameColor;
    public static int userTypeNameColor;
    public static int vipNameColor;

    /**
     * Set by bindComment and read by every click path. The praise animation listener also
     * increments its praiseCount in place.
     */
    public Comment comment;
    /**
     * Its getId is sent with tracking events, the praise request and report analytics, so it must
     * be bound before those taps happen.
     */
    public DownloadItem currentUser;
    /**
     * Stays null until bindComment runs. Menus, reply notifications and the praise animation do
     * nothing while it is null.
     */
    protected PageHost callback;

    /**
     * Holds the three fixed reply rows in layout order. resizeReplyViews uses element 2 as the
     * boundary that separates fixed rows from appended tail rows.
     */
    TextView[] replyTextViews;
    private ImageView avatarView;
    private ImageView fanTagView;
    private ImageView verifyView;
    private ImageView authorMark1View;
    private ImageView authorMark2View;
    private ImageView authorMark3View;
    private CommentNameView nicknameView;
    private TextView timeView;
    private ImageSpanTextView commentView;
    private View commentClickRange;
    private View praiseClickRange;
    private ImageView praiseImageView;
    private TextView praiseNumView;
    private LinearLayout replyContainer;
    private TextView replyComment1;
    private TextView replyComment2;
    private TextView replyComment3;
    private TextView replyMoreView;
    private View replyMoreLayout;
    private LinearLayout deleteLayout;
    private int replyItemMarginTop;
    private int replyItemMarginBottom;
    private int iconSpacing;
    private Context context;
    /**
     * parseLevel reads the first match of this pattern and parses it as an int.
     */
    private final Pattern numberPattern = Pattern.compile("");
    /**
     * A value of -1 means no praise request is in flight. praiseComment sets it to the
     * ScoreManager result, and the animation's onAnimationEnd resets it. Until then, repeated taps
     * are ignored.
     */
    private int pendingPraiseId = -1;

    /**
     * Keeps the constructor context because playPraiseAnimation casts it to Activity and reply
     * rows are inflated and colored from it.
     */
    public ItemViewUrgeComment(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        this.context =  context;
    }

    /**
     * Looks up every child view, wires this view as the click listener, and loads the dimensions
     * and colors. The reply rows must be found before they are put into replyTextViews.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = findViewById(R.id.avatar);
        fanTagView = findViewById(R.id.fan_tag);
        verifyView = findViewById(R.id.verify);
        authorMark1View = findViewById(R.id.author_mark1);
        authorMark2View = findViewById(R.id.author_mark2);
        authorMark3View = findViewById(R.id.author_mark3);
        nicknameView = findViewById(R.id.nickname);
        timeView = findViewById(R.id.time);
        commentView = findViewById(R.id.comment);
        commentClickRange = findViewById(R.id.comment_click_range);
        praiseClickRange = findViewById(R.id.praise_click_range);
        praiseImageView = findViewById(R.id.praise_img);
        praiseNumView = findViewById(R.id.praise_num_tv);

        commentClickRange.setOnClickListener(this);
        praiseClickRange.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Added to the nickname's width offset once for each badge icon that bindComment shows
        // next to the name.
        iconSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.cd);

        // Reply
        replyContainer = findViewById(R.id.reply);
        replyComment1 = replyContainer.findViewById(R.id.reply_comment1);
        replyComment2 = replyContainer.findViewById(R.id.reply_comment2);
        replyComment3 = replyContainer.findViewById(R.id.reply_comment3);
        replyMoreView = replyContainer.findViewById(R.id.reply_more);
        replyMoreLayout = replyContainer.findViewById(R.id.reply_more_layout);
        replyMoreLayout.setOnClickListener(this);

        // The order is significant: index 2 is the third fixed row, which resizeReplyViews and
        // bindReplies treat as the end of the fixed rows.
        replyTextViews = new TextView[3];
        replyTextViews[0] = replyComment1;
        replyTextViews[1] = replyComment2;
        replyTextViews[2] = replyComment3;

        for (TextView rv : replyTextViews)
            rv.setOnClickListener(this);

        // Passed to createReplyParams for rows added at runtime: the top value becomes topMargin,
        // and the bottom value is used only on Lollipop and later.
        replyItemMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.gu);
        replyItemMarginTop = context.getResources().getDimensionPixelSize(R.dimen.lt);

        unpraisedColor = context.getResources().getColor(R.color.tx_color_a6acae);
        praisedColor = context.getResources().getColor(R.color.txtcolor16);
        defaultCommentColor = context.getResources().getColor(R.color.tx_color_d5ced0);
        plainNameColor = context.getResources().getColor(R.color.tx_color_d5ced0);
        userTypeNameColor = context.getResources().getColor(R.color.tx_color_d5ced0);
        vipNameColor = context.getResources().getColor(R.color.tx_color_d5ced0);

        // bindComment shows or hides this delete button depending on whether the comment belongs
        // to the current user.
        deleteLayout = findViewById(R.id.ll_comment_delete);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(@Nullable View v) {
        // Dispatches by view id. The default branch catches reply rows added by resizeReplyViews,
        // whose ids don't match the fixed ones but which carry a Comment in tag_first.
        switch (v.getId()) {

            case R.id.reply_more_layout: {
                notifyReply(comment);
                break;
            }

            case R.id.comment_click_range: {
                // When the comment text view holds an image URL, the tap opens the image preview
                // instead of the menu. The URL is cleared on both paths, so only this tap consumes
                // it.
                if (commentView.getImgUrl() != null) {
                    FeedbackImgPreviewActivity.launch(context, commentView.getImgUrl());
                } else {
                    if (callback != null)
                        showCommentMenu(comment, comment.cid, commentView, false);
                }
                commentView.clearImgUrl();
                break;
            }

            case R.id.reply_comment1:
            case R.id.reply_comment2:
            case R.id.reply_comment3: {
                // These tags are written by fillReplyView: the reply itself and the cid of the
                // comment it belongs to.
                Comment item = (Comment) v.getTag(R.id.tag_first);
                String cid = (String) v.getTag(R.id.tag_second);
                if (callback != null)
                    showCommentMenu(item, cid, v, true);
                break;
            }

            case R.id.praise_click_range: {
                // Records the tap with the current user's id before sending the praise.
                // praiseComment itself drops taps on an already praised comment.
                EventTracker.trackEvent(StringDecoder.decode(new byte[]{}), currentUser.getId());
                praiseComment(comment);
                break;
            }

            case R.id.avatar: {
                UserExternalPageActivity.start(context, comment.userId);
                EventTracker.trackEvent(StringDecoder.decode(new byte[]{}), currentUser.getId());
                break;
            }

            case R.id.ll_comment_delete: {
                // A null comment means the bound top-level comment. Level 0 selects the first
                // confirmation message, and deleteComment then falls back to this.comment.cid.
                confirmDelete(null, 0);
                break;
            }

            default: {
                if (v.getTag(R.id.tag_first) instanceof Comment) {
                    Comment item = (Comment) v.getTag(R.id.tag_first);
                    if (callback != null)
                        showCommentMenu(item, (String) v.getTag(R.id.tag_second), v, true);
                }
                break;
            }
        }
    }

    /**
     * Must run before any click handling, because it stores comment, callback and currentUser. The
     * reply block is hidden here, and bindReplies re-shows it when replies exist.
     */
    public void bindComment(PageHost host, DownloadItem downloadItem, @Nullable final Comment comment) {

        // Ownership is tested by comparing the comment's userId, as a string, with UserManager's
        // row id. INVISIBLE rather than GONE keeps the delete button's space in the row.
        final boolean mIsMyComment = TextUtils.equals(String.valueOf(comment.userId), UserManager.getRowIdString());
        deleteLayout.setVisibility(mIsMyComment ? VISIBLE : INVISIBLE);

        callback = host;

        currentUser = downloadItem;
        this.comment = comment;
        replyContainer.setVisibility(GONE);

        if (!TextUtils.isEmpty(comment.avatar))
            ImageLoader.loadImage(avatarView, comment.avatar, R.drawable.u9);
        else
            avatarView.setImageResource(R.drawable.u9);

        setFanTag(comment.fansRank);

        // Only one of the two marks shows: verify == 1 takes precedence over the comic-author
        // mark.
        if (comment.verify == 1) {
            verifyView.setImageResource(R.drawable.a43);
            verifyView.setVisibility(VISIBLE);
        } else if (comment.isComicAuthor == 1) {
            verifyView.setImageResource(R.drawable.a44);
            verifyView.setVisibility(VISIBLE);
        } else {
            verifyView.setVisibility(GONE);
        }

        // The offset grows by iconSpacing for each visible badge, and setWidthOffset receives the
        // running total. For example, with iconSpacing 10, authorType 1 and yearVip > 0, the
        // offset is set to 10 and then to 20.
        int namePadding = 0;

        if (comment.authorType == 1) {
            namePadding += iconSpacing;
            nicknameView.setWidthOffset(namePadding);
            authorMark1View.setVisibility(VISIBLE);
            authorMark1View.setImageResource(R.drawable.yh);
        } else {
            authorMark1View.setVisibility(GONE);
        }

        if (comment.yearVip > 0) {
            namePadding += iconSpacing;
            nicknameView.setWidthOffset(namePadding);
            authorMark2View.setVisibility(VISIBLE);
            authorMark2View.setImageResource(R.drawable.yu);
        }
        else
            authorMark2View.setVisibility(GONE);

        if (comment.userType >= constantOne) {
            namePadding += iconSpacing;
            nicknameView.setWidthOffset(namePadding);
            authorMark3View.setVisibility(VISIBLE);
            authorMark3View.setImageResource(R.drawable.ih);
            // The level string is converted by parseLevel and used as the drawable level, so one
            // image resource can show different level states.
            authorMark3View.setImageLevel(parseLevel(comment.level));
        }
        else
            authorMark3View.setVisibility(GONE);

        // Update name. 名字颜色
        int nameColor = plainNameColor;
        // Name color priority is year VIP first, then user type, then the plain color. The same
        // order is used for reply authors in buildReplyText.
        if (comment.yearVip > 0)
            nameColor = vipNameColor;
        else if (comment.userType >= constantOne)
            nameColor = userTypeNameColor;
        nicknameView.setTextColor(nameColor);
        nicknameView.setText(comment.nickname);

        // 评论时间
        timeView.setText(CacheFiles.formatTime(comment.time));

        // 图片
        if (comment.img != null) {
            // When text is present, the image tag goes on its own line after it. With no text, the
            // tag stands alone.
            String imgTagString = comment.toImageTag();
            if (TextUtils.isEmpty(comment.comment))
                commentView.setText(imgTagString);
            else
                commentView.setText(comment.comment + "\n" + imgTagString);
        } else
            commentView.setText(comment.comment);

        // A zero count hides the number but keeps its space, so the praise icon does not shift.
        praiseNumView.setVisibility((comment.praiseCount > 0) ? VISIBLE : INVISIBLE);
        praiseNumView.setText(String.valueOf(comment.praiseCount));

        // A praiseState of 1 means the current user has already praised this comment. It selects
        // the filled icon and the praised color, the same state the animation listener sets.
        if (comment.praiseState == 1) {
            praiseImageView.setImageResource(R.drawable.w_);
            praiseNumView.setTextColor(praisedColor);

        } else {
            praiseImageView.setImageResource(R.drawable.wa);
            praiseNumView.setTextColor(unpraisedColor);
        }
    }

    /**
     * Replies are shown only when the comment's own list is non-empty. A non-empty subCommentList
     * fills the head rows, and server replies fill rows from the end backwards. Otherwise the
     * server list fills rows from the top.
     */
    public void bindReplies(PageHost host, DownloadItem downloadItem, @Nullable Comment comment,
                            @Nullable List<Comment> subCommentList) {
        // Comment
        bindComment(host, downloadItem, comment);

        if (comment != null && CacheFiles.isNotEmpty(comment.list)) {
            replyContainer.setVisibility(VISIBLE);

            List<Comment> serverList = comment.list;
            String cid = comment.cid;
            int serverCount = serverList.size();
            // filledCount starts at the size of the caller's list and counts every row filled
            // afterwards. It drives the "more" count below.
            boolean hasLatest = CacheFiles.isNotEmpty(subCommentList);
            int filledCount = hasLatest ? subCommentList.size() : 0;
            // At least two head rows are always kept, even when only one caller-supplied reply
            // exists.
            int latestCount = Math.max(filledCount, 2);
            // Only server replies beyond the three fixed rows need extra tail rows. For example, 5
            // server replies give 2 tail rows, and 2 replies give 0.
            int overrideCount = Math.max(serverCount - replyTextViews.length, 0);
            // After this call, the container has latestCount children before replyMoreLayout and
            // overrideCount children after the third fixed row.
            resizeReplyViews(latestCount, overrideCount);
            int maxChildCount = replyContainer.getChildCount();

            // Use specified.
            if (hasLatest) {
                int i;
                // A child that isn't a TextView still uses up its index, so the reply at that
                // position is skipped, not shifted to the next row.
                for (i = 0; i < subCommentList.size(); i++) {
                    View v = replyContainer.getChildAt(i);
                    if (!(v instanceof TextView))
                        continue;

                    fillReplyView(subCommentList.get(i), (TextView) v, cid);
                }

                // Override server
                int serverIndex = serverCount - 1;
                // Walks back from the last child while the index is above latestCount, pairing
                // each row with server replies taken from the newest end. For example, with 5
                // server replies, rows are filled with items 4, 3, 2, and so on, until the index
                // reaches latestCount or the list runs out.
                for (i = maxChildCount - 1; i > latestCount && serverIndex >= 0; i--, serverIndex--) {
                    View v = replyContainer.getChildAt(i);
                    if (!(v instanceof TextView))
                        continue;
                    final Comment replyItem = serverList.get(serverIndex);
                    fillReplyView(replyItem, (TextView) v, cid);
                    filledCount++;
                }
            } else {
                // Without a caller list, server replies go into rows in order. index advances only
                // when a row is actually filled, so non-TextView children are stepped over without
                // losing a reply.
                for (int i = 0, index = 0; i < maxChildCount && index < serverCount; i++) {
                    View v = replyContainer.getChildAt(i);
                    if (!(v instanceof TextView))
                        continue;
                    final Comment replyItem = serverList.get(index);
                    fillReplyView(replyItem, (TextView) v, cid);
                    filledCount++;
                    index++;
                }
            }

            // Fixed rows beyond the number of server replies are hidden. With one server reply,
            // rows two and three disappear.
            if (serverCount == 1) {
                replyComment2.setVisibility(GONE);
                replyComment3.setVisibility(GONE);

            } else if (serverCount == constantOne + 1) {
                replyComment3.setVisibility(GONE);
            }

            // Shows the remaining count only when a reUrl exists and not every reply is displayed.
            // For example, reCount 10 with 3 rows filled gives a tip for 7.
            if (!TextUtils.isEmpty(comment.reUrl) && comment.reCount != filledCount) {
                replyMoreView.setText(context.getResources().getString(R.string.reply_more_tip,
                        comment.reCount - filledCount));
                replyMoreLayout.setVisibility(VISIBLE);
            } else {
                replyMoreLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns 0 for a null or empty string or when nothing matches. Otherwise it parses the first
     * match with Integer.parseInt, which throws NumberFormatException if the matched text is not a
     * decimal int.
     */
    public int parseLevel(@Nullable String level) {
        int int_level = 0;
        if (!TextUtils.isEmpty(level)) {
            Matcher matcher = numberPattern.matcher(level);
            if (matcher.find()) {
                int_level = Integer.parseInt(matcher.group(0));
            }
        }
        return int_level;
    }

    /**
     * Ranks 1 to 3 each get their own badge image. Any other value, including 0 or negatives,
     * hides the badge.
     */
    private void setFanTag(int fansRank){
        switch (fansRank){
            case 1:{
                fanTagView.setVisibility(VISIBLE);
                fanTagView.setImageResource(R.drawable.z4);
                break;
            }
            case 2:{
                fanTagView.setVisibility(VISIBLE);
                fanTagView.setImageResource(R.drawable.z3);
                break;
            }
            case 3:{
                fanTagView.setVisibility(VISIBLE);
                fanTagView.setImageResource(R.drawable.z5);
                break;
            }
            default:
                fanTagView.setVisibility(GONE);
        }
    }

    /**
     * Runs only when the comment is not already praised and no earlier praise is pending. The
     * local count and icon are not updated here but in the animation listener's onAnimationStart.
     */
    private void praiseComment(Comment comment) {
        if ( comment.praiseState != ItemViewUrgeComment.constantOne &&  pendingPraiseId == -1 ) {
            playPraiseAnimation();
            pendingPraiseId = ScoreManager.getInstance().sendStringPairE(currentUser.getId(), comment.cid);

            if (callback != null)
                callback.onPraised(comment);
        }
    }

    /**
     * Adds four overlay images to the host's container: a particle, a ray, and two praise icons
     * sized to the measured praise icon. ActionAnimator then positions and animates them relative
     * to praiseImageView. The context must be an Activity because of the cast.
     */
    private void playPraiseAnimation() {
        if (callback == null)
            return;

        ImageView mImgIcon1 = new ImageView(context);
        ImageView mImgIcon2 = new ImageView(context);
        ImageView mImgIcon3 = new ImageView(context);
        ImageView mImgIcon4 = new ImageView(context);

        Drawable lightParticle = context.getResources().getDrawable(R.drawable.ye);
        Drawable rotateRay = context.getResources().getDrawable(R.drawable.yd);

        mImgIcon3.setImageDrawable(lightParticle);
        mImgIcon4.setImageDrawable(rotateRay);

        // The overlays go into the host's container, not into this item, so the animation can
        // extend past the row's bounds.
        ViewGroup root = callback.getContainer();

        root.addView(mImgIcon3, lightParticle.getIntrinsicWidth(), lightParticle.getIntrinsicHeight());
        root.addView(mImgIcon4, rotateRay.getIntrinsicWidth(), rotateRay.getIntrinsicHeight());
        root.addView(mImgIcon1, praiseImageView.getMeasuredWidth(), praiseImageView.getMeasuredHeight());
        root.addView(mImgIcon2, praiseImageView.getMeasuredWidth(), praiseImageView.getMeasuredHeight());

        mImgIcon1.setImageResource(R.drawable.w_);
        mImgIcon2.setImageResource(R.drawable.w_);

        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // This is an optimistic update: the count, the state and the icon change as soon
                // as the animation starts, without waiting for the request result.
                comment.praiseCount++;
                comment.praiseState = constantOne;
                praiseNumView.setVisibility(VISIBLE);
                praiseNumView.setText(String.valueOf(comment.praiseCount));
                praiseNumView.setTextColor(praisedColor);
                praiseImageView.setImageResource(R.drawable.w_);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the pending id here re-enables praise taps only after the animation has
                // finished.
                pendingPraiseId = -1;
                mImgIcon1.setVisibility(GONE);
            }
        };
        final ImageView[] targetArray = new ImageView[]{
                mImgIcon1, mImgIcon2, mImgIcon3, mImgIcon4
        };
        ActionAnimator.positionAndAnimate((Activity) context, targetArray, praiseImageView, adapter);
    }

    /**
     * headCount is the number of children wanted before replyMoreLayout, and tailCount the number
     * wanted after the third fixed row. Extra rows are removed into a pool, and missing rows reuse
     * pooled views before inflating new ones. For example, going from 4 head rows to 2 removes
     * children 3 and 2. If the tail then needs one row, it takes one of those two from the pool.
     */
    private void resizeReplyViews(int headCount, int tailCount) {
        int childCount = replyContainer.getChildCount();
        // The index of replyMoreLayout equals the number of children in front of it, which is the
        // current head count.
        int currentHeadCount = indexOfView(replyMoreLayout);
        // The number of children after replyTextViews[2] is the current tail count.
        int currentTailCount = childCount - indexOfView(replyTextViews[2]) - 1;
        LinkedList<TextView> releasePool = new LinkedList<>();
        // Head rows are removed from just before replyMoreLayout, moving backwards.
        if (currentHeadCount > headCount) {
            // Remove reply at head
            for (int i = currentHeadCount; i > headCount; i--) {
                final View v = replyContainer.getChildAt(i - 1);
                releasePool.add((TextView) v);
                replyContainer.removeView(v);
            }
        }
        // Tail rows are removed from the end of the container. childCount is decremented on each
        // pass so that the next removal targets the new last child.
        if (currentTailCount > tailCount) {
            // Remove reply at tail
            for (int i = currentTailCount; i > tailCount; i--, childCount--) {
                final View v = replyContainer.getChildAt(childCount - 1);
                releasePool.add((TextView) v);
                replyContainer.removeView(v);
            }
        }

        // Add reply.
        Context pc = replyContainer.getContext();

        // At head
        if (currentHeadCount < headCount) {
            for (; currentHeadCount < headCount; currentHeadCount++) {
                // Pooled views are reused first. A view is inflated and given the decoded
                // background color only when the pool is empty.
                TextView reusedView = releasePool.poll();
                if (reusedView == null) {
                    reusedView = (TextView) LayoutInflater.from(pc).inflate(R.layout.d2, null);
                    reusedView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
                }
                // Use specified layout params.
                LinearLayout.LayoutParams params = createReplyParams(replyItemMarginTop, replyItemMarginBottom);
                reusedView.setOnClickListener(this);
                // Inserting at currentHeadCount places each new row directly before
                // replyMoreLayout, after the existing head rows.
                replyContainer.addView(reusedView, currentHeadCount, params);
            }
        }

        // Then tail.
        if (currentTailCount < tailCount) {
            for (; currentTailCount < tailCount; currentTailCount++) {
                TextView reusedView = releasePool.poll();
                if (reusedView == null) {
                    reusedView = (TextView) LayoutInflater.from(pc).inflate(R.layout.d2, null);
                    reusedView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
                }
                // Use specified layout params.
                LinearLayout.LayoutParams params = createReplyParams(replyItemMarginTop, replyItemMarginBottom);
                reusedView.setOnClickListener(this);
                // Tail rows are appended at the end, after the third fixed row.
                replyContainer.addView(reusedView, params);
            }
        }
    }

    /**
     * Builds a full-width, wrap-height params object with the given top margin. The bottom margin
     * is added only on Lollipop and later, so older versions keep a bottom margin of 0.
     */
    @Nullable
    private LinearLayout.LayoutParams createReplyParams(int margin, int reservedMargin) {
        final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        if (isLollipop) {
            params.bottomMargin += reservedMargin;
        }
        return params;
    }

    /**
     * Matches by id, not by identity, and returns the first child whose id matches. When nothing
     * matches, it returns 0, which cannot be told apart from a match at index 0.
     */
    private int indexOfView(@Nullable View view) {
        int childCount = replyContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
            if (replyContainer.getChildAt(i).getId() == view.getId())
                return i;
        return 0;
    }

    /**
     * Builds either "nickname, reply text, target nickname, colon, comment" when there is a target
     * whose toAuthorType isn't 1, or "nickname, colon, comment" otherwise. It colors and bolds the
     * names, then inserts badge spans after each name. Null name and comment fields on the reply
     * are replaced with EMPTY, which changes the reply object itself.
     */
    @Nullable
    private CharSequence buildReplyText(Comment reply, @Nullable TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        boolean hasReplyTarget = !TextUtils.isEmpty(reply.toNickname) && reply.toAuthorType != constantOne;

        int replyColor = defaultCommentColor;
        if (reply.yearVip > 0)
            replyColor = vipNameColor;
        else if (reply.userType >= constantOne)
            replyColor = userTypeNameColor;
        final ForegroundColorSpan authorColorSpan = new ForegroundColorSpan(replyColor);

        float canvasTranslateY = 0;
        float spacingExtra = 1.f;
        // From Jelly Bean on, the text view's line spacing is copied so icon spans match it.
        // Before that, the defaults are extra 0 and multiplier 1. The local names are crossed
        // (spacingExtra holds the multiplier, canvasTranslateY holds the extra), and
        // createIconSpan takes its arguments in that order, so each value reaches the matching
        // setter.
        final boolean isJellyBeanOrEclair = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (isJellyBeanOrEclair) {
            canvasTranslateY = textView.getLineSpacingExtra();
            spacingExtra = textView.getLineSpacingMultiplier();
        }

        // 评论人昵称
        if (reply.nickname == null) reply.nickname = EMPTY;
        // 被评论人昵称
        if (reply.toNickname == null) reply.toNickname = EMPTY;
        // 评论内容
        if (reply.comment == null) reply.comment = EMPTY;

        // The target-name span starts two characters after the author's nickname. For example,
        // with nickname length 3 and toNickname length 2, it covers [5, 7).
        int endSlot = 0;
        if (hasReplyTarget) {
            spannableStringBuilder
                    .append(reply.nickname).append(context.getResources().getString(R.string.reply))
                    .append(reply.toNickname).append(":")
                    .append(reply.comment);

            // author
            spannableStringBuilder.setSpan(authorColorSpan, 0, reply.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null), 0, reply.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 被评论人昵称颜色
            int authorTargetColor = defaultCommentColor;
            // The target's level comes from toLevel. A year-VIP target gets its own color
            // resource, and a level of 1 or more gets the user-type color.
            final int targetLevel = parseLevel(reply.toLevel);
            if (reply.toYearVip > 0)
                authorTargetColor = context.getResources().getColor(R.color.txtcolor11);
            else if (targetLevel >= constantOne)
                authorTargetColor = userTypeNameColor;
            ForegroundColorSpan targetColorSpan = new ForegroundColorSpan(authorTargetColor);

            // 确定昵称结束位置
            endSlot = reply.nickname.length() + 2 + reply.toNickname.length();
            spannableStringBuilder.setSpan(targetColorSpan, reply.nickname.length() + 2, endSlot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null), reply.nickname.length() + 2, endSlot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Target icons are inserted right after the target name, before the colon. Each icon
            // inserted moves later insert positions by 3 through extraOffset.
            int iconInsertPosition = reply.nickname.length() + 2 + reply.toNickname.length();
            int extraOffset = 0;
            // Insert yearVip icon after target author name.
            if(reply.toYearVip > 0){
                spannableStringBuilder.insert(iconInsertPosition , "");
                spannableStringBuilder.setSpan(createIconSpan(R.drawable.yu, ImageSpan.ALIGN_BASELINE, spacingExtra, canvasTranslateY, textView),
                        iconInsertPosition + 1, iconInsertPosition + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                extraOffset += 2 + 1;
            }

            // user level icon
            // 被恢复人会员等级
            if (targetLevel >= constantOne) {
                // The level icon is inserted after any VIP icon, which is why extraOffset is
                // added. The span is set only when levelIconRes returns a positive resource id.
                spannableStringBuilder.insert( iconInsertPosition + extraOffset, "");
                // add user level icon span
                final int resId = CacheFiles.levelIconRes(targetLevel);
                if (resId > 0)
                    spannableStringBuilder.setSpan(createIconSpan(resId, ImageSpan.ALIGN_BASELINE, spacingExtra, canvasTranslateY, textView),
                            iconInsertPosition + 1 + extraOffset, iconInsertPosition + 2 + extraOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Without a reply target, the author color covers the nickname and the colon after it.
            spannableStringBuilder.append(reply.nickname).append(":").append(reply.comment);
            spannableStringBuilder.setSpan(authorColorSpan, 0, reply.nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Author badges are placed after the nickname, counted from nickname.length(), so they
        // land before the reply text or colon in either layout. For example, nickname length 3
        // with authorType 1 puts the icon span at [4, 5), and a following VIP icon is inserted at
        // 6 with its span at [7, 8).
        int extraOffset = 0;
        if (reply.authorType == 1) {
            spannableStringBuilder.insert(reply.nickname.length(), "");
            spannableStringBuilder.setSpan(createIconSpan(R.drawable.yh, ImageSpan.ALIGN_BASELINE, spacingExtra, canvasTranslateY,textView),
                    reply.nickname.length() + 1, reply.nickname.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            extraOffset += 2 + 1;
        }

        // Insert yearVip icon after nickname.
        if (reply.yearVip > 0) {
            // The VIP icon is placed after the author-type icon. extraOffset accounts for the
            // earlier insertion.
            spannableStringBuilder.insert(reply.nickname.length() + extraOffset, "");
            spannableStringBuilder.setSpan(createIconSpan(R.drawable.yu, ImageSpan.ALIGN_BASELINE, spacingExtra, canvasTranslateY,textView),
                    reply.nickname.length() + 1 + extraOffset, reply.nickname.length() + 2 + extraOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            extraOffset += 2 + 1;
        }

        // 评论人会员等级
        if (reply.userType >= constantOne) {
            // The author's level icon comes last, and its span is set only when levelIconRes
            // returns a positive id.
            spannableStringBuilder.insert( reply.nickname.length() + extraOffset, "");
            // add user level icon span
            final int resId = CacheFiles.levelIconRes(parseLevel(reply.level));
            if (resId > 0)
                spannableStringBuilder.setSpan(createIconSpan(resId, ImageSpan.ALIGN_BASELINE, spacingExtra, canvasTranslateY, textView),
                        reply.nickname.length() + 1 + extraOffset, reply.nickname.length() + 2 + extraOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Stores the reply and its parent cid as tags, which onClick uses to open the menu for this
     * row. The row is also made visible, undoing any earlier GONE from bindReplies.
     */
    private void fillReplyView(@Nullable final Comment reply, TextView textView, String cid) {
        textView.setText(buildReplyText(reply, textView));
        textView.setVisibility(VISIBLE);
        textView.setTag(R.id.tag_first, reply);
        textView.setTag(R.id.tag_second, cid);
    }

    /**
     * Uses the application context for the drawable span and attaches it to the target view.
     * Multiplier and extra line spacing are applied so the icon lines up with the text.
     */
    @Nullable
    private ImageSpan createIconSpan(int resId, int alignMode, float spacingMult, float spacingExtra, TextView view) {
        final DrawableSpan iconSpan = new DrawableSpan(context.getApplicationContext(), resId, alignMode);
        iconSpan.setSpacingExtra(spacingExtra);
        iconSpan.setSpacingMultiplier(spacingMult);
        iconSpan.attachTo(view);
        return iconSpan;
    }

    /**
     * Delivered only when a host is bound.
     */
    private void notifyReply(Comment comment) {
        if (callback != null) callback.onReply(comment);
    }

    /**
     * Shows an action sheet. REPLY and COPY are always offered. DELETE is offered only on reply
     * rows written by the current user, and REPORT only for other users' comments. Unused slots
     * become NONE. onClick opens this menu only when callback is non-null, so the actions below
     * use it without checking.
     */
    private void showCommentMenu(final Comment comment, final String cid, final View targetView, final boolean isReplyItem) {
        ActionSheet.Builder builder = new ActionSheet.Builder(getContext());
        ActionSheet.Action[] items = new ActionSheet.Action[] {
                ActionSheet.Action.REPLY,
                ActionSheet.Action.COPY,
                isReplyItem && TextUtils.equals(String.valueOf(comment.userId), UserManager.getRowIdString()) ? ActionSheet.Action.DELETE : ActionSheet.Action.NONE,
                !TextUtils.equals(String.valueOf(comment.userId), UserManager.getRowIdString()) ? ActionSheet.Action.REPORT : ActionSheet.Action.NONE
        };
        // The sheet is dismissed first. A reply action is posted 200 ms later when the view has a
        // handler, and runs immediately when it has none.
        builder.setActions(items).setOnActionClick((dialog, item) -> {
            dialog.dismiss();
            if (item == ActionSheet.Action.REPLY) {
                if (getHandler() != null)
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() { callback.onMenuAction(comment, cid, targetView); }
                    }, 200);
                else
                    callback.onMenuAction(comment, cid, targetView);

            } else if (item == ActionSheet.Action.DELETE) {
                // Level 1 selects the second confirmation message for deleting a reply. The reply
                // itself is passed along, so its own cid is deleted.
                confirmDelete(comment, constantOne);
            } else if (item == ActionSheet.Action.COPY) {
                // The toast appears only if copying the comment text succeeds.
                final boolean success = CacheFiles.copyText(getContext(), comment.comment);
                if (success)
                    ToastUtil.showTextToast(getContext(), getContext().getResources().getString(R.string.toast_copy_comment_success));
            } else if (item == ActionSheet.Action.REPORT) {
                // Collects the report fields under decoded keys: a 0 value, the author id, the
                // current user id, the comment id, and "nickname:comment". They are sent through
                // Analytics.
                final HashMap params = new HashMap<>();
                params.put(StringDecoder.decode(new byte[]{}), 0);
                params.put(StringDecoder.decode(new byte[]{}), comment.userId);
                params.put(StringDecoder.decode(new byte[]{}), currentUser.getId());
                params.put(StringDecoder.decode(new byte[]{}), comment.cid);
                params.put(StringDecoder.decode(new byte[]{}), comment.nickname + ":" + comment.comment);
                Analytics.track(getContext(), params);
            }
        })
                .build().show();
    }

    /**
     * Level 0 uses the first message (top-level comment), and any other level uses the second.
     * Only the positive button goes on to delete, passing the same comment, where null stands for
     * the bound comment.
     */
    private void confirmDelete(final Comment comment, int level) {
        DialogFactory.showConfirmTextDialog(getContext(),
                level == 0 ? getContext().getResources().getString(R.string.detail_comment_confirm_first) : getContext().getResources().getString(R.string.detail_comment_confirm_second),
                getContext().getResources().getString(R.string.download_manager_delete_confirm),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteComment(comment);
                }
            }
        }).show();
    }

    private void deleteComment(final Comment replyItem) {
        ArrayList<String> ids = new ArrayList<>();
        // Exactly one id is sent: the reply's cid, or the bound comment's cid when replyItem is
        // null.
        ids.add(replyItem == null ? comment.cid : replyItem.cid);

        new DeleteCommentTask<>()
                .setIds(ids)
                .setConverter(new ResponseConverter() {
                    @Override
                    public Object convert(@Nullable Object response) {
                        // The converter reduces the raw response to its integer code, which
                        // handleResult receives.
                        return extractCode((ApiResponse3<JsonElement>) response);
                    }

                    public Integer extractCode(@Nullable ApiResponse3<JsonElement> response) {
                        return response.code;
                    }
                })
                .subscribe(new ResponseSubscriber<Integer>() {
            @Override
            public void handleResult(Integer code) {
                // Only code 0 counts as success. The event's key is the parent comment's cid. Its
                // name is the reply's cid for reply deletions and null for top-level ones, and the
                // ordered flag is true only for replies, so listeners can tell the two cases
                // apart.
                if (code == 0) {
                    final RegistryStore registry = EventBus.getInstance();
                    final BaseEvent event = new BaseEvent.Builder()
                            .setAction(BaseEvent.EXTRA_KEY)
                            .setOrdered(replyItem != null)
                            .setKey(ItemViewUrgeComment.this.comment.cid)
                            .setName(replyItem != null ? replyItem.cid : null)
                            .build();
                    registry.post(event);
                }
            }

            @Override
            public void logResponse(@Nullable RequestError error) {
                // On a request error, shows a failure toast before the base class logs the error.
                ToastUtil.showResourceToast(getContext(), R.string.comment_delete_fail);
                super.logResponse(error);
            }
        });
    }
}
