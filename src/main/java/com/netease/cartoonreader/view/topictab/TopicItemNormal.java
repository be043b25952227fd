/*
 * Binds one topic post into a list row: author avatar, name and badge, rich-text title, summary,
 * time, praise and comment counts, and vote marker, then fills the media child views supplied by
 * the caller. onFinishInflate must run before bindData, because bindData reads the views it finds.
 * setMediaViews must be called before bindData so that image or video data lands in the supplied
 * children. The row, the praise icon and, outside list type 3, the avatar and badge send their
 * clicks to onClick. onClick then opens the author page, records a praise, toggles selection in
 * check mode, or opens the topic detail. Praise and selection changes are written back into the
 * bound PostDetail and TopicItemInfo, so a rebind shows them.
 */
package com.netease.cartoonreader.view.topictab;

import app.core.Analytics;
import com.netease.cartoonreader.util.AppUtils;
import app.core.EventBus;
import app.core.ImageLoader;
import app.core.MediaSource;
import app.core.NonNull;
import app.core.PostDetail;
import app.core.RichTextClickListener;
import app.core.RichTextLinkMovement;
import app.core.StringDecoder;
import app.core.TopicItemInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.util.RichTextClickEvent;
import com.valtazo.util.TopicHomeOperation;
import com.valtazo.util.TopicItemCheckEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.TopicDetailActivity;
import com.netease.cartoonreader.activity.UserExternalPageActivity;
import com.netease.cartoonreader.view.TopicPraiseTextLayout;
import com.netease.cartoonreader.view.richtext.RichTextView;
import com.netease.exposurestatis.view.ExposureFrameLayout;
import com.wm.netease.skin.view.SkinCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用话题
 */

public class TopicItemNormal extends ExposureFrameLayout implements View.OnClickListener {
    private ImageView userProfile;
    private TextView userName;
    private ImageView userTag;
    private TextView praiseNum;
    private TextView timeView;
    private TextView commentNum;
    private RichTextView titleView;
    private TextView desView;
    private ImageView praiseIcon;
    private LinearLayout contentLayout;
    private PostDetail topic;
    @NonNull
    private List<View> mediaViews = new ArrayList<>();

    private View voteView;

    private TopicPraiseTextLayout praiseTextLayout;
    private SkinCheckBox checkBox;
    private boolean checkMode;
    /**
     * Selects click behaviour. Type 3 skips the avatar and badge listeners in bindData, types 3
     * and 4 pick the selection event in check mode, and types 1 and 2 add an analytics call when
     * the detail opens; the value also travels in the title's click event.
     */
    private int listType;
    private TopicItemInfo itemInfo;

    public TopicItemNormal(Context context) {
        super(context);
    }

