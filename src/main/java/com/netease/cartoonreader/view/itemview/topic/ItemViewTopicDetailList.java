/*
 * Renders one topic post as a list item: the author's avatar, verification and tag icons, floor
 * and time, text or image content, praise count, and an inline list of replies with a load-more
 * row. bind() stores the PostAuthor in topicData and runs the fill steps. Taps are routed by one
 * listener to profile, gallery, praise, or operation events posted through EventBusHelper. Reply
 * pages are requested through ScoreManager, and the result arrives as an event that is applied
 * only when its requestId matches pendingLoadId. The event handlers change topicData.comments,
 * jcCount and reUrl together with the reply container's children, so the array, the rows and the
 * remaining-count text stay in step.
 */
package com.netease.cartoonreader.view.itemview.topic;

import app.core.Analytics;
import com.netease.d.bitmap.BitmapUtils2;
import com.netease.cartoonreader.util.AppUtils;
import app.core.CommentItem;
import app.core.CommentPage;
import app.core.EventBusHelper;
import com.netease.cartoonreader.transaction.data.TopicImgContent;
import app.core.ImageLoader;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PostAuthor;
import com.netease.cartoonreader.transaction.data.TopicMeta;
import app.core.ScoreManager;
import app.core.StringDecoder;
import app.core.ToastUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TopicDetailItemOperationEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.GalleryImgBrowserActivity;
import com.netease.cartoonreader.activity.TopicDetailActivity;
import com.netease.cartoonreader.activity.UserExternalPageActivity;
import com.netease.cartoonreader.view.ImageSpanTextView;
import com.netease.cartoonreader.view.TopicPraiseTextLayout;
import com.netease.cartoonreader.view.richtext.RichTextView;
import com.netease.cartoonreader.widget.CircularImageView;

public class ItemViewTopicDetailList extends LinearLayout {

    /**
     * Height-to-width threshold used when an image is large in both directions. For example,
     * 1000x600 gives 0.6, which is above it, so the image is fitted by height; 1000x400 gives 0.4,
     * so it is fitted by width.
     */
    private static final float longImageRatio = 0.468f;

    /**
     * Source kinds kept in sourceType. They choose which TopicDetailActivity method a praise calls
     * and how reply events are applied, and they are copied into every posted
     * TopicDetailItemOperationEvent.
     */
    public static final int sourceList = 1;
    public static final int sourceReply = 2;

    private int sourceType;

    /**
     * Id returned by ScoreManager.sendStringW for this view's outstanding reply-page request; it
     * stays -1 until the first load-more tap. Success and error events of type 485 act only when
     * their requestId equals it.
     */
    private int pendingLoadId = -1;

    private CircularImageView avatarView;
    private ImageView verifyIcon;
    private TextView nicknameView;
    private ImageView tagIcon1;
    private ImageView tagIcon2;
    private ImageView tagIcon3;
    private ImageView tagIcon4;
    private ImageView[] tagIcons;
    private TextView floorView;
    private TextView timeView;
    private ImageSpanTextView contentView;
    private ImageView contentImage;
    private TopicPraiseTextLayout praiseTextLayout;
    private ImageView praiseIcon;
    private LinearLayout replyContainer;
    private LinearLayout commentContentLayout;
    private TextView loadingView;      // 加载更多
    private TextView surplusView;       //还有多少回复
    private View loadMoreView;             // 加载更多布局
    /**
     * Image descriptor from the most recent bindImageContent call. The image click opens the
     * gallery with its url.
     */
    private TopicImgContent currentImage;

    /**
     * Assigned only by bind(), so it is null until the first bind despite the annotation; two
     * event handlers check for null before using it.
     */
    @NonNull
    private PostAuthor topicData;

    /**
     * Pixel bounds read from dimension resources in initViews. They decide whether an image is
     * shown at natural size or scaled to one of these bounds.
     */
    private int maxImageWidth;
    private int maxImageHeight;
    private LinearLayout.LayoutParams imageLayoutParams;

    private Context context;

