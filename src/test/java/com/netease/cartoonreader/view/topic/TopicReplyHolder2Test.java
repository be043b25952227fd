package com.netease.cartoonreader.view.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.TopicImgContent;
import com.netease.cartoonreader.transaction.data.TopicReplyInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.UrlImageView;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.imageloader.ImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicReplyHolder2Test {

    @Test
    public void aReplyToAPictureShowsItsAuthorDateAndImageAndHidesAnEmptyComment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout item = new LinearLayout(activity);
        item.addView(withId(new CircularImageView(activity), R.id.user_profile));
        TextView nickname = withId(new TextView(activity), R.id.nickname);
        TextView time = withId(new TextView(activity), R.id.time);
        TextView content = withId(new TextView(activity), R.id.content);
        UrlImageView image = withId(new UrlImageView(activity), R.id.img);
        TextView replyContent = withId(new TextView(activity), R.id.reply_content);
        for (View v : new View[]{nickname, time, content, image, withId(new ImageView(activity), R.id.reply_type_icon), replyContent}) {
            item.addView(v);
        }
        TopicReplyInfo reply = new TopicReplyInfo();
        reply.nickname = "reader";
        reply.time = 1_600_000_000_000L;
        reply.type = 1;
        TopicImgContent img = new TopicImgContent();
        img.url = "http://127.0.0.1/reply.png";
        img.width = 200;
        img.height = 50;
        reply.imgs = new TopicImgContent[]{img};

        new TopicReplyHolder2(item).bindReply(reply);
        assertEquals("reader", nickname.getText().toString());
        assertEquals(AppUtils.formatDate(reply.time), time.getText().toString());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(activity.getString(R.string.topic_reply_pic), replyContent.getText().toString());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getTag() instanceof ImageViewTarget);
    }

    private static <T extends View> T withId(T view, int id) {
        view.setId(id);
        return view;
    }
}