    public TopicItemNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicItemNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.content_layout);
        userProfile = findViewById(R.id.user_profile);
        userName = findViewById(R.id.user_name);
        userTag = findViewById(R.id.user_tag);
        voteView = findViewById(R.id.vote);
        titleView = findViewById(R.id.title);
        desView = findViewById(R.id.des);
        timeView = findViewById(R.id.time);

        commentNum = findViewById(R.id.comment_num);
        praiseTextLayout = findViewById(R.id.topic_praise_text_Layout);
        praiseNum = findViewById(R.id.praise_num);
        praiseIcon = findViewById(R.id.praise_icon);
        // The whole row and the praise icon share this listener. onClick tells them apart by view
        // id, and a click on the row falls to the default branch.
        setOnClickListener(this);
        praiseIcon.setOnClickListener(this);

        checkBox = findViewById(R.id.check);//仅在选择模式可见
    }

    @Override
    public void addView(View child, int index) {
        // Children added through this overload go into contentLayout rather than into the frame
        // itself. contentLayout is only assigned in onFinishInflate, so this must not be reached
        // before then.
        contentLayout.addView(child, index);
    }

    public void setMediaViews(View... views) {
        if (mediaViews.size() > 0) {
            mediaViews.clear();
        }
        // Arrays.asList returns a fixed-size list backed by the given array. The views are only
        // read from it afterwards.
        mediaViews = Arrays.asList(views);
    }

    public void bindData(@NonNull TopicItemInfo itemInfo, int listType, boolean checkMode, int position) {
        this.checkMode = checkMode;
        this.itemInfo = itemInfo;
        this.topic = itemInfo.topic;
        this.listType = listType;
        // In list type 3 this method attaches no listener to the avatar or badge.
        if (listType != 3) {
            userProfile.setOnClickListener(this);
            userTag.setOnClickListener(this);
        }

        if (checkMode) {//选择模式
            // Check mode slides the content left by the R.dimen.mh width so the check box can
            // show. The other branch restores the offset to 0, so a view bound once in check mode
            // is reset when it is bound out of it.
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.mh);
            contentLayout.setTranslationX(-width);
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(itemInfo.isChecked());
        } else {
            checkBox.setVisibility(GONE);
            contentLayout.setTranslationX(0);
        }

        ImageLoader.loadImage(userProfile, topic.avatar, R.drawable.u8);
        userName.setText(topic.nickname);
        titleView.setOnRichTextClickListener(new RichTextClickListener(listType));
        titleView.setRichText(topic.title);
        titleView.setMovementMethod(RichTextLinkMovement.getInstance());
        // The event stored as the title's tag carries the list type, plus the post id and row
        // position as strings, for the rich-text click path to read.
        RichTextClickEvent event = new RichTextClickEvent();
        event.type = listType;
        event.params = new String[]{String.valueOf(topic.tid), String.valueOf(position)};
        titleView.setTag(event);
        if (TextUtils.isEmpty(topic.summary)) {
            desView.setVisibility(GONE);
        } else {
            desView.setText(topic.summary.trim());
            desView.setVisibility(VISIBLE);
        }
        timeView.setText(AppUtils.formatDate(topic.time));
        // With no praises, the label shows the call-to-action string in the muted colour.
        // Otherwise only the count layout is updated, and the count colour is used.
        if (topic.trCount == 0) {
            praiseTextLayout.setCount(0);
            praiseNum.setText(R.string.topic_do_praise);
            praiseNum.setTextColor(getResources().getColor(R.color.txtcolor4));
        } else {
            praiseTextLayout.setCount(topic.trCount);
            praiseNum.setTextColor(getResources().getColor(R.color.txtcolor3));
        }
        // Runs after the count branch, so an already praised post overrides the text colour. It
        // also locks the icon, which stops a second praise through onClick.
        if (topic.recommended == 1) {
            praiseIcon.setSelected(true);
            praiseIcon.setEnabled(false);
            praiseNum.setTextColor(getResources().getColor(R.color.txtcolor7));
        } else {
            praiseIcon.setSelected(false);
            praiseIcon.setEnabled(true);
        }
        if (topic.tcCount == 0) {
            commentNum.setText(R.string.topic_do_comment);
            commentNum.setTextColor(getResources().getColor(R.color.txtcolor4));
        } else {
            commentNum.setText(String.valueOf(topic.tcCount));
            commentNum.setTextColor(getResources().getColor(R.color.txtcolor3));
        }

        if (topic.voteFlag == 1) {
            //投票高亮
            voteView.setVisibility(VISIBLE);
        } else {
            voteView.setVisibility(GONE);
        }

        // The badge is hidden first and then set by each flag in turn. When both flags are 1, the
        // verify image (a43) replaces the author image (a44).
        userTag.setVisibility(View.GONE);
        if (topic.isComicAuthor == 1) {
            userTag.setVisibility(View.VISIBLE);
            userTag.setImageResource(R.drawable.a44);
        }

        if (topic.verify == 1) {
            userTag.setVisibility(View.VISIBLE);
            userTag.setImageResource(R.drawable.a43);
        }

        // A post with a video URL fills the video child; any other post fills the image children.
        if (TextUtils.isEmpty(topic.videoUrl)) {
            setImageInfo(this.topic);
        } else {
            setVideoInfo(this.topic);
        }
    }

    private void setVideoInfo(PostDetail topic) {
        int viewCount = mediaViews.size();
        // Scans imgList for the first entry whose type equals the decoded marker string and hands
        // it to the first media view. Nothing is bound when there is no match or no media views.
        if (topic.imgList == null || viewCount <= 0) {
            return;
        }
        int itemCount = topic.imgList.length;
        for (int i = 0; i < itemCount; i++) {
            MediaSource mediaSource = topic.imgList[i];
            if (TextUtils.equals(mediaSource.type, StringDecoder.decode(new byte[]{}))) {
                TopicVideoItem topicVideoItem = (TopicVideoItem) mediaViews.get(0);
                topicVideoItem.setData(mediaSource, topic);
                break;
            }
        }
    }

    private void setImageInfo(PostDetail topic) {
        int count = mediaViews.size();
        // Returns without binding anything when there are more media views than images. For
        // example, 3 views and 2 images leave all 3 views untouched, while 2 views and 3 images
        // bind the first 2.
        if (topic.imgList == null || count > topic.imgList.length) {
            return;
        }
        for (int i = 0; i < count; i++) {
            TopicImageItem topicImg = (TopicImageItem) mediaViews.get(i);
            MediaSource media = topic.imgList[i];
            // Each image records its own index, and every item also receives the view count.
            media.index = i;
            topicImg.setData(media, this.topic, count);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Clicks that arrive before the first bindData are ignored.
        if (topic == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_profile:
            case R.id.user_tag:
                UserExternalPageActivity.start(getContext(), topic.userId);
                break;
            case R.id.praise_icon:
                // Praise is applied locally at once: the icon is locked, recommended is set, and
                // the layout shows trCount + 1 before the stored count is incremented. For
                // example, a count of 4 shows 5 and trCount becomes 5, so a rebind shows the new
                // total.
                praiseTextLayout.setVisibility(VISIBLE);
                praiseIcon.setSelected(true);
                praiseIcon.setEnabled(false);
                topic.recommended = 1;
                praiseTextLayout.showIncrement(topic.trCount + 1);
                topic.trCount++;
                int[] location = new int[2];
                // The icon's window coordinates are sent in the TopicHomeOperation event together
                // with the list type and post id.
                v.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                EventBus.getInstance().post(new TopicHomeOperation(listType, topic.tid, x, y));
                break;
            default:
                if (checkMode) {//选择模式
                    // toggleChecked returns the new state, which the check box mirrors. List types
                    // 3 and 4 post a selection event with first argument 1 or 2; other types post
                    // nothing.
                    checkBox.setChecked(itemInfo.toggleChecked());
                    switch (listType) {
                        case 3:
                            EventBus.getInstance().post(new TopicItemCheckEvent(1, 1));
                            break;
                        case 4:
                            EventBus.getInstance().post(new TopicItemCheckEvent(2, 1));
                            break;
                    }
                } else {
                    // Outside check mode, the row opens the topic detail, and list types 1 and 2
                    // also log an analytics call with the post id.
                    TopicDetailActivity.start(getContext(), String.valueOf(topic.tid));
                    switch (listType) {
                        case 1:
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(topic.tid));
                            break;
                        case 2:
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}), String.valueOf(topic.tid));
                            break;
                        default:
                            break;
                    }
                    return;
                }
        }
    }
}
