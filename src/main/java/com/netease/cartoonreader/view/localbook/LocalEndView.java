/*
 * Fills an end-of-book panel with related comics fetched through ScoreManager. The request is sent
 * as soon as the layout is inflated, and the reply comes back as an EventBus event matched by
 * request id. The reply fills pre-inflated slots under the related group and then reveals the
 * container. The change-book button sends a fresh request. Tapping a filled slot opens that
 * comic's detail screen and finishes the hosting activity, which must therefore be an Activity.
 */
package com.netease.cartoonreader.view.localbook;

import app.core.BitmapCallback;
import app.core.Analytics;
import app.core.RelatedComic;
import app.core.EventBus;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ScoreManager;
import app.core.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;

import java.util.List;

public class LocalEndView extends LinearLayout implements View.OnClickListener {
    private ViewGroup container;
    /**
     * Holds -1 when no reply is awaited; replies with any other id are ignored.
     */
    private int requestId = -1;

    public LocalEndView(Context context) {
        super(context);
    }

    public LocalEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (ViewGroup) findViewById(R.id.container);
        View toChangeBook = findViewById(R.id.to_change_book);
        if (toChangeBook != null) {
            toChangeBook.setOnClickListener(this);
        }
        // Registration happens before the request is sent, so this view is subscribed when the
        // reply is posted.
        EventBus.register(this);
        requestId = ScoreManager.getInstance().requestRelatedComics();
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            // answer to requestRelatedComics
            case 316:
                // Resetting the id makes duplicate replies do nothing; a null payload leaves the
                // request pending.
                if (requestId == event.id && event.data != null) {
                    requestId = -1;
                    showRelated((List<RelatedComic>) event.data);
                }
                break;
        }
    }

    private void showRelated(@Nullable List<RelatedComic> items) {
        if (items == null) {
            return;
        }
        int childrenSize = items.size();
        if (childrenSize > 0) {
            ViewGroup relatedChildren = (ViewGroup) container.findViewById(R.id.related);
            int containsSize = relatedChildren.getChildCount();
            // Only as many slots as both lists allow are filled. For example, 5 items and 3 slots
            // fill 3, and spare slots keep their layout visibility.
            int count = childrenSize > containsSize ? containsSize : childrenSize;
            for (int i = 0; i < count; i++) {
                RelatedComic data = items.get(i);
                View view = relatedChildren.getChildAt(i);
                final ImageView cover = (ImageView) view.findViewById(R.id.cover);
                TextView title = (TextView) view.findViewById(R.id.title);
                View badge = view.findViewById(R.id.has_update);
                // INVISIBLE hides the update badge but keeps its space, so titles stay aligned.
                if (data.isnew == 0) {
                    badge.setVisibility(View.INVISIBLE);
                } else {
                    badge.setVisibility(View.VISIBLE);
                }
                title.setText(data.title);
                view.setVisibility(View.VISIBLE);
                String url = data.cover;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                ViewGroup.LayoutParams lp = cover.getLayoutParams();
                // The cover is decoded at the ImageView's layout size, and the callback sets the
                // bitmap on the UI thread.
                ImageLoader2.loadBitmap(cover.getContext(), url, lp.width, lp.height, new
                        BitmapCallback() {
                            @Override
                            public void onUiGetImage(Bitmap bitmap) {
                                cover.setImageBitmap(bitmap);
                            }
                        });
                // The slot position is stored on the item so the click handler can report it.
                data.indexPos = i;
                view.setTag(data);
                view.setOnClickListener(this);
            }
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.to_change_book) {
            // Replacing requestId makes any reply to the earlier request be ignored.
            requestId = ScoreManager.getInstance().requestRelatedComics();
            Analytics.resetAll(StringDecoder.decode(new byte[]{}));
            return;
        }
        Object tag = v.getTag();
        // Only slots tagged in showRelated carry a RelatedComic; clicks on other views do nothing.
        if (tag != null && tag instanceof RelatedComic) {
            RelatedComic data = (RelatedComic) tag;
            ComicDetailActivity.start(getContext(), data.id);
            ((Activity) getContext()).finish();
            Analytics.resetAll(StringDecoder.decode(new byte[]{}),
                    String.valueOf(data.indexPos), data.id);
        }
    }
}
