/*
 * Shows one media cell of a post, with a corner badge, and opens the matching screen when tapped.
 * onFinishInflate binds the image and badge views and makes the whole cell call openTopic, so
 * child views need no listeners of their own. setData stores the source and the post. A GIF gets a
 * placeholder and either a full load or a decoded GIF with a badge. Any other image is requested
 * at a size computed from the layout type. Until setData has run with a non-null source,
 * currentImage is null and a tap does nothing.
 */
package com.netease.cartoonreader.view.topictab;

import app.core.Analytics;
import app.core.CacheFiles;
import app.core.DeviceInfo3;
import app.core.GifLoadListener;
import app.core.GifResult;
import app.core.ImageLoader2;
import app.core.MediaSource;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.PostDetail;
import app.core.ResId;
import app.core.SizedUrlLoader;
import app.core.StringDecoder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.GalleryImgBrowserActivity;
import com.netease.cartoonreader.activity.TopicDetailActivity;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.ArrayList;

public class TopicImageItem extends FrameLayout {

    private CoverRoundedImageView image;
    private ImageView tagView;
    /**
     * This is the post whose imgList feeds the gallery and whose tid is sent to the next screen
     * and to analytics.
     */
    private PostDetail post;
    @Nullable2
    private MediaSource currentImage;
    private Context context;