    /**
     * Dispatches by view id. The avatar, image, praise icon and layout areas are wired in
     * initViews, reply rows in addReplyView/addReplyViewAt, and the load-more row in
     * addLoadMoreView. Several branches cast context to TopicDetailActivity, so this view needs to
     * be hosted by that activity.
     */
    @Nullable
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_profile:
                    try {
                        // userId is a string parsed to long; a parse or cast exception is caught
                        // and ignored, and then nothing opens.
                        UserExternalPageActivity.start(context, Long.parseLong(topicData.userId));
                        Analytics.resetAll(StringDecoder.decode(new byte[]{}), ((TopicDetailActivity) context).getTopicId());
                    } catch (Exception e) {

                    }
                    break;
                case R.id.praise_icon:
                    onPraiseClick(v);
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), ((TopicDetailActivity) context).getTopicId());
                    break;
                case R.id.comment_content_layout:
                case R.id.top_info_layout:
                case R.id.time_layout:
                    onCommentContentClick();
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), ((TopicDetailActivity) context).getTopicId());
                    break;
                case R.id.reply_item:
                    onReplyClick(v);
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), ((TopicDetailActivity) context).getTopicId());
                    break;
                case R.id.img:
                    // Uses the url of the last bound image, so a post whose image came only from a
                    // local path passes that descriptor's url field as it is.
                    GalleryImgBrowserActivity.start(context, ((TopicDetailActivity) context).getTopicId(), currentImage.url);
                    break;
                case R.id.reply_load_more:
                    // Disables the row and shows the loading text so repeated taps can't send
                    // duplicate requests; showLoadMoreIdle re-enables it when a matching success
                    // or error event arrives.
                    showLoadMoreLoading();
                    // The row's tag is the next-page address, set from reUrl in addLoadMoreView or
                    // from replyPage.next after a page is applied.
                    pendingLoadId = ScoreManager.getInstance().sendStringW((String) v.getTag());
                    break;
            }
        }
    };

    /**
     * Inflation constructor; the context is kept for resources, inflating reply rows and the
     * activity casts in the click and praise paths.
     */
    public ItemViewTopicDetailList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation finishes, so lookups and listener wiring happen
        // here; bind() relies on them being set.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        avatarView = (CircularImageView) findViewById(R.id.user_profile);
        avatarView.setOnClickListener(clickListener);
        verifyIcon = (ImageView) findViewById(R.id.verify);
        nicknameView = (TextView) findViewById(R.id.nickname);
        tagIcon1 = (ImageView) findViewById(R.id.ic_1);
        tagIcon2 = (ImageView) findViewById(R.id.ic_2);
        tagIcon3 = (ImageView) findViewById(R.id.ic_3);
        tagIcon4 = (ImageView) findViewById(R.id.ic_4);
        // Slots that setUserTag fills in order from index 0.
        tagIcons = new ImageView[]{tagIcon1, tagIcon2, tagIcon3, tagIcon4};
        floorView = (TextView) findViewById(R.id.floor);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (ImageSpanTextView) findViewById(R.id.content);
        contentImage = (ImageView) findViewById(R.id.img);
        contentImage.setOnClickListener(clickListener);
        praiseTextLayout = (TopicPraiseTextLayout) findViewById(R.id.topic_praise_text_Layout);
        praiseIcon = (ImageView) findViewById(R.id.praise_icon);
        praiseIcon.setOnClickListener(clickListener);
        replyContainer = (LinearLayout) findViewById(R.id.reply_container);
        commentContentLayout = (LinearLayout) findViewById(R.id.comment_content_layout);
        commentContentLayout.setOnClickListener(clickListener);
        findViewById(R.id.top_info_layout).setOnClickListener(clickListener);
        findViewById(R.id.time_layout).setOnClickListener(clickListener);

        // Upper bounds for image display, read once per inflation.
        maxImageWidth = context.getResources().getDimensionPixelSize(R.dimen.mm);
        maxImageHeight = context.getResources().getDimensionPixelSize(R.dimen.ml);
    }

    @NonNull
    public PostAuthor getData() {
        return topicData;
    }

    public void bind(@NonNull PostAuthor data, int source) {
        // A null argument leaves the previous binding on screen untouched.
        if (data == null) {
            return;
        }

        // sourceType and topicData are set before the fill steps because updateContents,
        // renderReplies and later click handlers read them from the fields.
        sourceType = source;
        topicData = data;

        // 头像
        ImageLoader.loadImage(avatarView, data.avatar, R.drawable.u9);

        // 认证
        if (data.verify == 1) {
            verifyIcon.setVisibility(View.VISIBLE);
        } else {
            verifyIcon.setVisibility(View.GONE);
        }

        // 昵称
        String nickName = data.nickname;
        String nickNameShow = nickName;     //昵称显示的字符
        // 超出十位的用户名显示十位加省略号
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
            nickNameShow = nickName.substring(0, 10) + "...";
        }
        nicknameView.setText(nickNameShow);
        // 标签(漫画官方 漫画作者, vip, 等级)
        setUserTag(data);

        // 楼数, 时间
        floorView.setText(String.format(contentView.getResources().getString(R.string.topic_floor), data.floor));
        timeView.setText(AppUtils.formatTime(data.time));

        // 喜欢的数量
        if (data.jrCount > 0) {
            praiseTextLayout.setVisibility(View.VISIBLE);
        } else {
            praiseTextLayout.setVisibility(View.INVISIBLE);
        }
        praiseTextLayout.setCount(data.jrCount);

        // 内容
        updateContents();
        // 更新赞按钮状态
        updatePraiseState();

        // 更新所有回复
        renderReplies(topicData.comments);
    }

    /**
     * Hides all four tag slots, then collects up to four drawables in priority order and shows
     * only the slots used. For example, a comic author with yearVip fills slot 0 with yh and slot
     * 1 with yv, and slots 2 and 3 stay invisible. The nickname color switches to txtcolor1 when
     * yearVip is set or a level icon exists.
     */
    private void setUserTag(PostAuthor data) {
        tagIcon1.setVisibility(View.INVISIBLE);
        tagIcon2.setVisibility(View.INVISIBLE);
        tagIcon3.setVisibility(View.INVISIBLE);
        tagIcon4.setVisibility(View.INVISIBLE);

        int tagIndex = 0;
        int[] tagIconSrc = new int[4];

        // 漫画官方 > 漫画作者 > vip > 等级
        if (data.isAuthor == 1) {
            tagIconSrc[tagIndex] = R.drawable.yj;
            ++tagIndex;
        }
        if (data.isComicAuthor == 1) {
            tagIconSrc[tagIndex] = R.drawable.yh;
            ++tagIndex;
        }

        int userNickTextColor;
        userNickTextColor = context.getResources().getColor(R.color.tx_color_a6acae);

        if (data.yearVip == 1) {
            userNickTextColor = context.getResources().getColor(R.color.txtcolor1);
            tagIconSrc[tagIndex] = R.drawable.yv;
            ++tagIndex;
        }
        int levelIcon = AppUtils.getLevelIcon(data.level);
        // getLevelIcon returns 0 when there is no icon for the level, and then no slot is used.
        if (levelIcon != 0) {
            userNickTextColor = context.getResources().getColor(R.color.txtcolor1);
            tagIconSrc[tagIndex] = levelIcon;
            ++tagIndex;
        }

        nicknameView.setTextColor(userNickTextColor);

        for (int i = 0; i < tagIndex; i++) {
            tagIcons[i].setVisibility(View.VISIBLE);
            tagIcons[i].setImageResource(tagIconSrc[i]);
        }
    }

    /**
     * 更新赞按钮状态
     */
    private void updatePraiseState() {
        // Values other than 0 and 1 match no case and leave the icon state from the previous
        // binding.
        switch (topicData.recommended) {
            case 0:    // 没有点过赞
                praiseIcon.setSelected(false);
                praiseIcon.setEnabled(true);
                praiseTextLayout.resetPraise();
                break;
            case 1:    // 点过赞
                praiseIcon.setSelected(true);
                praiseIcon.setEnabled(false);
                praiseTextLayout.highlightPraise();
                break;
        }

    }

    /**
     * 单独填充话题内容
     */
    private void updateContents() {
        // Walks every content item. Each text item overwrites contentView and each image item
        // rebinds contentImage and currentImage, so the last one of each kind is what shows. Null
        // or empty contents hide both views.
        boolean hasText = false;
        boolean hasImage = false;

        //内容 就要先看看是否有图.
        TopicMeta[] contents = topicData.contents;

        if (contents != null && contents.length > 0) {
            for (TopicMeta item : contents) {
                if ("img".equals(item.type)) {
                    hasImage = true;
                    bindImageContent(item);
                } else {
                    hasText = true;
                    bindTextContent(item);
                }
            }
        }

        // 填充完了文字看看是否有图
        if (hasText) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (hasImage) {
            contentImage.setVisibility(VISIBLE);
        } else {
            contentImage.setVisibility(GONE);
        }
    }

    private void bindTextContent(TopicMeta content) {
        contentView.setText(content.content);
    }

    private void bindImageContent(TopicMeta content) {
        // Only the first entry of imgs is used.
        TopicImgContent imgInfo = content.imgs[0];

        // Assigned before the null check, so a null entry also replaces the previous image
        // reference.
        currentImage = imgInfo;
        if (imgInfo == null) {
            return;
        }
        int w = imgInfo.width;
        int h = imgInfo.height;

        // Compares three times the natural size with the bounds. With bounds of 600x400, a 300x200
        // image gives 900>600 and 600>400, and its ratio of 0.667 chooses fit-height; a 150x100
        // image passes neither test and is shown at natural size.
        if (w * 3 > maxImageWidth && h * 3 > maxImageHeight) {
            if (h * 1.0f / w > longImageRatio) { // 长图片, 显示框高度固定, 适应宽度
                bindImageFitHeight(imgInfo);
            } else {   // 宽图, 显示框宽度固定, 适应高度
                bindImageFitWidth(imgInfo);
            }
        } else if (w * 3 > maxImageWidth) { // 宽图
            bindImageFitWidth(imgInfo);
        } else if (h * 3 > maxImageHeight) {
            bindImageFitHeight(imgInfo);
        } else {
            // Natural pixel size is used as the canvas.
            int canvasWidth = w;
            int canvasHeight = h;
            //图片的大小显示原大小
            imageLayoutParams = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
            imageLayoutParams.width = canvasWidth;
            imageLayoutParams.height = canvasHeight;
            // A remote url is preferred. Otherwise a local path is decoded with sampling to the
            // canvas size. If both are empty, only the layout size changes.
            if (!TextUtils.isEmpty(imgInfo.url)) {
                ImageLoader2.loadScaledImage(contentImage, imgInfo.url, canvasWidth, canvasHeight, R.drawable.xu);
            } else if (!TextUtils.isEmpty(imgInfo.path)) {
                Bitmap map = BitmapUtils2.decodeFileSampled(imgInfo.path, canvasWidth, canvasHeight);
                if (map != null) {
                    contentImage.setImageBitmap(map);
                }
            }
        }
    }

    private void bindImageFitWidth(TopicImgContent info) {
        //图片的大小变为适应屏幕
        int canvasWidth = maxImageWidth;
        int h = info.height;
        int w = info.width;
        // Width is pinned to maxImageWidth and height scales by h/w. For example, with a bound of
        // 600, a 1200x900 image gets 600x450.
        int canvasHeight = (int) (h * 1.0f * canvasWidth / w);

        imageLayoutParams = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
        imageLayoutParams.width = canvasWidth;
        imageLayoutParams.height = canvasHeight;
        if (!TextUtils.isEmpty(info.url)) {
            ImageLoader2.loadScaledImage(contentImage, info.url, canvasWidth, canvasHeight, R.drawable.xu);
        } else if (!TextUtils.isEmpty(info.path)) {
            Bitmap map = BitmapUtils2.decodeFileSampled(info.path, canvasWidth, canvasHeight);
            if (map != null) {
                contentImage.setImageBitmap(map);
            }
        }
    }

    private void bindImageFitHeight(TopicImgContent info) {
        int canvasHeight = maxImageHeight;
        int h = info.height;
        int w = info.width;
        // Height is pinned to maxImageHeight and width scales by w/h. For example, with a bound of
        // 400, a 300x600 image gets 200x400.
        int canvasWidth = (int) (w * 1.0f * canvasHeight / h);
        //图片的大小变为适应屏幕
        imageLayoutParams = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
        imageLayoutParams.width = canvasWidth;
        imageLayoutParams.height = canvasHeight;

        if (!TextUtils.isEmpty(info.url)) {
            ImageLoader2.loadScaledImage(contentImage, info.url, canvasWidth, canvasHeight, R.drawable.xu);
        } else if (!TextUtils.isEmpty(info.path)) {
            Bitmap map = BitmapUtils2.decodeFileSampled(info.path, canvasWidth, canvasHeight);
            if (map != null) {
                contentImage.setImageBitmap(map);
            }
        }
    }

    private void renderReplies(@NonNull CommentItem[] comments) {
        // Rebuilds from scratch, so every call discards the earlier rows, including any load-more
        // row.
        replyContainer.removeAllViews();
        // 如果没有评论, 评论区域直接为gone.

        if (comments != null && comments.length > 0) {
            replyContainer.setVisibility(View.VISIBLE);
            for (CommentItem item : comments) {
                addReplyView(item);
            }

            // The row appears only when the total exceeds 3 and exceeds what is held. It is
            // inserted before the last reply. For example, 3 replies with jcCount 10 give children
            // r0, r1, load-more, r2, and the paging code relies on that order.
            if (topicData.jcCount > 3 && topicData.jcCount > comments.length) {
                addLoadMoreView();
                replyContainer.addView(loadMoreView, comments.length - 1);
            }
        } else {
            replyContainer.setVisibility(View.GONE);
        }
    }

    private void addLoadMoreView() {
        // A fresh row is inflated on every render; its tag carries reUrl for the click handler.
        loadMoreView = View.inflate(context, R.layout.ib, null);
        loadMoreView.setTag(topicData.reUrl);
        loadMoreView.setOnClickListener(clickListener);
        loadingView = (TextView) loadMoreView.findViewById(R.id.loading);
        surplusView = (TextView) loadMoreView.findViewById(R.id.surplus);
        // The remaining count is jcCount minus the number of replies held, so it must run after
        // topicData.comments is current.
        setLoadTip(topicData.comments.length);
    }

    private void addReplyView(@Nullable CommentItem comment) {
        // The tag keeps the CommentItem so onReplyClick can recover which reply was tapped.
        RichTextView itemView = (RichTextView) View.inflate(context, R.layout.ia, null);
        itemView.setOnClickListener(clickListener);
        bindReplyText(itemView, comment); // 给昵称着色.
        itemView.setTag(comment);

        replyContainer.addView(itemView);
    }

    /**
     * Same as addReplyView but inserts at a position; appendReplyPage uses it to place new rows
     * ahead of the load-more row.
     */
    private void addReplyViewAt(@Nullable CommentItem comment, int index) {
        RichTextView itemView = (RichTextView) View.inflate(context, R.layout.ia, null);
        itemView.setOnClickListener(clickListener);
        bindReplyText(itemView, comment); // 给昵称着色.
        itemView.setTag(comment);

        replyContainer.addView(itemView, index);
    }

    /**
     * Used when every reply is loaded. It grows the array, the total and the rows together, adding
     * the new row at the end.
     */
    private void appendReply(@Nullable CommentItem comment) {
        replyContainer.setVisibility(View.VISIBLE);
        topicData.comments = appendToArray(topicData.comments, comment);
        topicData.jcCount++;
        addReplyView(comment);
    }


    /**
     * Used while replies are still pending. The newest reply replaces the last visible row (the
     * one after the load-more row) and the last array slot instead of growing the list, and the
     * total rises by one. For example, with 3 held and jcCount 10, jcCount becomes 11 and the tip
     * shows 8 remaining.
     */
    private void updateLastReply(@Nullable CommentItem comment) {
        RichTextView lastRichTextView = (RichTextView) replyContainer.getChildAt(replyContainer.getChildCount() - 1);

        bindReplyText(lastRichTextView, comment);
        lastRichTextView.setTag(comment);
        int len = topicData.comments.length;
        topicData.comments[len - 1] = comment;
        topicData.jcCount++;
        setLoadTip(len);
    }

    // 绑定回复文字内容
    private void bindReplyText(@Nullable RichTextView replyView, CommentItem comment) {
        // A reply with no target, or whose target is the post author, uses the single-name form;
        // any other target gets the two-name form.
        if (TextUtils.isEmpty(comment.toNickname) || comment.toNickname.equals(topicData.nickname)) {
            // XXX : 昵称 VIP 等级图标 : 回复内容
            replyView.setRichText(buildCommentSpan(comment));
        } else {
            // XXX : 昵称 VIP 等级图标 回复 昵称 VIP 等级图标 : 回复内容
            replyView.setRichText(buildReplyToSpan(comment));
        }
    }

    /**
     * Appends " [vipN]" when getVipLevel gives a nonzero level; for example, a level mapping to 3
     * appends " [vip3]". The return value decides the name color in the span builders.
     */
    private boolean appendVipTag(@Nullable StringBuilder builder, @Nullable String level) {
        int vipLevel = AppUtils.getVipLevel(level);
        if (vipLevel != 0) {
            builder.append(" ");
            builder.append("[");
            builder.append("vip").append(vipLevel);
            builder.append("]");
            return true;
        }
        return false;
    }

    /**
     * Builds "nickname, optional marker segments, vip tag, ' : ', comment" and colors only
     * characters 0 to nickname.length(), so the markers and text keep the default color. An empty
     * nickname returns null.
     */
    private SpannableStringBuilder buildCommentSpan(CommentItem comment) {
        if (!TextUtils.isEmpty(comment.nickname)) {
            StringBuilder builder = new StringBuilder(comment.nickname);

            if (comment.isAuthor == 1) {
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));
            }
            if (comment.isComicAuthor == 1) {
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));
            }
            if (comment.yearVip == 1)
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));

            boolean vipTag = appendVipTag(builder, comment.level);

            builder.append(" ").append(":").append(" ").
                    append(comment.comment);

            SpannableStringBuilder vipSpan = new SpannableStringBuilder(builder);
            int nameColor = context.getResources().getColor(R.color.tx_color_56b1e8);
            if (vipTag) {
                nameColor = context.getResources().getColor(R.color.txtcolor1);
            }
            vipSpan.setSpan(new ForegroundColorSpan(nameColor), 0, comment.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return vipSpan;
        }
        return null;
    }

    /**
     * Same layout with the reply string and target nickname inserted before the target's markers.
     * startIndex and endIndex are captured around toNickname so the second color span covers only
     * the target name. Each name turns txtcolor1 when its own vip tag was appended.
     */
    private SpannableStringBuilder buildReplyToSpan(CommentItem comment) {
        if (!TextUtils.isEmpty(comment.nickname)) {
            StringBuilder builder = new StringBuilder(comment.nickname);

            if (comment.isAuthor == 1) {
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));
            }
            if (comment.isComicAuthor == 1) {
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));
            }
            if (comment.yearVip == 1)
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));

            boolean pVip = appendVipTag(builder, comment.level);

            builder.append(" ").append(context.getString(R.string.reply));

            int startIndex = builder.length();

            builder.append(comment.toNickname);
            int endIndex = builder.length();

            if (comment.toYearVip == 1)
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));
            if (comment.toIsComicAuthor == 1) {
                builder.append(" ").append(StringDecoder.decode(new byte[]{}));
            }

            boolean tVip = appendVipTag(builder, comment.toLevel);
            builder.append(" ").append(":").append(" ").append(comment.comment);

            SpannableStringBuilder vipSpan = new SpannableStringBuilder(builder);

            int pColor = context.getResources().getColor(R.color.tx_color_56b1e8);
            int tColor = pColor;

            if (pVip) {
                pColor = contentView.getResources().getColor(R.color.txtcolor1);
            }

            if (tVip) {
                tColor = contentView.getResources().getColor(R.color.txtcolor1);
            }

            vipSpan.setSpan(new ForegroundColorSpan(pColor), 0, comment.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipSpan.setSpan(new ForegroundColorSpan(tColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return vipSpan;
        }
        return null;
    }

    public boolean isAllCommentsLoaded() {
        // A null array counts as 0 held. For example, jcCount 5 with 3 held returns false, and
        // jcCount 3 with 3 held returns true.
        int currentReplyCount = topicData.comments == null ? 0 : topicData.comments.length;
        return topicData.jcCount - currentReplyCount <= 0;
    }

    /**
     * Updates the UI first by marking the icon selected and disabled and showing jrCount + 1. Then
     * it increments the data so a later bind shows the same count. The activity is told according
     * to the source, and an event of type 1 carries the tapped view's window position.
     */
    private void onPraiseClick(@Nullable View v) {
        // 点过赞的表现方式
        praiseIcon.setSelected(true);
        praiseIcon.setEnabled(false);

        praiseTextLayout.setVisibility(View.VISIBLE);
        // 喜欢+1
        praiseTextLayout.showIncrement(topicData.jrCount + 1);

        // 计入数据
        topicData.jrCount++;
        topicData.recommended = 1;

        switch (sourceType) {
            case sourceList:
                ((TopicDetailActivity) context).updateCurrentComment(topicData);
                break;
            case sourceReply:
                ((TopicDetailActivity) context).markCommentRecommended(topicData);
                break;
        }

        int[] location = new int[2];
        v.getLocationInWindow(location);
        EventBusHelper.getInstance().post(new TopicDetailItemOperationEvent(1,
                String.valueOf(topicData.jid), location[0], location[1], sourceType));
    }

    /**
     * The tag holds the CommentItem set in addReplyView or addReplyViewAt.
     */
    private void onReplyClick(View v) {
        CommentItem comment = (CommentItem) v.getTag();
        reportReplyOperation(getWindowY(v), comment);
    }

    private void onCommentContentClick() {
        reportTopicOperation(getWindowY(commentContentLayout));
    }

    /**
     * Returns only the y coordinate within the window, which the operation events carry.
     */
    private int getWindowY(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Type 2 describes the post itself and passes 0L where a reply operation passes the reply's
     * cid.
     */
    private void reportTopicOperation(int pointY) {
        EventBusHelper.getInstance().post(new TopicDetailItemOperationEvent(
                2, pointY,
                String.valueOf(topicData.jid), topicData.nickname, 0L, topicData.userId, sourceType));
    }

    /**
     * Type 3 carries the tapped reply's nickname, cid and userId alongside the topic id.
     */
    private void reportReplyOperation(int pointY, CommentItem comment) {
        EventBusHelper.getInstance().post(new TopicDetailItemOperationEvent(3,
                pointY, String.valueOf(topicData.jid), comment.nickname, comment.cid, comment.userId, sourceType));
    }

    /**
     * Returns a new array one longer with item at the end. A null or empty source yields a
     * single-element array. For example, [a,b] plus c gives [a,b,c].
     */
    @Nullable
    private CommentItem[] appendToArray(@NonNull CommentItem[] source, CommentItem item) {
        if (source == null || source.length == 0) {
            return new CommentItem[]{item};
        }

        int len = source.length;
        CommentItem[] result = new CommentItem[len + 1];

        int index = 0;
        for (CommentItem node : source) {
            result[index] = node;
            ++index;
        }
        result[index] = item;

        return result;
    }

    /**
     * Keeps array1's last element at the end, matching the row order where the last reply sits
     * after the load-more row. For example, [a,b,c] merged with [x,y] gives [a,b,x,y,c].
     */
    @Nullable
    private CommentItem[] mergeReplyArrays(CommentItem[] array1, CommentItem[] array2) {
        CommentItem[] resultArray = new CommentItem[array1.length + array2.length];

        int index = 0;
        for (int i = 0; i < array1.length - 1; i++) {
            resultArray[i] = array1[i];
            ++index;
        }

        for (CommentItem node : array2) {
            resultArray[index] = node;
            ++index;
        }

        resultArray[index] = array1[array1.length - 1];
        return resultArray;
    }

    /**
     * Applied when exactly 3 replies are held. It replaces them with the page and keeps the
     * previously last reply pinned at the end while more remain. renderReplies runs before
     * topicData is updated, so the new row's tip and tag start from old values and are overwritten
     * just after. For example, jcCount 20 with a 10-item page holds 11 replies and shows 9
     * remaining.
     */
    private void applyReplyPage(CommentPage replyPage) {
        int len = topicData.comments.length;
        CommentItem last = topicData.comments[len - 1];

        if (topicData.jcCount > replyPage.comments.length) {
            // 保留最后一条, 加入新的回复
            CommentItem[] newAddedArray = appendToArray(replyPage.comments, last);
            renderReplies(newAddedArray);
            topicData.comments = newAddedArray;
            topicData.reUrl = replyPage.next;
            setLoadTip(newAddedArray.length);
            loadMoreView.setTag(replyPage.next);
        } else {
            // The page covers everything, so it is shown alone, the next address is cleared, and
            // no load-more row is left in the container.
            renderReplies(replyPage.comments);
            topicData.comments = replyPage.comments;
            topicData.reUrl = null;
            replyContainer.removeView(loadMoreView);
        }
    }

    private void appendReplyPage(CommentPage replyPage) {
        // Counts held replies minus the pinned last one plus the new page, to compare against the
        // total.
        int currentCount = topicData.comments.length - 1 + replyPage.comments.length;
        if (topicData.jcCount > currentCount) {
            // In the order built by renderReplies, index len - 1 is the load-more row, so
            // inserting there and counting up places the new rows just before it.
            int start = topicData.comments.length - 1;

            for (CommentItem item : replyPage.comments) {
                addReplyViewAt(item, start);
                start++;
            }

            topicData.comments = mergeReplyArrays(topicData.comments, replyPage.comments);

            topicData.reUrl = replyPage.next;
            loadMoreView.setTag(replyPage.next);
            int len = topicData.comments.length;
            setLoadTip(len);

            // Removes the row once the merged array reaches the total.
            int surplus = topicData.jcCount - len;
            if (surplus <= 0) {
                replyContainer.removeView(loadMoreView);
            }
        } else {
            int len = topicData.comments.length;
            // Index len is the pinned last reply in that child order. It is removed together with
            // the load-more row before the page replies are appended at the end.
            replyContainer.removeViewAt(len);
            replyContainer.removeView(loadMoreView);
            for (CommentItem item : replyPage.comments) {
                addReplyView(item);
            }

            topicData.comments = mergeReplyArrays(topicData.comments, replyPage.comments);

            topicData.reUrl = null;
        }
    }

    private void setLoadTip(int len) {
        // surplusView exists only after addLoadMoreView has inflated a row, so calls before that
        // do nothing. For example, jcCount 10 with len 3 shows 7.
        if (surplusView != null) {
            surplusView.setText(String.format(context.getString(R.string.topic_comment_reply_surplus), topicData.jcCount - len));
        }
    }

    /**
     * Called through EventBusHelper while this view is registered. Type 477 carries a CommentItem
     * and is ignored unless its jid matches this post. Type 485 carries a CommentPage for this
     * view's own request.
     */
    public void onEventMainThread(@Nullable SuccessMessageEvent e) {
        switch (e.type) {
            case 477:
                if (e.payload != null) {
                    final CommentItem reply = (CommentItem) e.payload;

                    if (topicData == null || reply.jid != topicData.jid) {
                        break;
                    }

                    // commentType 1 is handled per sourceType; commentType 2 is applied directly
                    // to this view.
                    switch (reply.commentType) {
                        // 列表回复源
                        case 1:
                            switch (sourceType) {
                                case sourceList:
                                    ((TopicDetailActivity) context).appendToCurrentComment(reply);
                                    if (isAllCommentsLoaded()) {
                                        appendReply(reply);
                                    } else {
                                        updateLastReply(reply);
                                    }
                                    break;
                                case sourceReply:
                                    // Work is deferred 50 ms on a Handler of the current thread.
                                    // This branch changes only the rows and tip, not
                                    // topicData.comments or jcCount.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAllCommentsLoaded()) {
                                                replyContainer.setVisibility(View.VISIBLE);
                                                addReplyView(reply);
                                            } else {
                                                RichTextView lastRichTextView = (RichTextView) replyContainer.getChildAt(replyContainer.getChildCount() - 1);

                                                bindReplyText(lastRichTextView, reply);
                                                lastRichTextView.setTag(reply);
                                                setLoadTip(topicData.comments.length);
                                            }
                                        }
                                    }, 50);
                                    break;
                            }
                            break;

                        // 回复源
                        case 2:
                            if (isAllCommentsLoaded()) {
                                appendReply(reply);
                            } else {
                                updateLastReply(reply);
                            }
                            break;
                    }
                }

                break;

            case 485:
                if (pendingLoadId == e.requestId && e.payload != null) {
                    final CommentPage page = (CommentPage) e.payload;

                    // 加载"回复"区域的回复
                    if (topicData.comments.length == 3) {
                        applyReplyPage(page);
                    } else {
                        appendReplyPage(page);
                    }

                    // Resets the row for both branches, after the new tip text is set.
                    showLoadMoreIdle();
                }
                break;
        }
    }

    public void onEventMainThread(@Nullable TopicDetailItemOperationEvent e) {
        switch (e.type) {
            case 1:
                // Reflects a praise made elsewhere for this topic. It shows the stored jrCount
                // without incrementing it.
                if (topicData != null && e.topicId.equals(String.valueOf(topicData.jid))) {
                    // 被外部成功投票后
                    if (e.state == 1) {
                        praiseIcon.setSelected(true);
                        praiseIcon.setEnabled(false);
                        praiseTextLayout.setVisibility(View.VISIBLE);
                        // 喜欢数量
                        praiseTextLayout.setCount(topicData.jrCount);
                    }
                }
                break;
        }
    }

    public void onEventMainThread(@Nullable ErrorMessageEvent e) {
        switch (e.type) {
            case 485:
                // Only this view's own failed request resets the row and shows the failure toast.
                if (pendingLoadId == e.requestId) {
                    showLoadMoreIdle();
                    ToastUtil.showResourceToast(context, R.string.common_load_fail);
                }
                break;
            case 477:
                // Every type-477 error resets the row, with no request-id check.
                showLoadMoreIdle();
                break;
        }
    }

    /**
     * Uses the row and text views created in addLoadMoreView.
     */
    private void showLoadMoreLoading() {
        loadMoreView.setEnabled(false);
        surplusView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showLoadMoreIdle() {
        loadMoreView.setEnabled(true);
        loadingView.setVisibility(View.GONE);
        surplusView.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering on attach and unregistering on detach keep event delivery limited to the
        // time the view is in a window.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBusHelper.unregister(this);
    }
}
