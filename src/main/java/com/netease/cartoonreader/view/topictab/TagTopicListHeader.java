/*
 * Fills a tag's topic-list header from a TopicTagInfo. onFinishInflate looks up the child views
 * once, so setData only works after inflation has finished. setData casts the context to
 * TagTopicListActivity, so the view must be hosted by that activity. It reads the activity's
 * banner id to choose the header's background and a matching bottom image, then shows the tag
 * name, join count, creator avatar and nickname, creation time and intro. When there are no more
 * topics, an empty-state block appears; tapping it leads to login or to publishing a topic
 * prefilled with the tag name.
 */
package com.netease.cartoonreader.view.topictab;

import com.netease.cartoonreader.util.AppUtils;
import app.core.CommonUtils;
import app.core.ImageLoader2;
import app.core.ScriptRunner;
import app.core.NonNull;
import com.netease.cartoonreader.transaction.data.TopicTagInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.activity.TagTopicListActivity;
import com.netease.cartoonreader.activity.TopicPublishActivity;
import com.netease.cartoonreader.activity.UserExternalPageActivity;
import com.netease.cartoonreader.widget.CircularImageView;

public class TagTopicListHeader extends LinearLayout {

    private TextView        tagName;
    private TextView        joinText;
    private CircularImageView   avatar;
    private TextView        nickname;
    private TextView        createTimeText;
    private LinearLayout    introLayout;
    private TextView        introText;
    private ImageView       defaultBottomBack;

    private LinearLayout    headerEmptyLayout;
    private View            headerDivider;

    public TagTopicListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tagName = (TextView) findViewById(R.id.tag_name);
        joinText = (TextView) findViewById(R.id.join);
        avatar = (CircularImageView) findViewById(R.id.avtar);
        nickname = (TextView) findViewById(R.id.nickname);
        createTimeText = (TextView) findViewById(R.id.create_time);
        introLayout = (LinearLayout) findViewById(R.id.intro_layout);
        introText = (TextView) findViewById(R.id.intro);
        defaultBottomBack = (ImageView) findViewById(R.id.default_bottom_back);

        headerEmptyLayout = (LinearLayout) findViewById(R.id.header_empty_layout);
        headerDivider = findViewById(R.id.header_divider);
    }

    /**
     * Each call replaces both click listeners, so their closures always refer to the latest tag
     * passed in.
     */
    public void setData(@NonNull final TopicTagInfo tag, boolean hasMoreTopic) {

        // The empty-state block is shown only when the list has no more topics; it doubles as the
        // entry point for posting under this tag.
        if(hasMoreTopic){
            headerEmptyLayout.setVisibility(GONE);
        }else{
            headerEmptyLayout.setVisibility(VISIBLE);
        }

        // banner change
        int bannerRes = ((TagTopicListActivity) getContext()).getBannerResId();
        // A banner id of -1 keeps a tinted header colour. Any other id makes the header
        // transparent so the activity's banner shows through. Each of the three known banners gets
        // its paired bottom background; an unlisted id leaves defaultBottomBack as it was.
        if(bannerRes != -1){
            setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            switch (bannerRes){
                case R.drawable.a4s:
                    ScriptRunner.setViewBackground(defaultBottomBack , getResources().getDrawable(R.drawable.a4t));
                    break;
                case R.drawable.a4u:
                    ScriptRunner.setViewBackground(defaultBottomBack , getResources().getDrawable(R.drawable.a4v));
                    break;
                case R.drawable.a4w:
                    ScriptRunner.setViewBackground(defaultBottomBack , getResources().getDrawable(R.drawable.a4x));
                    break;
            }
        }else{
            setBackgroundColor(getContext().getResources().getColor(R.color.bg_alpha_40_000000));
        }

        // A null or empty name keeps whatever text size was set before. A 12-character name drops
        // to 20sp and an 8-character one gets 24sp, so long names fit on the header.
        if(!TextUtils.isEmpty(tag.name)) {
            if (tag.name.length() > 10) {
                tagName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                tagName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
        }
        tagName.setText(tag.name);
        joinText.setText(String.format(getContext().getResources().getString(R.string.topic_tag_join), AppUtils.formatCount(tag.joinCount)));

        ImageLoader2.loadImage(avatar, tag.avatar, R.drawable.u8);
        // The creator's userId is captured from the tag given to this call, so tapping the avatar
        // opens that user's external page.
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserExternalPageActivity.start(getContext(), tag.userId);
            }
        });

        nickname.setText(tag.nickname);
        createTimeText.setText(String.format(getContext().getResources().getString(R.string.topic_tag_create_time), AppUtils.formatTime(tag.createTime)));

        // When the intro is empty, the intro block is replaced by the divider. The non-empty
        // branch only sets the text and hides the divider; it does not set introLayout's
        // visibility.
        if(TextUtils.isEmpty(tag.intro)){
            introLayout.setVisibility(GONE);
            headerDivider.setVisibility(VISIBLE);
        }else{
            introText.setText(tag.intro);
            headerDivider.setVisibility(GONE);
        }

        headerEmptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked at tap time rather than in setData, so a user who logs in
                // afterwards goes straight to publishing.
                if(!CommonUtils.isLoggedIn()){
                    NewComicLoginActivity.startLogin((TagTopicListActivity)getContext());
                }else{
                    TopicPublishActivity.startWithText(getContext() , tag.name);
                }
            }
        });
    }
}