    public TopicImageItem(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public TopicImageItem(@NonNull Context context, @Nullable2 AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TopicImageItem(@NonNull Context context, @Nullable2 AttributeSet attrs, @ResId int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        image = (CoverRoundedImageView) findViewById(R.id.img_item);
        tagView = (ImageView) findViewById(R.id.img_tag);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopic();
            }
        });
    }

    /**
     * 设置数据信息
     * @param source
     * @param post
     * @param type 影响 Url 的宽高
     */
    public void setData(@Nullable2 MediaSource source , PostDetail post , int type) {

        // A null source returns early and keeps the previously bound image and post, including for
        // clicks.
        if(source == null){
            return;
        }

        currentImage = source;
        this.post = post;
        // GIFs are detected by extension, and only ".gif" and ".GIF" match; a mixed-case ending
        // such as ".Gif" goes down the static-image path.
        if(source.url != null && (source.url.endsWith(".gif") || source.url.endsWith(".GIF"))){
            image.setImageResource(R.drawable.xn);
            // Layout type 1 on Wi-Fi loads the GIF through the normal loader with no badge. Every
            // other case shows the GIF badge and decodes the GIF separately.
            if(type == 1 && DeviceInfo3.isWifiNetwork(getContext())){
                ImageLoader2.loadImage(image , source.url , R.drawable.xn);
                tagView.setVisibility(View.GONE);
            }else{
                tagView.setImageResource(R.drawable.a4f);
                tagView.setVisibility(View.VISIBLE);

                ImageLoader2.loadGif(getContext(), source.url, new GifLoadListener() {
                    @Override
                    public void onUiGetGif(GifResult gif) {
                        try {
                            // Any exception or OutOfMemoryError while setting the decoded GIF is
                            // swallowed, which leaves the placeholder in place.
                            image.setImageDrawable(gif);
                        }catch (Exception | OutOfMemoryError t){}
                    }
                });
            }
        }else{
            if(TextUtils.equals(currentImage.type, StringDecoder.decode(new byte[]{}))) {
                tagView.setImageResource(R.drawable.a4g);
                tagView.setVisibility(View.VISIBLE);
            }else if(!TextUtils.equals(currentImage.type, StringDecoder.decode(new byte[]{}))){
                tagView.setVisibility(View.GONE);
            }

            int width = 0;
            int height = 0;
            // With a 1080px screen at 3x density, where 16dp = 48 and 5dp = 15: type 1 is 984 by
            // 422, type 2 is 484 square ((1080-96-15)/2), and type 3 is 318 by 477
            // ((1080-96-30)/3). Type 4 treats index 0 like type 1 and the rest like type 3. Types
            // 6 and 9 are three-column squares. Type 0 and unlisted types pass 0 by 0.
            switch (type){
                case 0:
                    break;
                case 1:
                    width = context.getResources().getDisplayMetrics().widthPixels - CacheFiles.dp(context , 16f) * 2;
                    height = (int)(width * 0.429f);

                    break;
                case 2:
                    width = (context.getResources().getDisplayMetrics().widthPixels - CacheFiles.dp(context , 16f) * 2 - CacheFiles.dp(context , 5f) ) / 2;
                    height = width;

                    break;
                case 3:
                    width = (context.getResources().getDisplayMetrics().widthPixels - CacheFiles.dp(context , 16f) * 2 - CacheFiles.dp(context , 5f) * 2 ) / 3;
                    height = (int)(width * 1.5f);

                    break;
                case 4:
                    if(source.index == 0){
                        width = context.getResources().getDisplayMetrics().widthPixels - CacheFiles.dp(context , 16f) * 2;
                        height = (int)(width * 0.429f);
                    }else {
                        width = (context.getResources().getDisplayMetrics().widthPixels - CacheFiles.dp(context , 16f) * 2 - CacheFiles.dp(context , 5f) * 2 ) / 3;
                        height = (int)(width * 1.5f);
                    }

                    break;
                case 6:
                case 9:
                    width = (context.getResources().getDisplayMetrics().widthPixels - CacheFiles.dp(context , 16f) * 2 - CacheFiles.dp(context , 5f) * 2 ) / 3;
                    height = width;

                    break;

            }
            String url = SizedUrlLoader.resizeUrl(source.url, width, height);
            ImageLoader2.loadPlainImage(image , url , R.drawable.xn);
        }
    }

    // 这里做一个跳转，子View里面不给出响应监听，这里统一做了处理
    private void openTopic(){
        if(currentImage != null && post != null) {
            if(TextUtils.equals(currentImage.type , "img")) {
                ArrayList<String> dataSource = new ArrayList<String>();
                int index = 0;

                // The gallery gets every URL of the post. index is the position of the first entry
                // whose URL equals the tapped one, so for [a, b, c] a tap on b opens at 1; with
                // duplicate URLs the first match wins.
                if (post.imgList != null && post.imgList.length != 0) {
                    boolean clickFound = false;
                    for (MediaSource item : post.imgList) {
                        dataSource.add(item.url);
                        if (!clickFound) {
                            if (TextUtils.equals(item.url, currentImage.url)) {
                                clickFound = true;
                            } else {
                                ++index;
                            }
                        }
                    }
                } else {
                    // A post without an image list opens the gallery on just the tapped URL at
                    // index 0.
                    dataSource.add(currentImage.url);
                }

                GalleryImgBrowserActivity.startWithListSource(getContext(), String.valueOf(post.tid) , dataSource , index);

                // Only a lowercase ".gif" ending is logged as "Gif", unlike the case-insensitive
                // pair of checks in setData.
                if(currentImage.url != null && currentImage.url.endsWith(".gif")) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}) , String.valueOf(currentImage.index) , "Gif" , String.valueOf(post.tid));
                }else{
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}) , String.valueOf(currentImage.index) , StringDecoder.decode(new byte[]{}) , String.valueOf(post.tid));
                }
            }else if(TextUtils.equals(currentImage.type , StringDecoder.decode(new byte[]{}))){
                // Sources of the second recognised type open the post's detail page instead of the
                // gallery; a type matching neither check does nothing on tap.
                TopicDetailActivity.start(getContext() , String.valueOf(post.tid));
                Analytics.resetAll(StringDecoder.decode(new byte[]{}) , String.valueOf(currentImage.index) , StringDecoder.decode(new byte[]{}) , String.valueOf(post.tid));
            }
        }
    }
}
