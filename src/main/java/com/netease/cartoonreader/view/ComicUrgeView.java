/*
 * A vertical comment screen that works on fields inherited from BaseCommentView (updateView,
 * topBar, middleView, bottomView, comic, viewHeight, commentBar). Its scroll listener shows topBar
 * once updateView scrolls above the window top. The same listener sends one analytics event or ad
 * impression each time the top, middle or bottom section comes into view, and resets that
 * section's flag when it leaves so that re-entry reports again. The global layout listener records
 * viewHeight on the first pass; later passes lift commentBar when the visible window frame ends
 * above that height. scrollToView scrolls so a target view ends 15dp above the comment bar.
 */
package com.netease.cartoonreader.view;

import app.core.Analytics;
import app.core.AdManagerHelper;
import app.core.BaseCommentView;
import app.core.BookSummary;
import app.core.CacheFiles;
import app.core.DownloadItem;
import app.core.NonNull;
import app.core.StringDecoder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicReadActivity;

public class ComicUrgeView extends BaseCommentView {
    private MyScrollView scrollView;
    @NonNull
    private int[] updateLocation = new int[2];
    @NonNull
    private int[] topLocation = new int[2];
    @NonNull
    private int[] middleLocation = new int[2];
    @NonNull
    private int[] bottomLocation = new int[2];

    /**
     * Each flag stays true while its section remains in view, so an event is sent only once per
     * entry.
     */
    private boolean topExposed;
    private boolean middleExposed;
    private boolean bottomExposed;


    @NonNull
    private MyScrollView.OnScrollListener scrollListener = new MyScrollView.OnScrollListener() {
        @Override
        public void onScrolled() {
            if (updateView != null && topBar != null) {
                updateView.getLocationInWindow(updateLocation);
                // While updateView's top is still below the window top, topBar is hidden; it shows
                // once updateView scrolls past.
                if (updateLocation[1] > 0) {
                    topBar.setVisibility(GONE);
                } else {
                    topBar.setVisibility(VISIBLE);
                }

                // The top section counts as in view while the y held in topLocation lies strictly
                // between 0 and viewHeight.
                if (topLocation[1] < viewHeight && topLocation[1] > 0) {
                    if (!topExposed && comic != null) {
                        Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                        topExposed = true;
                    }
                } else {
                    topExposed = false;
                }
            }

            if (middleView != null && middleView.getVisibility() == VISIBLE) {
                middleView.getLocationInWindow(middleLocation);
                // The middle view must fit fully inside the window; for example, viewHeight 1800,
                // top 1500 and height 250 give 1750 < 1800, so it counts.
                if (middleLocation[1] + middleView.getHeight() < viewHeight && middleLocation[1] > 0) {
                    if (!middleExposed && comic != null) {
                        Object obj = middleView.getTag(R.id.holder_tag);
                        if (obj != null) {
                            // A BookSummary tag sends only an analytics event, and an AdItem tag
                            // also records an ad impression.
                            if (obj instanceof BookSummary) {
                                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "");
                            } else if (obj instanceof AdItem) {
                                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId(), "");
                                AdManagerHelper.recordImpression((AdItem)obj);
                            }
                        }
                        // The flag is set even when no tag is present, so nothing is checked again
                        // until the view leaves.
                        middleExposed = true;
                    }
                } else {
                    middleExposed = false;
                }
            }

            if (bottomView != null && bottomView.getVisibility() == VISIBLE) {
                bottomView.getLocationInWindow(bottomLocation);
                if (bottomLocation[1] + bottomView.getHeight() < viewHeight && bottomLocation[1] > 0) {
                    if (!bottomExposed && comic != null) {
                        Object obj = bottomView.getTag(R.id.holder_tag);
                        if (obj != null) {
                            // The cast requires the bottom view's holder tag to be an AdItem.
                            AdManagerHelper.recordImpression((AdItem)obj);
                        }
                        bottomExposed = true;
                    }
                } else {
                    bottomExposed = false;
                }
            }
        }
    };

    public ComicUrgeView(@NonNull Context context) {
        super(context);
    }

    public ComicUrgeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicUrgeView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (MyScrollView) findViewById(R.id.scrollview);
        scrollView.setOnScrollListener(scrollListener);
        commentBar = (ComicInputView) findViewById(R.id.comment_bar);
        commentBar.setBlackMode(true);
        inputText = commentBar.getInputText();
        inputText.addTextChangedListener(commentWatcher);
        sendButton = commentBar.getSendButton();
        // Send starts disabled; commentWatcher, attached above, receives the input's text changes.
        sendButton.setEnabled(false);
        addButton = commentBar.getAddButton();
        addButton.setVisibility(VISIBLE);
        sendButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        commentBar.setOnClickListener(this);
        commentBar.setEmojiSwitchVisible(View.VISIBLE);

        initCommentBar();

        commentBar.setOnEditTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast requires the hosting context to be a ComicReadActivity.
                DownloadItem comic = ((ComicReadActivity) getContext()).getComic();
                if (comic != null) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                }
                return true;
            }
        });
    }

    @Override
    @NonNull
    public Orientation getOrientation() {
        return Orientation.VERTICAL;
    }

    @Override
    public void scrollToView(@NonNull View targetView) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        int height = targetView.getMeasuredHeight();
        targetBottom = location[1] + height;
        // Example: viewHeight 1800, bar height 150, targetBottom 1900 and 15dp = 45 give offset
        // -295, so smoothScrollBy(0, 295) scrolls the content up by 295px.
        final int offset = viewHeight - commentBar.getHeight() - targetBottom - CacheFiles.dpToPx(context, 15.0F);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.smoothScrollBy(0, -offset);
                }
            }
        }, 500);
    }

    @Override
    @NonNull
    public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout pass stores the full height as a baseline; later passes compare
                // the visible frame against it.
                if (viewHeight == 0) {
                    viewHeight = getHeight();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (commentBar != null) {
                                Rect rect = new Rect();
                                getWindowVisibleDisplayFrame(rect);
                                // A visible bottom above the baseline means the lower part of the
                                // window is covered, so the bar is lifted; for example, a 150px
                                // bar with 19dp = 57 gives (150 - 57) / 2 = 46, a translation of
                                // -46.
                                if (rect.bottom < viewHeight) {
                                    int diff = (commentBar.getHeight() - CacheFiles.dpToPx(context, 19.0F)) / 2;
                                    diff = -diff;
                                    commentBar.setTranslationY(diff);
                                } else {
                                    commentBar.setTranslationY(0);
                                }
                            }
                        }
                    }, 100);
                }
            }
        };
    }

    @Override
    public void resetScroll() {
        // Scrolls so contentView's top meets the scroll view's top; for example, scrollY 900 with
        // a top of 600 scrolls back by 300 to 600.
        int offset = scrollView.getScrollY() - contentView.getTop();
        scrollView.scrollBy(0, -offset);
    }
}
