/*
 * Fills one reply list item with avatar, nickname, formatted time, optional text, at most one
 * image and a line about what was replied to. The constructor finds the child views once and reads
 * the image size limits, so bindReply can run again and again on the same item. The image size is
 * chosen by tripling the image's own width and height, comparing them with the limits, and scaling
 * to the limiting side with the aspect ratio kept.
 */
package com.netease.cartoonreader.view.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import app.core.ImageLoader2;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.transaction.data.TopicImgContent;
import com.netease.cartoonreader.transaction.data.TopicReplyInfo;
import com.netease.cartoonreader.view.UrlImageView;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.imageloader.CacheMode;

/**
 * 主题回复列表项
 */
public class TopicReplyHolder2 {

    private View itemView;
    private Context context;
    private CircularImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;
    private UrlImageView imageView;
    private ImageView typeIconView;
    private TextView replyContentView;
    private int maxImgWidth;
    private int maxImgHeight;
    private float imgRatio;

    public TopicReplyHolder2(View view) {
        // bindReply needs a non-null view here, since it uses every view field without checks.
        if (view != null) {
            this.itemView = view;
            context = itemView.getContext();
            avatarView = (CircularImageView) itemView.findViewById(R.id.user_profile);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            timeView = (TextView) itemView.findViewById(R.id.time);
            contentView = (TextView) itemView.findViewById(R.id.content);
            imageView = (UrlImageView) itemView.findViewById(R.id.img);
            typeIconView = (ImageView) itemView.findViewById(R.id.reply_type_icon);
            replyContentView = (TextView) itemView.findViewById(R.id.reply_content);
            maxImgWidth = context.getResources().getDimensionPixelSize(R.dimen.topic_reply_item_img_max_width);
            maxImgHeight = context.getResources().getDimensionPixelSize(R.dimen.topic_reply_item_img_max_height);
            // Height-to-width ratio of the allowed box; with limits of 600 by 800 it is 1.333, and
            // images with a larger ratio are fitted by height.
            imgRatio = maxImgHeight * 1.0f / maxImgWidth;
        }
    }

    public void bindReply(final TopicReplyInfo replyInfo) {
        if (replyInfo == null) {
            return;
        }
        ImageLoader2.loadImage(avatarView, replyInfo.avatar, R.drawable.me_pc_head_portrait);
        nicknameView.setText(replyInfo.nickname);
        // 回复时间
        timeView.setText(AppUtils.formatDate(replyInfo.time));
        // 回复内容
        contentView.setText(replyInfo.comment);
        // Empty or null comments hide the text view instead of leaving a blank line.
        contentView.setVisibility(TextUtils.isEmpty(replyInfo.comment) ? View.GONE : View.VISIBLE);
        // 图片内容
        if (replyInfo.imgs == null || replyInfo.imgs.length <= 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // Only the first image is shown; any others are ignored.
            loadImage(replyInfo.imgs[0]);
        }
        // 回复的目标内容
        switch (replyInfo.type) {
            case 0:
                typeIconView.setImageResource(R.drawable.ic_topic);
                replyContentView.setText(replyInfo.title);
                break;
            case 1:
                typeIconView.setImageResource(R.drawable.ic_reply);
                if (TextUtils.isEmpty(replyInfo.title)) {
                    replyContentView.setText(R.string.topic_reply_pic);
                } else {
                    replyContentView.setText(replyInfo.title);
                }
                break;
            case 2:
                typeIconView.setImageResource(R.drawable.ic_reply);
                if (TextUtils.isEmpty(replyInfo.title)) {
                    replyContentView.setText(R.string.topic_reply_pic);
                } else {
                    replyContentView.setText(replyInfo.title);
                }
                break;
            default:
                break;
        }
    }

    private void loadImage(TopicImgContent img) {
        if (img == null || TextUtils.isEmpty(img.url)) {
            return;
        }
        // With limits of 600 by 800, a 300 by 300 image triples to 900 by 900, over both; its
        // ratio of 1.0 is not above 1.333, so it loads at 600 by 600. A 100 by 100 image triples
        // to 300 by 300, under both, and loads at that size without MemCache.
        if (img.width * 3 > maxImgWidth && img.height * 3 > maxImgHeight) {
            // 宽高都大于限定尺寸
            if (img.height * 1.0f / img.width > imgRatio) {
                // 高宽比大于限定的高宽比，以高度为基准显示
                loadImageByHeight(img);
            } else {
                // 高宽比小于等于限定的高宽比，以宽度为基准显示
                loadImageByWidth(img);
            }
        } else if (img.width * 3 > maxImgWidth) {
            // 只有宽度大于限定尺寸，以宽度为基准显示
            loadImageByWidth(img);
        } else if (img.height * 3 > maxImgHeight) {
            // 只有高度大于限定尺寸，以高度为基准显示
            loadImageByHeight(img);
        } else {
            // 均未超出限定尺寸，按三倍尺寸加载
            imageView.load(img.url, img.width * 3, img.height * 3);
        }
    }

    private void loadImageByWidth(TopicImgContent img) {
        int loadWidth = maxImgWidth;
        // Reached only when width*3 exceeds a non-negative maxImgWidth, so width is above zero;
        // the float math keeps the ratio until the final truncation.
        int loadHeight = (int) (img.height * 1.0f * maxImgWidth / img.width);
        imageView.load(img.url, loadWidth, loadHeight, CacheMode.MemCache);
    }

    private void loadImageByHeight(TopicImgContent img) {
        int loadHeight = maxImgHeight;
        // Mirrors loadImageByWidth with height above zero; a 300 by 900 image with a height limit
        // of 800 loads at width 300*800/900 = 266.
        int loadWidth = (int) (img.width * 1.0f * maxImgHeight / img.height);
        imageView.load(img.url, loadWidth, loadHeight, CacheMode.MemCache);
    }
}
